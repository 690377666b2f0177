package com.melvarex.helpers;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.melvarex.model.AppParameters;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void recordsOnlyWithTheMatchingConsent() {
        AnalyticsManager analytics = AnalyticsManager.getAnalyticsManagerInstance();
        IllegalStateException exception = new IllegalStateException("test");

        AppParameters.ANALYTICS_GATHERING_ACTIVATED = false;
        AppParameters.ERROR_REPORTING_ACTIVATED = true;
        analytics.addScreen("ABOUT", null, null);
        analytics.reportException(exception);
        List<LogItem> logs = ShadowLog.getLogsForTag("AnalyticsManager");
        assertEquals(1, logs.size());
        assertEquals(exception, logs.get(0).throwable);

        AppParameters.ANALYTICS_GATHERING_ACTIVATED = true;
        AppParameters.ERROR_REPORTING_ACTIVATED = false;
        analytics.addScreen("ABOUT", null, null);
        analytics.reportException(exception);
        logs = ShadowLog.getLogsForTag("AnalyticsManager");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(1).type);
        assertEquals("Screen ABOUT (rubric null, issue null)", logs.get(1).msg);
    }
}
