/*
 * Stand-in for the old JOGL interface net.java.games.jogl.GL (the OpenGL binding), which no
 * registry serves in that form. Only the calls that the project makes are declared; the drawable
 * of this stand-in hands out an implementation that renders nothing.
 */
package net.java.games.jogl;

/**
 * The OpenGL calls that the project makes.
 */
public interface GL {

    /**
     * Begins a primitive.
     *
     * @param mode the primitive type
     */
    void glBegin(int mode);

    /** Ends the primitive begun last. */
    void glEnd();

    /**
     * Sets the texture coordinate of the next vertex.
     *
     * @param s the s coordinate
     * @param t the t coordinate
     */
    void glTexCoord2f(float s, float t);

    /**
     * Adds a vertex to the current primitive.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     */
    void glVertex3f(float x, float y, float z);

    /**
     * Sets the viewport.
     *
     * @param x left
     * @param y bottom
     * @param width width
     * @param height height
     */
    void glViewport(int x, int y, int width, int height);
}
