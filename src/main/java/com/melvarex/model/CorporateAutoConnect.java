package com.melvarex.model;

/**
 * Whether a signed-in corporate user is connected again automatically.
 */
public enum CorporateAutoConnect {
    ALWAYS,
    NEVER,
    USER_DEFINED
}
