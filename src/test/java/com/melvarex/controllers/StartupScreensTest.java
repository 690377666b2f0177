/*
 * Drives MainActivity's first-launch flow under Robolectric: the consent popup, the consent
 * settings screen, the landing screen dialog and the about screen. Each test launches a fresh
 * activity and reaches its fragments and dialogs by tag or view id. It then checks the default
 * shared preferences and the static AppParameters flags that hold the answers. Those flags are
 * static and outlive a single launch, so tests set the ones they rely on before launching, and
 * later steps see what earlier steps wrote.
 */
package com.melvarex.controllers;

import static com.melvarex.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport;
import com.melvarex.actions.UIAction;
import com.melvarex.actions.UIActionManager;
import com.melvarex.events.UnlockContentEvent;
import com.melvarex.model.AppParameters;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.Utils;
import com.niveales.bigbike.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupScreensTest extends StubServerTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Runs the full create, start and resume setup and then idle, so fragments added during
     * startup can be found by tag as soon as this returns.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to. It gives null when no fragment has
     * the tag, and a fragment of the wrong type fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String key(int id) {
        return context.getString(id);
    }

    /**
     * Launches a fresh activity, clicks one of the consent popup's buttons and checks the outcome
     * every button shares: the popup is gone and the answered flag is stored as true. The activity
     * is returned for checks specific to that button.
     */
    private MainActivity answerPopup(int button) {
        MainActivity activity = launch();
        ConsentPopup popup = find(activity, GenericConst.USER_CONSENT_POPUP_FRAGMENT_TAG);
        popup.requireDialog().findViewById(button).performClick();
        idle();
        assertNull(find(activity, GenericConst.USER_CONSENT_POPUP_FRAGMENT_TAG));
        assertTrue(prefs.getBoolean(key(R.string.answer_cookies_advice_key_name), false));
        return activity;
    }

    @Test
    public void consentPopupAtFirstLaunch() {
        AppParameters.LANDING_SCREEN_URL = null;
        MainActivity activity = launch();
        ConsentPopup popup = find(activity, GenericConst.USER_CONSENT_POPUP_FRAGMENT_TAG);
        Dialog dialog = popup.requireDialog();
        TextView message = dialog.findViewById(R.id.message_text_view);
        // The popup shows CONSENT_POPUP_TEXT rendered from HTML, so both sides are compared as
        // plain strings.
        assertEquals(Utils.textFromHtml(AppParameters.CONSENT_POPUP_TEXT).toString(), message.getText().toString());
        // Back must not dismiss the popup, so the dialog is still showing afterwards.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());

        answerPopup(R.id.accept_button);
        assertTrue(AppParameters.ANALYTICS_GATHERING_ACTIVATED && AppParameters.ERROR_REPORTING_ACTIVATED);
        assertTrue(prefs.getBoolean(key(R.string.authorise_analytics_key_name), false));
        assertTrue(prefs.getBoolean(key(R.string.authorise_reporting_key_name), false));
        // A second launch with the answer stored shows no popup.
        assertNull(find(launch(), GenericConst.USER_CONSENT_POPUP_FRAGMENT_TAG));

        // Clearing the preferences makes the next launch act as a first launch again, so each
        // button is tried from the same starting state.
        prefs.edit().clear().commit();
        answerPopup(R.id.continue_button);
        assertFalse(AppParameters.ANALYTICS_GATHERING_ACTIVATED || AppParameters.ERROR_REPORTING_ACTIVATED);
        // Passing true as the default means these checks pass only if false was actually stored,
        // not if the keys were absent.
        assertFalse(prefs.getBoolean(key(R.string.authorise_analytics_key_name), true));
        assertFalse(prefs.getBoolean(key(R.string.authorise_reporting_key_name), true));

        prefs.edit().clear().commit();
        activity = answerPopup(R.id.customise_button);
        // Customise stores neither choice. It only records that the popup was answered and opens
        // the consent screen in the main container.
        assertFalse(prefs.contains(key(R.string.authorise_analytics_key_name)));
        assertFalse(prefs.contains(key(R.string.authorise_reporting_key_name)));
        Fragment consent = find(activity, GenericConst.CONSENT_FRAGMENT_TAG);
        assertTrue(consent instanceof ConsentFragment && consent.isVisible());
        assertEquals(R.id.main_fragment_container, consent.getId());
    }

    @Test
    public void consentScreenShowsAndStoresTheAnswers() {
        AppParameters.LANDING_SCREEN_URL = null;
        // The popup is marked answered so it does not appear. Analytics is stored as off and the
        // reporting key is left absent.
        prefs.edit().putBoolean(key(R.string.answer_cookies_advice_key_name), true)
             .putBoolean(key(R.string.authorise_analytics_key_name), false).commit();
        MainActivity activity = launch();
        UIActionManager.performUIAction(activity, new UIAction(UIAction.UIActionType.OPEN_CONSENT_VIEW));
        idle();

        SwitchCompat analytics = activity.findViewById(R.id.analytics_switch);
        SwitchCompat reporting = activity.findViewById(R.id.reporting_switch);
        assertFalse(analytics.isChecked());
        // An absent reporting key shows as a checked switch, and opening the screen does not write
        // that key.
        assertTrue(reporting.isChecked());
        assertFalse(prefs.contains(key(R.string.authorise_reporting_key_name)));
        assertEquals(AppParameters.CONSENT_FOR_ANALYTICS,
                     ((TextView) activity.findViewById(R.id.analytics_description_text_view)).getText().toString());
        assertEquals(AppParameters.CONSENT_FOR_ERROR_REPORTING,
                     ((TextView) activity.findViewById(R.id.reporting_description_text_view)).getText().toString());

        // Set to true first, so the later false can only come from the reporting switch click.
        AppParameters.ERROR_REPORTING_ACTIVATED = true;
        // Each click flips its switch and writes both the preference and the matching
        // AppParameters flag: analytics goes from off to on, and reporting from on to off.
        analytics.performClick();
        reporting.performClick();
        assertTrue(prefs.getBoolean(key(R.string.authorise_analytics_key_name), false));
        assertTrue(AppParameters.ANALYTICS_GATHERING_ACTIVATED);
        assertFalse(prefs.getBoolean(key(R.string.authorise_reporting_key_name), true));
        assertFalse(AppParameters.ERROR_REPORTING_ACTIVATED);
    }

    /**
     * Counts the analytics log lines for landing screen views. The count is cumulative, so the
     * test takes a baseline before launching and compares against it.
     */
    private long landingViews() {
        return ShadowLog.getLogsForTag("AnalyticsManager").stream()
                        .filter(log -> log.msg.startsWith("Screen LANDING_PAGE ")).count();
    }

    @Test
    public void landingScreen() {
        prefs.edit().putBoolean(key(R.string.answer_cookies_advice_key_name), true).commit();
        // With analytics on, launching logs exactly one landing view over the baseline.
        AppParameters.ANALYTICS_GATHERING_ACTIVATED = true;
        long views = landingViews();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(views + 1, landingViews());
        // Rotating to landscape recreates the activity but must not count another view. A pause
        // followed by a resume does count one, giving baseline plus two.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertEquals(views + 1, landingViews());
        controller.pause().resume();
        assertEquals(views + 2, landingViews());

        MainActivity activity = controller.get();
        LandingScreenFragment landing = find(activity, MainActivity.LANDING_SCREEN_FRAGMENT_TAG);
        assertTrue(landing.isCancelable());
        WebView webView = landing.requireDialog().findViewById(R.id.web_view);
        assertEquals(AppParameters.LANDING_SCREEN_URL, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client lets an ordinary http load go ahead in the WebView (false) and intercepts the
        // app's own scheme (true). The openConsentView link opens the consent fragment.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8089/landing"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mozzo://openConsentView"));
        idle();
        assertNotNull(find(activity, GenericConst.CONSENT_FRAGMENT_TAG));
        // An unlock event carrying true leaves the skippable landing screen in place, and only the
        // skip link removes it.
        EventBus.getDefault().post(new UnlockContentEvent(true));
        idle();
        assertTrue(landing.isAdded());
        client.shouldOverrideUrlLoading(webView, "mozzo://skip");
        idle();
        assertFalse(landing.isAdded());

        // Offline and not skippable: the message, no back, and a fresh unlock closes it.
        AppParameters.LANDING_SCREEN_SKIPPABLE = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next launch see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        landing = find(launch(), MainActivity.LANDING_SCREEN_FRAGMENT_TAG);
        Dialog dialog = landing.requireDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.offline_message_text_view).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.web_view).getVisibility());
        // With skipping off, back does not close the dialog. An unlock event carrying false then
        // removes it.
        dialog.onBackPressed();
        idle();
        assertTrue(landing.isAdded());
        EventBus.getDefault().post(new UnlockContentEvent(false));
        idle();
        assertFalse(landing.isAdded());
    }

    /**
     * Hosts an AboutFragment in a new activity, idles, and returns the fragment's about view.
     */
    private View showAbout() {
        MainActivity activity = TestSupport.host(new AboutFragment()).get();
        idle();
        return activity.findViewById(R.id.about_view);
    }

    @Test
    public void aboutScreen() {
        View about = showAbout();
        TextView description = about.findViewById(R.id.description_text_view);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(AppParameters.ABOUT_VIEW_DESCRIPTION, description.getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.developed_by_text_view).getVisibility());
        ImageView label = about.findViewById(R.id.label_icon_image_view);
        // The label image arrives asynchronously, so the test waits until a drawable is set
        // instead of checking at once.
        TestSupport.idleUntil(() -> label.getDrawable() != null);

        // With no description and the signature hidden, both texts are gone and no label image is
        // loaded.
        AppParameters.ABOUT_VIEW_DESCRIPTION = null;
        AppParameters.IS_SIGNATURE_VISIBLE = false;
        about = showAbout();
        assertEquals(View.GONE, about.findViewById(R.id.description_text_view).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.developed_by_text_view).getVisibility());
        assertNull(((ImageView) about.findViewById(R.id.label_icon_image_view)).getDrawable());
    }
}
