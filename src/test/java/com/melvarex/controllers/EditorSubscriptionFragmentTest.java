/*
 * Tests the editor subscription login screen against the stub server. It covers blank-field
 * checks, failed logins, logout and the links the form opens. It also covers two kinds of
 * subscription answers: by content, counting issues per title, and by period, listing date ranges.
 * signedIn waits for the logout layout, which replaces the form once signed in. Optional links
 * hang on AppParameters fields that tests set to null or empty to hide.
 */
package com.melvarex.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melvarex.TestSupport;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.UnlockContentEvent;
import com.melvarex.model.AppParameters;
import com.niveales.bigbike.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorSubscriptionFragmentTest extends AccountScreens {

    private static View signedIn(String login, String password) {
        View root = host(new EditorSubscriptionFragment());
        signIn(root, login, password);
        TestSupport.idleUntil(() -> shown(root, R.id.logout_parent_layout));
        return root;
    }

    /** Cards alternate with spaces. */
    private static String card(View root, int index) {
        // Cards sit at even child indexes, with spaces between them, so card i is child 2 * i and
        // 4 children hold 2 cards.
        View card = ((ViewGroup) root.findViewById(R.id.linear_layout)).getChildAt(2 * index);
        // The detail is appended after " / " only when shown, for example "Motorcycles / 2
        // issues".
        return text(card, R.id.item_title_text_view) + (shown(card, R.id.item_detail_text_view) ? " / " + text(card, R.id.item_detail_text_view) : "");
    }

    @Test
    public void loginFormAndBlankFields() {
        View root = host(new EditorSubscriptionFragment());
        assertEquals(AppParameters.EDITOR_SUBSCRIPTION_PAGE_TITLE, text(root, R.id.editor_subscription_page_title));
        assertEquals(AppParameters.EDITOR_SUBSCRIPTION_PAGE_DESCRIPTION, text(root, R.id.editor_subscription_page_description));
        Spanned webLogin = (Spanned) ((TextView) root.findViewById(R.id.open_web_login_text_view)).getText();
        assertEquals(AppParameters.EDITOR_WEB_LOGIN_BUTTON_TEXT, webLogin.toString());
        // The web login text carries exactly one underline span.
        assertEquals(1, webLogin.getSpans(0, webLogin.length(), UnderlineSpan.class).length);
        assertTrue(shown(root, R.id.forgotten_password_text_view) && shown(root, R.id.create_account_button));

        // A login of spaces counts as blank. The error goes on the login layout and focus moves to
        // its field; the password is checked the same way next.
        signIn(root, "  ", "secret");
        assertEquals("Please enter your login", ((TextInputLayout) root.findViewById(R.id.input_layout_login)).getError());
        assertTrue(root.findViewById(R.id.input_login).hasFocus());
        signIn(root, "rider", " ");
        assertEquals("Please enter your password", ((TextInputLayout) root.findViewById(R.id.input_layout_password)).getError());
        assertTrue(root.findViewById(R.id.input_password).hasFocus());
        // Neither blank case sends a request, so the spinner never showed.
        assertFalse(shown(root, R.id.loading_spinner));

        AppParameters.EDITOR_WEB_LOGIN_BUTTON_TEXT = null;
        // An empty password-change URL hides its link just as null does for the other two.
        AppParameters.EDITOR_PASSWORD_CHANGE_URL = "";
        AppParameters.EDITOR_SUBSCRIPTION_URL = null;
        View bare = host(new EditorSubscriptionFragment());
        assertFalse(shown(bare, R.id.open_web_login_text_view) || shown(bare, R.id.forgotten_password_text_view)
                || shown(bare, R.id.create_account_button));
    }

    @Test
    public void loginByContent() {
        try (EventRecorder recorder = new EventRecorder()) {
            View root = signedIn("rider@motomag.example", "ride2024");
            assertEquals("Welcome, rider@motomag.example!", ShadowToast.getTextOfLatestToast());
            assertEquals("rider@motomag.example", text(root, R.id.account_name_text_view));
            assertEquals("Your subscription", text(root, R.id.title_text_view));
            assertEquals(4, ((ViewGroup) root.findViewById(R.id.linear_layout)).getChildCount());
            assertEquals("Motorcycles / 2 issues", card(root, 0));
            assertEquals("Road Trips / 1 issue", card(root, 1));
            // The total adds the per-title counts, 2 + 1 = 3. A single issue is worded "1 issue".
            assertEquals("You have 3 issues available", text(root, R.id.description_text_view));
            assertEquals(1, recorder.count(UnlockContentEvent.class));
            // The one unlock posted by this login must not be flagged as coming from restoration.
            assertFalse(recorder.events.stream().anyMatch(e -> e instanceof UnlockContentEvent && ((UnlockContentEvent) e).isUnlockedFromRestoration()));
        }
    }

    @Test
    public void loginByPeriod() {
        View root = signedIn("yearly@motomag.example", "year2024");
        assertEquals("Your periodic subscription", text(root, R.id.title_text_view));
        assertEquals("You are subscribed to the offer \"Motorcycles\", \"Road Trips\", for the following periods:",
                text(root, R.id.description_text_view));
        assertEquals("From 2024-01-01 to 2024-12-31", card(root, 0));
        assertEquals("From 2025-01-01 to 2025-06-30", card(root, 1));
    }

    @Test
    public void loginByPeriodAnsweredAfterTheScreenIsLeft() {
        EditorSubscriptionFragment fragment = new EditorSubscriptionFragment();
        View root = host(fragment);
        signIn(root, "yearly@motomag.example", "year2024");
        // The fragment is removed before the answer arrives. The answer must still update the
        // detached view, hiding the spinner and filling the account name.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        TestSupport.idleUntil(() -> !shown(root, R.id.loading_spinner));
        assertEquals("yearly@motomag.example", text(root, R.id.account_name_text_view));
    }

    @Test
    public void titleGoesBackToItsMarginWhenTheFormNoLongerFits() {
        View root = host(new EditorSubscriptionFragment());
        View title = root.findViewById(R.id.editor_subscription_page_title);
        int margin = (int) root.getResources().getDimension(R.dimen.ed_sub_margin);
        // With 3000 px of height the title sits below its margin. At 100 px the form no longer
        // fits and the title goes back to exactly the margin.
        layOut(root, 3000);
        assertTrue(title.getTop() > margin);
        layOut(root, 100);
        assertEquals(margin, title.getTop());
    }

    private static void layOut(View root, int height) {
        // EXACTLY specs force this height whatever the content needs, keeping the current width.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), height);
    }

    @Test
    public void failedLogins() {
        View root = host(new EditorSubscriptionFragment());
        signIn(root, "rider@motomag.example", "wrong");
        // While the login request runs, the web login link and account button are hidden; they
        // come back after the refusal.
        assertFalse(shown(root, R.id.open_web_login_text_view) || shown(root, R.id.create_account_button));
        TestSupport.idleUntil(() -> !shown(root, R.id.loading_spinner));
        assertEquals("Wrong login or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(root, R.id.open_web_login_text_view) && shown(root, R.id.forgotten_password_text_view)
                && shown(root, R.id.create_account_button) && shown(root, R.id.login_parent_layout));
    }

    @Test
    public void logoutAndLinks() {
        View root = signedIn("rider@motomag.example", "ride2024");
        root.findViewById(R.id.logout_button).performClick();
        confirmDialog();
        assertTrue(shown(root, R.id.login_parent_layout) && !shown(root, R.id.logout_parent_layout));
        // The saved data marks connected as false and no longer holds the login.
        assertTrue(stored("editor_subscription").matches(".*\"connected\":false.*") && !stored("editor_subscription").contains("rider"));

        // After logout each link opens its configured URL in another activity.
        assertEquals(AppParameters.EDITOR_WEB_LOGIN_URL, openedUrl(root, R.id.open_web_login_text_view));
        assertEquals(AppParameters.EDITOR_PASSWORD_CHANGE_URL, openedUrl(root, R.id.forgotten_password_text_view));
        assertEquals(AppParameters.EDITOR_SUBSCRIPTION_URL, openedUrl(root, R.id.create_account_button));
    }
}
