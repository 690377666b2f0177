package com.melvarex.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvarex.TestSupport;
import com.melvarex.model.AppParameters;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Shared by the account screens' tests: the stub server, the hosting, the form's actions. */
abstract class AccountScreens {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Hosts the fragment alone in MainActivity's container, once the content list is loaded. */
    static View host(Fragment fragment) {
        GenericMagDataHolder holder = GenericMagDataHolder.getSharedInstance();
        PreferenceManager.getDefaultSharedPreferences(holder).edit()
                .putBoolean(holder.getString(R.string.answer_cookies_advice_key_name), true).commit();
        AppParameters.LANDING_SCREEN_URL = null;
        TestSupport.idleUntil(() -> !holder.getIssueRubrics().isEmpty());
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, fragment).commitNow();
        return fragment.requireView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void signIn(View root, String login, String password) {
        ((TextView) root.findViewById(R.id.input_login)).setText(login);
        ((TextView) root.findViewById(R.id.input_password)).setText(password);
        root.findViewById(R.id.login_button).performClick();
    }

    static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), android.R.id.message);
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String openedUrl(View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf((Activity) root.getContext()).getNextStartedActivity().getDataString();
    }

    static String stored(String key) {
        return GenericMagDataHolder.getSharedInstance().getSharedPreferences("secure_data", 0).getString(key, "");
    }
}
