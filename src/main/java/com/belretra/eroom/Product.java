package com.belretra.eroom;

/**
 * A product placed in the room, which the 2D view shows as a rectangle.
 */
public class Product extends RoomObject {

    @Override
    public String getXMLTagName() {
        return "Product";
    }
}
