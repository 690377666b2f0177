/*
 * Static helpers shared by the account screen tests, on top of the stub server set up by
 * StubServerTest. They host a fragment, read views and fill and submit the login form by id, and
 * read or confirm the latest dialog. They also capture the URL a link starts and read what the
 * screens saved in the "secure_data" preferences. signIn only clicks, so callers idle themselves
 * until the server's answer arrives.
 */
package com.melvarex.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import org.robolectric.shadows.ShadowDialog;

/** Shared by the account screens' tests: the stub server, the hosting, the form's actions. */
abstract class AccountScreens extends StubServerTest {

    /** Hosts the fragment alone in MainActivity's container, once the content list is loaded. */
    static View host(Fragment fragment) {
        TestSupport.host(fragment);
        // requireView throws if hosting left the fragment without a view, so a test fails here
        // rather than later on a null root.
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
        // The latest dialog's content view is searched for android.R.id.message, the id
        // AlertDialog gives its message text.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), android.R.id.message);
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper after the click, so the work the confirmation starts has run
        // before the caller asserts.
        TestSupport.idle();
    }

    static String openedUrl(View root, int id) {
        root.findViewById(id).performClick();
        // The click must start an activity, otherwise getNextStartedActivity gives null and this
        // throws. The root's context is cast to the hosting Activity.
        return shadowOf((Activity) root.getContext()).getNextStartedActivity().getDataString();
    }

    static String stored(String key) {
        // A missing key gives "", so callers can use contains or matches on the result without a
        // null check.
        return GenericMagDataHolder.getSharedInstance().getSharedPreferences("secure_data", Context.MODE_PRIVATE).getString(key, "");
    }
}
