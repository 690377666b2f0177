/*
 * Checks that RSS_DATE_FORMAT_2 parses a timestamp carrying a numeric zone offset into the correct
 * instant.
 */
package com.melvarex.model;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

public class GenericConstTest {

    @Test
    public void feedDatesKeepTheirZoneOffset() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(GenericConst.RSS_DATE_FORMAT_2, Locale.US);
        // 10:00 at +02:00 is 08:00 UTC, and 10:00 at -05:00 is 15:00 UTC, so the offset is applied
        // rather than dropped.
        assertEquals("2024-03-01T08:00:00Z", format.parse("2024-03-01T10:00:00+02:00").toInstant().toString());
        assertEquals("2024-03-01T15:00:00Z", format.parse("2024-03-01T10:00:00-05:00").toInstant().toString());
    }
}
