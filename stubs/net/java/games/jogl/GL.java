/*
 * Stand-in for the old JOGL interface net.java.games.jogl.GL (the OpenGL binding), which no
 * registry serves in that form. Only the calls that the project makes are declared; each does
 * nothing unless the drawable that hands the GL out overrides it (the drawable of this stand-in
 * keeps the triangles drawn and hands out texture names).
 */
package net.java.games.jogl;

/**
 * The OpenGL calls that the project makes.
 */
public interface GL {

    /** The 2D texture target and capability. */
    int GL_TEXTURE_2D = 3553;

    /**
     * Begins a primitive.
     *
     * @param mode the primitive type
     */
    default void glBegin(int mode) {
    }

    /** Ends the primitive begun last. */
    default void glEnd() {
    }

    /**
     * Sets the texture coordinate of the next vertex.
     *
     * @param s the s coordinate
     * @param t the t coordinate
     */
    default void glTexCoord2f(float s, float t) {
    }

    /**
     * Adds a vertex to the current primitive.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     */
    default void glVertex3f(float x, float y, float z) {
    }

    /**
     * Sets the viewport.
     *
     * @param x left
     * @param y bottom
     * @param width width
     * @param height height
     */
    default void glViewport(int x, int y, int width, int height) {
    }

    /** @param cap the capability turned on */
    default void glEnable(int cap) {
    }

    /** @param cap the capability turned off */
    default void glDisable(int cap) {
    }

    /** Sets the current colour. @param red red @param green green @param blue blue */
    default void glColor3f(float red, float green, float blue) {
    }

    /** Sets the current colour. @param rgb red, green and blue */
    default void glColor3fv(float[] rgb) {
    }

    /** Makes texture names. @param n how many @param textures receives them */
    default void glGenTextures(int n, int[] textures) {
    }

    /** Deletes texture names. @param n how many @param textures the names */
    default void glDeleteTextures(int n, int[] textures) {
    }

    /** Binds a texture. @param target the target @param texture the texture name */
    default void glBindTexture(int target, int texture) {
    }

    /** Sets a texture parameter. @param target the target @param name the parameter @param value its value */
    default void glTexParameterf(int target, int name, float value) {
    }

    /** Loads a texture image. */
    default void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels) {
    }

    /** Reads a texture image back. */
    default void glGetTexImage(int target, int level, int format, int type, int[] pixels) {
    }

    /** Reads integer state. @param name the state @param values receives it */
    default void glGetIntegerv(int name, int[] values) {
    }

    /** Reads double state. @param name the state @param values receives it */
    default void glGetDoublev(int name, double[] values) {
    }

    /** @param name the string asked for @return the text of the driver */
    default String glGetString(int name) {
        return "JOGL stand-in";
    }

    /** @param mode the shading model */
    default void glShadeModel(int mode) {
    }

    /** @param mode the matrix stack worked on */
    default void glMatrixMode(int mode) {
    }

    /** Loads the identity matrix. */
    default void glLoadIdentity() {
    }

    /** @param matrix the column-major matrix loaded */
    default void glLoadMatrixf(float[] matrix) {
    }

    /** Multiplies a perspective projection in. */
    default void glFrustum(double left, double right, double bottom, double top, double near, double far) {
    }

    /** @param source the source factor @param destination the destination factor */
    default void glBlendFunc(int source, int destination) {
    }

    /** Sets the clear colour. */
    default void glClearColor(float red, float green, float blue, float alpha) {
    }

    /** @param mask the buffers cleared */
    default void glClear(int mask) {
    }

    /** Waits for the drawing to end. */
    default void glFinish() {
    }

    /** Sends the drawing on. */
    default void glFlush() {
    }

    /** @param mode the buffer read from */
    default void glReadBuffer(int mode) {
    }

    /** Reads pixels back into the array. */
    default void glReadPixels(int x, int y, int width, int height, int format, int type, byte[] pixels) {
    }
}
