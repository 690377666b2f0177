package com.melvarex.model;

/**
 * An object that stands for "nothing" instead of null.
 */
public interface NullObject {

    /**
     * True when this object stands for no value; callers check this instead of comparing with
     * null.
     */
    boolean isNil();
}
