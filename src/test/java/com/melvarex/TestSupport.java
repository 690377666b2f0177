package com.melvarex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Waits for the app's background work in Robolectric tests, bounded in time.
 */
public final class TestSupport {

    private static final long TIMEOUT_MILLIS = 15000;

    private TestSupport() {
    }

    /**
     * Runs the main looper's posted work until the condition holds; fails after the time-out.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Records every event posted on the default EventBus while it is registered.
     */
    public static class EventRecorder implements AutoCloseable {

        public final List<Object> events = new CopyOnWriteArrayList<>();

        public EventRecorder() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }

        public long count(Class<?> type) {
            return events.stream().filter(type::isInstance).count();
        }

        /** Waits until `count` events of this type have been posted. */
        public void await(Class<?> type, long count) {
            idleUntil(() -> count(type) >= count);
        }

        @Override
        public void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
