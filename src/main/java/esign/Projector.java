package esign;

/**
 * Point transformation between coordinate systems.
 */
public interface Projector {

    /**
     * Converts a device coordinate into the other coordinate system.
     */
    IntPoint transform(IntPoint deviceCoord);

    IntPoint getTransform();
}
