/*
 * Shows two consent switches, analytics and error reporting, initialised from default shared
 * preferences, and writes each change back to them. The switch callbacks only store the new value.
 * The fragment also listens for preference changes and copies the stored values of those two keys
 * into the static AppParameters flags, so the in-memory flags follow every write made while the
 * listener is registered.
 */
package com.melvarex.controllers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.melvarex.model.AppParameters;
import com.melvarex.views.plus.ConsentView;
import com.melvarex.views.plus.ConsentView.ConsentViewAdapter;
import com.melvarex.views.plus.ConsentView.ConsentViewCallback;
import com.niveales.bigbike.R;

public class ConsentFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private SharedPreferences.Editor preferencesEditor;
    private ConsentView consentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.consent_layout, container, false);

        consentView = rootView.findViewById(R.id.consent_view);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // One editor is kept and reused by both switch callbacks; each put is followed by apply,
        // which persists asynchronously.
        preferencesEditor = preferences.edit();
        // The fragment itself is the listener, so values written by the switch callbacks come back
        // through onSharedPreferenceChanged and update AppParameters.
        preferences.registerOnSharedPreferenceChangeListener(this);

        ConsentViewAdapter adapter = new ConsentViewAdapter();

        adapter.analyticsDescription = AppParameters.CONSENT_FOR_ANALYTICS;
        // A missing key reads as true here, so the switches show consent until the user answers
        // otherwise, while the change listener reads a missing value as false.
        adapter.analyticsChecked     = preferences.getBoolean(getString(R.string.authorise_analytics_key_name),
                                                              true);
        adapter.reportingDescription = AppParameters.CONSENT_FOR_ERROR_REPORTING;
        adapter.reportingChecked     = preferences.getBoolean(getString(R.string.authorise_reporting_key_name),
                                                              true);

        consentView.bindAdapterToView(adapter);
        // Set after binding: checking the switches to show the stored answers is no answer of the user.
        consentView.setConsentViewCallback(consentViewCallback);
    }

    private final ConsentViewCallback consentViewCallback = new ConsentViewCallback()
    {
        @Override
        public void onAnalyticsSwitched(boolean isSwitched)
        {
            preferencesEditor.putBoolean(getString(R.string.authorise_analytics_key_name), isSwitched).apply();
        }

        @Override
        public void onReportingSwitched(boolean isSwitched)
        {
            preferencesEditor.putBoolean(getString(R.string.authorise_reporting_key_name), isSwitched).apply();
        }
    };

    /**
     * Maps the changed key to the matching static flag and ignores other keys. getString needs an
     * attached context, hence the early return when the fragment is detached.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (getContext() == null)
        {
            return;
        }

        if (TextUtils.equals(key, getString(R.string.authorise_analytics_key_name)))
        {
            AppParameters.ANALYTICS_GATHERING_ACTIVATED = sharedPreferences.getBoolean(key, false);
        }
        else if (TextUtils.equals(key, getString(R.string.authorise_reporting_key_name)))
        {
            AppParameters.ERROR_REPORTING_ACTIVATED = sharedPreferences.getBoolean(key, false);
        }
    }
}
