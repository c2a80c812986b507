package shout3d.core;

/**
 * Stand-in for the Shout3D engine's exception (shout3d.core), which no
 * registry serves.
 */
public class Shout3DException extends Exception {
    /**
     * @param message what failed
     */
    public Shout3DException(String message) {
        super(message);
    }
}
