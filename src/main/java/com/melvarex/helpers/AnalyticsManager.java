package com.melvarex.helpers;

import android.util.Log;

import com.melvarex.model.AppParameters;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics and error-reporting service, which is not part of this code: it logs
 * the screens and the exceptions it is given, and keeps them so that they can be seen, each only
 * while its consent flag in AppParameters is on.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    private static final AnalyticsManager analyticsManagerInstance = new AnalyticsManager();

    private final List<String> recordedScreens = new CopyOnWriteArrayList<>();
    private final List<Exception> reportedExceptions = new CopyOnWriteArrayList<>();

    public static AnalyticsManager getAnalyticsManagerInstance() {
        return analyticsManagerInstance;
    }

    /**
     * A screen view, with the rubric and the issue it shows when it shows one.
     */
    public void addScreen(String screenName, String rubricId, String contentId) {
        if (!AppParameters.ANALYTICS_GATHERING_ACTIVATED) {
            return;
        }
        Log.i(TAG, "Screen " + screenName + " (rubric " + rubricId + ", issue " + contentId + ")");
        recordedScreens.add(screenName);
    }

    public void reportException(Exception e) {
        if (!AppParameters.ERROR_REPORTING_ACTIVATED) {
            return;
        }
        Log.w(TAG, "Reported exception", e);
        reportedExceptions.add(e);
    }

    public List<String> getRecordedScreens() {
        return recordedScreens;
    }

    public List<Exception> getReportedExceptions() {
        return reportedExceptions;
    }
}
