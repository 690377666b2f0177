package com.melvarex.events;

/**
 * Posted when a corporate account signs in or out.
 */
public class CorporateLoginEvent {
}
