package com.melvarex.events;

/**
 * Posted once a fetch of the content list has ended, whether it brought data or not.
 */
public class ContentIdListLoadedEvent {
}
