package com.belretra.eroom;

/**
 * An accessory of a floor region: a catalogue item, named by its identifier (the item's key), laid
 * along an edge of the region's path.
 */
public class Part extends RoomObject {

    /** the key of the catalogue item */
    public String identifier;

    /** the index of the region's edge the part is laid along */
    public int edge;

    public Part(String identifier, int edge) {
        this.identifier = identifier;
        this.edge = edge;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getEdge() {
        return edge;
    }

    @Override
    public String getXMLTagName() {
        return "Part";
    }

    /** @return the name shown in the accessory dialog: the item's title, or its identifier */
    @Override
    public String toString() {
        return name != null ? name : identifier;
    }
}
