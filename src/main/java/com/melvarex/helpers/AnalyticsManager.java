package com.melvarex.helpers;

import android.util.Log;

import com.melvarex.model.AppParameters;

/**
 * Stand-in for the analytics and error-reporting service, which is not part of this code: it logs
 * the screens and the exceptions it is given, each only while its consent flag in AppParameters is on.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    /**
     * Created with the class, so every caller shares one instance without locking.
     */
    private static final AnalyticsManager analyticsManagerInstance = new AnalyticsManager();

    public static AnalyticsManager getAnalyticsManagerInstance() {
        return analyticsManagerInstance;
    }

    /**
     * A screen view, with the rubric and the issue it shows when it shows one.
     */
    public void addScreen(String screenName, String rubricId, String contentId) {
        // Nothing is logged while the flag is off. Null ids are printed as "null".
        if (AppParameters.ANALYTICS_GATHERING_ACTIVATED) {
            Log.i(TAG, "Screen " + screenName + " (rubric " + rubricId + ", issue " + contentId + ")");
        }
    }

    /**
     * While the flag is off, the exception is dropped without a trace.
     */
    public void reportException(Exception e) {
        if (AppParameters.ERROR_REPORTING_ACTIVATED) {
            Log.w(TAG, "Reported exception", e);
        }
    }
}
