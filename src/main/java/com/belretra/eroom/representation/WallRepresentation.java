package com.belretra.eroom.representation;

/**
 * Marks a view of an object that stands on a wall.
 */
public interface WallRepresentation {
}
