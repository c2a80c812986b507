/*
 * Stand-in for the old JOGL interface net.java.games.jogl.GLDrawable, which no registry serves in
 * that form: something OpenGL draws into, calling its listeners.
 */
package net.java.games.jogl;

/**
 * An OpenGL drawable.
 */
public interface GLDrawable {

    /** @return the OpenGL calls of this drawable */
    GL getGL();

    /** @return the utility calls of this drawable */
    GLU getGLU();

    /** @param listener draws into this drawable from now on */
    void addGLEventListener(GLEventListener listener);

    /** @param listener no longer draws into this drawable */
    void removeGLEventListener(GLEventListener listener);

    /** Draws a frame: each listener is initialized once, then displays. */
    void display();

    /** @return an off-screen drawable of the given size */
    GLDrawable createOffscreenDrawable(GLCapabilities capabilities, int width, int height);
}
