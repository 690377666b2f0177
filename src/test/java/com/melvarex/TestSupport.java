package com.melvarex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.melvarex.controllers.MainActivity;
import com.melvarex.model.AppParameters;
import com.niveales.bigbike.GenericMagDataHolder;
import com.niveales.bigbike.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Waits for the app's background work in Robolectric tests, bounded in time.
 */
public final class TestSupport {

    private static final long TIMEOUT_MILLIS = 15000;

    private TestSupport() {
    }

    /** Runs the main looper's posted work (and EventBus MAIN deliveries). */
    public static void idle() {
        // Tasks posted with a delay stay queued until the looper clock reaches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's posted work until the condition holds; fails after the time-out.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // Wall-clock time, because the background work runs on real threads.
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so it is true on the last pass still
            // succeeds; otherwise the test fails after 15 s.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                // This short pause lets the background threads advance between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again before failing, so callers can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting", e);
            }
        }
    }

    /**
     * Hosts the fragment alone in MainActivity's container (no consent popup, no landing screen),
     * once the content list is loaded.
     */
    public static ActivityController<MainActivity> host(Fragment fragment) {
        GenericMagDataHolder holder = GenericMagDataHolder.getSharedInstance();
        // commit() writes the preference synchronously, before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(holder).edit()
                .putBoolean(holder.getString(R.string.answer_cookies_advice_key_name), true).commit();
        AppParameters.LANDING_SCREEN_URL = null;
        // This waits for the rubrics fetched by the work started in onCreate.
        idleUntil(() -> !holder.getIssueRubrics().isEmpty());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // commitNow, so the fragment is attached when host returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, fragment).commitNow();
        return controller;
    }

    /**
     * Records every event posted on the default EventBus while it is registered.
     */
    public static class EventRecorder implements AutoCloseable {

        /**
         * Copy-on-write, because events may be added on posting threads while the test reads them.
         */
        public final List<Object> events = new CopyOnWriteArrayList<>();

        public EventRecorder() {
            EventBus.getDefault().register(this);
        }

        /**
         * Subscribed to Object, so with EventBus's default event inheritance every posted event
         * arrives here.
         */
        @Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }

        public long count(Class<?> type) {
            return events.stream().filter(type::isInstance).count();
        }

        /** Waits until `count` events of this type have been posted. */
        public void await(Class<?> type, long count) {
            // At least count events, not exactly that many.
            idleUntil(() -> count(type) >= count);
        }

        @Override
        public void close() {
            // Unregisters the recorder; use it in try-with-resources so a failing test leaves no
            // recorder registered.
            EventBus.getDefault().unregister(this);
        }
    }
}
