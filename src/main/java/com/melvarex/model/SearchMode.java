package com.melvarex.model;

/**
 * Typed setting of {@link AppParameters}; no compiled code reads a value of it.
 */
public enum SearchMode {
}
