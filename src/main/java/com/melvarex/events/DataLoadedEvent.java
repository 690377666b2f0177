package com.melvarex.events;

/**
 * Posted once a fetch of issues has ended, whether it brought data or not.
 */
public class DataLoadedEvent {
}
