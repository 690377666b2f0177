package com.melvarex.helpers;

import static org.junit.Assert.assertEquals;

import com.melvarex.model.AppParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void recordsOnlyWithTheMatchingConsent() {
        AnalyticsManager analytics = AnalyticsManager.getAnalyticsManagerInstance();
        int screens = analytics.getRecordedScreens().size();
        int exceptions = analytics.getReportedExceptions().size();
        IllegalStateException exception = new IllegalStateException("test");

        AppParameters.ANALYTICS_GATHERING_ACTIVATED = false;
        AppParameters.ERROR_REPORTING_ACTIVATED = true;
        analytics.addScreen("ABOUT", null, null);
        analytics.reportException(exception);
        assertEquals(screens, analytics.getRecordedScreens().size());
        assertEquals(exception, analytics.getReportedExceptions().get(exceptions));

        AppParameters.ANALYTICS_GATHERING_ACTIVATED = true;
        AppParameters.ERROR_REPORTING_ACTIVATED = false;
        analytics.addScreen("ABOUT", null, null);
        analytics.reportException(exception);
        assertEquals("ABOUT", analytics.getRecordedScreens().get(screens));
        assertEquals(exceptions + 1, analytics.getReportedExceptions().size());
    }
}
