package com.melvarex.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.melvarex.TestSupport;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.UnlockContentEvent;
import com.melvarex.helpers.SecureDataHandler;
import com.melvarex.model.AppParameters;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditorSubscriptionFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Hosts the fragment in MainActivity's container, alone, once the content list is loaded. */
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

    static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String openedUrl(View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf((Activity) root.getContext()).getNextStartedActivity().getDataString();
    }

    private static View signedIn(String login, String password) {
        View root = host(new EditorSubscriptionFragment());
        signIn(root, login, password);
        TestSupport.idleUntil(() -> shown(root, R.id.logout_parent_layout));
        return root;
    }

    /** The texts of a summary card; cards alternate with spaces. */
    private static String card(View root, int index) {
        View card = ((ViewGroup) root.findViewById(R.id.linear_layout)).getChildAt(2 * index);
        return text(card, R.id.item_title_text_view) + (shown(card, R.id.item_detail_text_view) ? " / " + text(card, R.id.item_detail_text_view) : "");
    }

    @Test
    public void notConnectedShowsTheConfiguredFormAndRefusesBlankFields() {
        View root = host(new EditorSubscriptionFragment());
        assertEquals(AppParameters.EDITOR_SUBSCRIPTION_PAGE_TITLE, text(root, R.id.editor_subscription_page_title));
        assertEquals(AppParameters.EDITOR_SUBSCRIPTION_PAGE_DESCRIPTION, text(root, R.id.editor_subscription_page_description));
        Spanned webLogin = (Spanned) ((TextView) root.findViewById(R.id.open_web_login_text_view)).getText();
        assertEquals(AppParameters.EDITOR_WEB_LOGIN_BUTTON_TEXT, webLogin.toString());
        assertEquals(1, webLogin.getSpans(0, webLogin.length(), UnderlineSpan.class).length);
        assertTrue(shown(root, R.id.forgotten_password_text_view) && shown(root, R.id.create_account_button));

        signIn(root, "  ", "secret");
        assertEquals("Please enter your login", ((TextInputLayout) root.findViewById(R.id.input_layout_login)).getError());
        assertTrue(root.findViewById(R.id.input_login).hasFocus());
        signIn(root, "rider@bigbike.example", " ");
        assertEquals("Please enter your password", ((TextInputLayout) root.findViewById(R.id.input_layout_password)).getError());
        assertTrue(root.findViewById(R.id.input_password).hasFocus());
        assertFalse(shown(root, R.id.loading_spinner));

        AppParameters.EDITOR_WEB_LOGIN_BUTTON_TEXT = null;
        AppParameters.EDITOR_PASSWORD_CHANGE_URL = "";
        AppParameters.EDITOR_SUBSCRIPTION_URL = null;
        View bare = host(new EditorSubscriptionFragment());
        assertFalse(shown(bare, R.id.open_web_login_text_view) || shown(bare, R.id.forgotten_password_text_view)
                || shown(bare, R.id.create_account_button));
    }

    @Test
    public void loginByContentShowsTheIssueCountPerRubricAndUnlocks() {
        try (EventRecorder recorder = new EventRecorder()) {
            View root = signedIn("rider@bigbike.example", "ride2024");
            assertEquals("Welcome, rider@bigbike.example!", ShadowToast.getTextOfLatestToast());
            assertEquals("rider@bigbike.example", text(root, R.id.account_name_text_view));
            assertEquals("Your subscription", text(root, R.id.title_text_view));
            assertEquals(4, ((ViewGroup) root.findViewById(R.id.linear_layout)).getChildCount());
            assertEquals("Motorcycles / 2 issues", card(root, 0));
            assertEquals("Road Trips / 1 issue", card(root, 1));
            assertEquals("You have 3 issues available", text(root, R.id.description_text_view));
            assertEquals(1, recorder.count(UnlockContentEvent.class));
            assertTrue(recorder.events.stream().noneMatch(e -> e instanceof UnlockContentEvent && ((UnlockContentEvent) e).isUnlockedFromRestoration()));
        }
    }

    @Test
    public void loginByPeriodShowsThePeriods() {
        View root = signedIn("yearly@bigbike.example", "year2024");
        assertEquals("Your periodic subscription", text(root, R.id.title_text_view));
        assertEquals("You are subscribed to the offer \"Motorcycles\", \"Road Trips\", for the following periods:",
                text(root, R.id.description_text_view));
        assertEquals("From 2024-01-01 to 2024-12-31", card(root, 0));
        assertEquals("From 2025-01-01 to 2025-06-30", card(root, 1));
    }

    @Test
    public void failedLoginsShowTheMessageAndTheActionsAgain() {
        View root = host(new EditorSubscriptionFragment());
        signIn(root, "rider@bigbike.example", "wrong");
        assertTrue(shown(root, R.id.loading_spinner));
        assertFalse(shown(root, R.id.open_web_login_text_view) || shown(root, R.id.create_account_button));
        TestSupport.idleUntil(() -> !shown(root, R.id.loading_spinner));
        assertEquals("Wrong login or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(root, R.id.open_web_login_text_view) && shown(root, R.id.forgotten_password_text_view)
                && shown(root, R.id.create_account_button) && shown(root, R.id.login_parent_layout));

        AppParameters.LOGIN_TO_EDITOR_URL = "http://localhost:1/editor/login";
        signIn(root, "rider@bigbike.example", "ride2024");
        TestSupport.idleUntil(() -> !shown(root, R.id.loading_spinner));
        assertEquals(root.getContext().getString(R.string.sign_in_server_unreachable), ShadowToast.getTextOfLatestToast());
        assertFalse(SecureDataHandler.getSecureDataHandler().getActiveEditorSubscription().isConnectedToEditor());
    }

    @Test
    public void logoutAfterConfirmationClearsTheSubscriptionAndLinksOpenTheirPages() {
        View root = signedIn("rider@bigbike.example", "ride2024");
        root.findViewById(R.id.logout_button).performClick();
        confirmLatestDialog();
        assertTrue(shown(root, R.id.login_parent_layout) && !shown(root, R.id.logout_parent_layout));
        assertFalse(SecureDataHandler.getSecureDataHandler().getActiveEditorSubscription().isConnectedToEditor());
        String stored = GenericMagDataHolder.getSharedInstance().getSharedPreferences("secure_data", 0).getString("editor_subscription", "");
        assertTrue(stored, stored.contains("\"connected\":false") && !stored.contains("rider"));

        assertEquals(AppParameters.EDITOR_WEB_LOGIN_URL, openedUrl(root, R.id.open_web_login_text_view));
        assertEquals(AppParameters.EDITOR_PASSWORD_CHANGE_URL, openedUrl(root, R.id.forgotten_password_text_view));
        assertEquals(AppParameters.EDITOR_SUBSCRIPTION_URL, openedUrl(root, R.id.create_account_button));
    }
}
