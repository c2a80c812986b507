package com.belretra.eroom;

import esign.Vector2d;

/**
 * The origin of the room's coordinates that the user sees: the room measures the places it shows
 * from here, and the 2D view shows it as a marker that can be dragged.
 */
public class Origin extends RoomObject {

    public Vector2d position = new Vector2d();

    @Override
    public String getXMLTagName() {
        return "Origin";
    }

    /** Moves the origin, and with it the room's, to (x, y). */
    public void move(double x, double y) {
        position.set(x, y);
        if (room != null) {
            room.originX = x;
            room.originY = y;
        }
        updateRepresentations();
    }

    /** The room's origin is where the origin stands. */
    @Override
    public void processAdd() {
        move(position.x, position.y);
    }
}
