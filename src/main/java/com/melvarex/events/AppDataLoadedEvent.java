/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.melvarex.events;

public class AppDataLoadedEvent {
}
