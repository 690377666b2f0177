package com.melvarex.events;

/**
 * Posted when contents get unlocked, by a new sign-in or by a restoration.
 */
public class UnlockContentEvent {

    private final boolean unlockedFromRestoration;

    /**
     * EditorSubscriptionManager posts false after a new sign-in. True marks a restoration.
     */
    public UnlockContentEvent(boolean unlockedFromRestoration) {
        this.unlockedFromRestoration = unlockedFromRestoration;
    }

    public boolean isUnlockedFromRestoration() {
        return unlockedFromRestoration;
    }
}
