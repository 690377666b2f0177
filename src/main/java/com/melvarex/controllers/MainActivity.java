package com.melvarex.controllers;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.melvarex.model.AppParameters;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

/**
 * The launcher: a container where the screens of the app are opened. At start it shows the landing
 * screen when one is configured, and the consent popup until the cookies advice is answered.
 */
public class MainActivity extends FragmentActivity
{
    public static final String LANDING_SCREEN_FRAGMENT_TAG = "landing_screen_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // On a recreation the fragment manager restores the dialogs that were still open.
        if (savedInstanceState != null)
        {
            // Showing them again here would put a second copy of each dialog on screen.
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Without a landing screen URL, no landing screen is shown.
        if (!Utils.isEmptyString(AppParameters.LANDING_SCREEN_URL))
        {
            new LandingScreenFragment().show(fragmentManager, LANDING_SCREEN_FRAGMENT_TAG);
        }

        // Shown after the landing screen, so that it stays above it until it is answered.
        if (!PreferenceManager.getDefaultSharedPreferences(this)
                              .getBoolean(getString(R.string.answer_cookies_advice_key_name), false))
        {
            new ConsentPopup().show(fragmentManager, GenericConst.USER_CONSENT_POPUP_FRAGMENT_TAG);
        }
    }
}
