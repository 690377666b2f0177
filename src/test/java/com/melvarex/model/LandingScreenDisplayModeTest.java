/*
 * Checks that LandingScreenDisplayMode.fromString maps each of the three skip names to its
 * constant and gives NONE for an unlisted name.
 */
package com.melvarex.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingScreenDisplayModeTest {

    @Test
    public void fromStringReadsTheThreeNamesAndMapsTheRestToNone() {
        assertEquals(LandingScreenDisplayMode.SKIP_FOR_ALL_SUBSCRIBERS, LandingScreenDisplayMode.fromString("skipForAllSubscribers"));
        assertEquals(LandingScreenDisplayMode.SKIP_FOR_EDITOR_SUBSCRIBERS, LandingScreenDisplayMode.fromString("skipForEditorSubscribers"));
        assertEquals(LandingScreenDisplayMode.SKIP_FOR_STORE_SUBSCRIBERS, LandingScreenDisplayMode.fromString("skipForStoreSubscribers"));
        // skipForNobody is not one of the three names, so it gives NONE rather than an exception.
        assertEquals(LandingScreenDisplayMode.NONE, LandingScreenDisplayMode.fromString("skipForNobody"));
    }
}
