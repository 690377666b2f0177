/*
 * Maps a configuration string to one of four display modes by exact, case-sensitive comparison.
 */
package com.melvarex.model;

import android.text.TextUtils;

public enum LandingScreenDisplayMode {
    SKIP_FOR_ALL_SUBSCRIBERS,
    SKIP_FOR_EDITOR_SUBSCRIBERS,
    SKIP_FOR_STORE_SUBSCRIBERS,
    NONE;

    public static LandingScreenDisplayMode fromString(final String inputString) {
        if (TextUtils.equals(inputString, "skipForAllSubscribers")) {
            return SKIP_FOR_ALL_SUBSCRIBERS;
        } else if (TextUtils.equals(inputString, "skipForEditorSubscribers")) {
            return SKIP_FOR_EDITOR_SUBSCRIBERS;
        } else if (TextUtils.equals(inputString, "skipForStoreSubscribers")) {
            return SKIP_FOR_STORE_SUBSCRIBERS;
        }

        // Null, empty and unrecognised strings all yield NONE.
        return NONE;
    }
}
