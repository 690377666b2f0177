package com.melvarex.views.widget;

/**
 * Told when a view's own back button is tapped.
 */
public interface BackPressedCallback {

    /**
     * No argument is passed, so implementers must know which view they listen to.
     */
    void onBackButtonPressed();
}
