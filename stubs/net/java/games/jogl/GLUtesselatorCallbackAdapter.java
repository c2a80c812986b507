/*
 * Stand-in for the old JOGL class net.java.games.jogl.GLUtesselatorCallbackAdapter, which no
 * registry serves in that form: the tessellator callback whose methods do nothing until a
 * subclass overrides them.
 */
package net.java.games.jogl;

/**
 * Tessellator callback that ignores every call; subclasses override the calls they need.
 */
public class GLUtesselatorCallbackAdapter {

    /**
     * A primitive begins.
     *
     * @param type the primitive type
     */
    public void begin(int type) {
    }

    /** The primitive ends. */
    public void end() {
    }

    /**
     * A vertex of the primitive.
     *
     * @param vertexData the data given with the vertex
     */
    public void vertex(Object vertexData) {
    }

    /**
     * The tessellation failed.
     *
     * @param errnum the error number
     */
    public void error(int errnum) {
    }
}
