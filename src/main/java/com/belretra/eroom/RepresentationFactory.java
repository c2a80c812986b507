package com.belretra.eroom;

/**
 * Creates the views of the room objects. The 2D and 3D representation classes of the objects
 * (com.belretra.eroom.representation) are not in the build yet; until they are, an object gets
 * no representation and the room shows its changes in the properties panel alone.
 */
public class RepresentationFactory {

    private static RepresentationFactory instance = new RepresentationFactory();

    public static RepresentationFactory getInstance() {
        return instance;
    }

    /**
     * Creates the representations of the object.
     */
    public void createRepresentations(RoomObject roomObject) {
    }
}
