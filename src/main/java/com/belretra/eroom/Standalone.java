package com.belretra.eroom;

/**
 * Marks a room object that stands in the room by itself, such as a wall, as opposed to one set
 * into another object.
 */
public interface Standalone {
}
