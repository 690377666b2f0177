/*
 * Immutable holder of one TTSState, which TTSHelper maps to starting, pausing or stopping speech;
 * NONE does nothing.
 */
package com.melvarex.reader.reflow;

public class TTSNotificationEvent {
    public enum TTSState {
        STARTED, PAUSED, STOPPED, NONE,
    }

    private final TTSState ttsState;

    public TTSNotificationEvent(TTSState ttsState) {
        this.ttsState = ttsState;
    }

    public TTSState getTTSState() {
        return ttsState;
    }
}
