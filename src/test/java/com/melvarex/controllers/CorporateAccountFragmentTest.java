/*
 * Tests the corporate sign-in screen against the stub server. It covers form fields taken from
 * AppParameters, sign-in success and failure, sign-out, the extra warnings shown while a download
 * is under way, and the web login path. A successful sign-in adds a private rubric, seen as the
 * description "You have access to 36 documents" and as the "fleet" rubric in the data holder.
 * Asynchronous answers are waited for with TestSupport.idleUntil.
 */
package com.melvarex.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.textfield.TextInputLayout;
import com.melvarex.TestSupport;
import com.melvarex.TestSupport.EventRecorder;
import com.melvarex.events.ContentIdListLoadedEvent;
import com.melvarex.events.CorporateLoginEvent;
import com.melvarex.helpers.DownloadManager;
import com.melvarex.model.AppParameters;
import com.melvarex.model.Issue;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CorporateAccountFragmentTest extends AccountScreens {

    /**
     * Signs in with password "fleet2024"; any other password, such as "wrong", is refused by the
     * stub server.
     */
    private static final String LOGIN = "fleet@motomag.example";

    private static boolean withPrivateRubric(View root) {
        // The description changes to this text only once the private rubric is loaded, so tests
        // use it to know sign-in has completed.
        return text(root, R.id.description_text_view).equals("You have access to 36 documents");
    }

    private static View signedIn() {
        View root = host(new CorporateAccountFragment());
        signIn(root, LOGIN, "fleet2024");
        TestSupport.idleUntil(() -> withPrivateRubric(root));
        return root;
    }

    /** A download from a server that never answers: under way until cancelled or the socket closes. */
    private static ServerSocket downloadUnderWay() throws Exception {
        // Port 0 picks a free port on localhost. The socket is never accepted or answered, so the
        // download opened against it stays in progress.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        Issue issue = new Issue();
        // The port in the content id keeps the two downloads of one test apart.
        issue.contentId = "stuck-" + silent.getLocalPort();
        issue.fileUrl = "http://localhost:" + silent.getLocalPort() + "/stuck.pdf";
        DownloadManager.getDownloadManager().startDownload(issue);
        // Returned so the caller closes it in try-with-resources, which ends the stuck connection.
        return silent;
    }

    @Test
    public void contentListLoadedBeforeTheViewExists() {
        CorporateAccountFragment fragment = new CorporateAccountFragment();
        // Hosting a plain fragment gives a MainActivity with its container, into which the
        // fragment under test is added.
        FragmentManager manager = TestSupport.host(new Fragment()).get().getSupportFragmentManager();
        // Capping the fragment at CREATED means it has no view when the event arrives.
        manager.beginTransaction().add(R.id.main_fragment_container, fragment).setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow();
        try (EventRecorder recorder = new EventRecorder()) {
            EventBus.getDefault().post(new ContentIdListLoadedEvent());
            // A subscriber that threw would be reported as a SubscriberExceptionEvent; none must
            // appear.
            assertEquals(0, recorder.count(SubscriberExceptionEvent.class));
        }
        manager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
        // Raising the fragment to RESUMED creates its view, which still shows the login form.
        assertTrue(shown(fragment.requireView(), R.id.login_parent_layout));
    }

    @Test
    public void signInForm() {
        View root = host(new CorporateAccountFragment());
        assertEquals(AppParameters.CORPORATE_SIGN_IN_PAGE_TITLE, text(root, R.id.corporate_sign_in_page_title));
        assertEquals(AppParameters.CORPORATE_SIGN_IN_PAGE_DESCRIPTION, text(root, R.id.corporate_sign_in_page_description));
        assertTrue(shown(root, R.id.auto_connect_checkbox) && !shown(root, R.id.web_widget_layout));
        assertEquals(AppParameters.CORPORATE_PASSWORD_CHANGE_URL, openedUrl(root, R.id.forgotten_password_text_view));

        // A null password-change URL hides the link, and a null auto-connect strategy hides the
        // checkbox.
        AppParameters.CORPORATE_PASSWORD_CHANGE_URL = null;
        AppParameters.CORPORATE_AUTO_CONNECT_STRATEGY = null;
        View bare = host(new CorporateAccountFragment());
        assertFalse(shown(bare, R.id.forgotten_password_text_view) || shown(bare, R.id.auto_connect_checkbox));
    }

    @Test
    public void signIn() {
        View root = host(new CorporateAccountFragment());
        View summary = root.findViewById(R.id.logout_layout);
        // The checkbox is ticked before signing in, so the saved corporate data records
        // autoConnect as true.
        root.findViewById(R.id.auto_connect_checkbox).performClick();
        signIn(root, LOGIN, "fleet2024");
        // The spinner inside the logout layout shows while the request is pending and hides once
        // the rubric arrives.
        assertTrue(shown(summary, R.id.loading_spinner));
        TestSupport.idleUntil(() -> withPrivateRubric(root));
        assertFalse(shown(summary, R.id.loading_spinner));
        assertEquals("Welcome, fleet@motomag.example!", ShadowToast.getTextOfLatestToast());
        assertEquals(LOGIN, text(root, R.id.account_name_text_view));
        ViewGroup cards = root.findViewById(R.id.linear_layout);
        // The fifth card, index 4, is the private rubric "Fleet Workshop" with its 2 documents.
        assertEquals(5, cards.getChildCount());
        assertEquals("Fleet Workshop", text(cards.getChildAt(4), R.id.item_title_text_view));
        assertEquals("2 documents", text(cards.getChildAt(4), R.id.item_detail_text_view));
        assertTrue(stored("corporate_data").contains("\"autoConnect\":true"));
    }

    @Test
    public void failedSignIns() {
        View root = host(new CorporateAccountFragment());
        // A login of one space counts as blank. It is refused on the form, and no request starts.
        signIn(root, " ", "fleet2024");
        assertEquals("Please enter your login", ((TextInputLayout) root.findViewById(R.id.input_layout_login)).getError());
        assertFalse(shown(root, R.id.loading_spinner));

        signIn(root, LOGIN, "wrong");
        // The forgotten-password link is hidden while the request runs and shown again after the
        // refusal.
        assertFalse(shown(root, R.id.forgotten_password_text_view));
        TestSupport.idleUntil(() -> !shown(root, R.id.loading_spinner));
        assertEquals("Wrong login or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(root, R.id.login_parent_layout) && shown(root, R.id.forgotten_password_text_view));
    }

    @Test
    public void signOut() {
        View root = signedIn();
        try (EventRecorder recorder = new EventRecorder()) {
            root.findViewById(R.id.logout_button).performClick();
            // The first dialog asks for confirmation. Without a download under way there is no
            // second one, and the form shows at once.
            confirmDialog();
            assertTrue(shown(root, R.id.login_parent_layout));
            assertEquals(1, recorder.count(CorporateLoginEvent.class));
            // The private rubric leaves the holder only later, so the test waits for it. The login
            // stays in the field for the next sign-in.
            TestSupport.idleUntil(() -> GenericMagDataHolder.getSharedInstance().getRubricById("fleet").isNil());
            assertEquals(LOGIN, text(root, R.id.input_login));
            assertTrue(stored("corporate_data").contains("\"signedIn\":false"));
        }
    }

    @Test
    public void sessionProtection() throws Exception {
        View root = signedIn();
        DownloadManager downloadManager = DownloadManager.getDownloadManager();
        try (ServerSocket silent = downloadUnderWay()) {
            root.findViewById(R.id.logout_button).performClick();
            // With a download running, confirming sign-out leads to a second dialog carrying the
            // sign-out warning. Confirming it as well cancels the downloads before the form comes
            // back.
            confirmDialog();
            assertEquals(root.getContext().getString(R.string.corporate_sign_out_warning_message), dialogMessage());
            confirmDialog();
            assertTrue(downloadManager.getDownloadsList().isEmpty() && shown(root, R.id.login_parent_layout));
        }
        try (ServerSocket silent = downloadUnderWay()) {
            // Signing in while a download runs asks first with the sign-in warning. Once it is
            // confirmed, the downloads are cancelled and the sign-in goes on.
            signIn(root, LOGIN, "fleet2024");
            assertEquals(root.getContext().getString(R.string.corporate_sign_in_warning_message), dialogMessage());
            confirmDialog();
            assertTrue(downloadManager.getDownloadsList().isEmpty());
            TestSupport.idleUntil(() -> withPrivateRubric(root));
        }
    }

    @Test
    public void webLogin() {
        // Setting a web login URL replaces the form with a WebView that loads it.
        AppParameters.CORPORATE_WEB_LOGIN_URL = "http://localhost:8089/corporate/web";
        View root = host(new CorporateAccountFragment());
        assertFalse(shown(root, R.id.sign_in_form_layout));
        WebView webView = root.findViewById(R.id.web_view);
        assertEquals(AppParameters.CORPORATE_WEB_LOGIN_URL, shadowOf(webView).getLastLoadedUrl());
        // The start of the intercepted URL, with a profile query, is reported to the WebView's
        // client. The fragment signs in from it and ends with the same account as the form.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, AppParameters.CORPORATE_WEB_LOGIN_INTERCEPTED_URL + "?profile=bb-fleet", null);
        TestSupport.idleUntil(() -> withPrivateRubric(root));
        assertEquals(LOGIN, text(root, R.id.account_name_text_view));
    }
}
