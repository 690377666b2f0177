package com.melvarex.model;

/**
 * Whether a signed-in corporate user is connected again automatically; USER_DEFINED lets the user choose.
 */
public enum CorporateAutoConnect {
    /**
     * The only constant, so a CorporateAutoConnect value is either this or null.
     */
    USER_DEFINED
}
