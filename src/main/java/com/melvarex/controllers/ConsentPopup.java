/*
 * Presents a non-cancellable cookie consent dialog with three answers. Accept and continue both
 * mark the question as answered and set analytics and error reporting together, to true or false
 * respectively, in the static AppParameters flags and in default shared preferences. Customise
 * only marks the question as answered and opens the consent view through UIActionManager. Window
 * animations are cleared on pause and restored shortly after resume, and the dialog is added with
 * a commit that tolerates a saved host state.
 */
package com.melvarex.controllers;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.melvarex.actions.UIAction;
import com.melvarex.actions.UIAction.UIActionType;
import com.melvarex.actions.UIActionManager;
import com.melvarex.helpers.AnalyticsManager;
import com.melvarex.model.AppParameters;
import com.melvarex.views.overview.ConsentPopupView;
import com.melvarex.views.overview.ConsentPopupView.ConsentPopupViewCallback;
import com.niveales.bigbike.R;

public class ConsentPopup extends DialogFragment
{
    private ConsentPopupView consentPopupView;

    private SharedPreferences userPrefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        userPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        consentPopupView = (ConsentPopupView) inflater.inflate(R.layout.consent_dialog_layout, container);
        consentPopupView.setConsentPopupViewCallback(consentPopupViewCallback);

        return consentPopupView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        consentPopupView.setConsentMessage(AppParameters.CONSENT_POPUP_TEXT);
    }

    private final ConsentPopupViewCallback consentPopupViewCallback = new ConsentPopupViewCallback()
    {
        @Override
        public void onAcceptButtonClicked()
        {
            saveCookiesAnswer(true);
            dismiss();
        }

        @Override
        public void onContinueButtonClicked()
        {
            saveCookiesAnswer(false);
            dismiss();
        }

        @Override
        public void onCustomiseButtonClicked()
        {
            // Customising marks the question answered without touching either consent key; the
            // user sets those in the opened consent view.
            userPrefs.edit().putBoolean(getString(R.string.answer_cookies_advice_key_name),
                                        true)
                            .apply();
            UIActionManager.performUIAction(requireContext(), new UIAction(UIActionType.OPEN_CONSENT_VIEW));
            dismiss();
        }
    };

    /**
     * Sets the in-memory flags first, then writes all three preference keys in a single apply, so
     * the answered marker and both consents are stored together.
     */
    private void saveCookiesAnswer(boolean acceptCookies)
    {
        AppParameters.ERROR_REPORTING_ACTIVATED    = acceptCookies;
        AppParameters.ANALYTICS_GATHERING_ACTIVATED = acceptCookies;

        userPrefs.edit().putBoolean(getString(R.string.answer_cookies_advice_key_name),
                                    true)
                        .putBoolean(getString(R.string.authorise_analytics_key_name),
                                    acceptCookies)
                        .putBoolean(getString(R.string.authorise_reporting_key_name),
                                    acceptCookies)
                        .apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // requestFeature has to run before the dialog gets its content, which is why it is applied
        // to the freshly created dialog here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Alpha 0.85 makes the whole dialog window slightly translucent.
        window.getAttributes().alpha = 0.85f;

        window.getAttributes().windowAnimations = R.style.DialogAnimationSlide;

        // With cancelling disabled, back presses and outside touches do not close the dialog; only
        // the three buttons dismiss it.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Clearing the window animation while paused lets the window come back without the slide;
        // onResume restores the slide style 500 ms later.
        requireDialog().getWindow().setWindowAnimations(-1);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (getView() == null)
        {
            return;
        }

        // The delay lets the resumed window appear unanimated before the slide style returns; the
        // dialog null check covers a dismissal during that delay.
        requireView().postDelayed(() ->
                {
                    if (getDialog() == null)
                    {
                        return;
                    }

                    requireDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSlide);
                },
                500L);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag)
    {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state; an IllegalStateException from the transaction is reported to analytics rather
        // than thrown.
        try
        {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
        catch (IllegalStateException e)
        {
            AnalyticsManager.getAnalyticsManagerInstance()
                            .reportException(e);
        }
    }
}
