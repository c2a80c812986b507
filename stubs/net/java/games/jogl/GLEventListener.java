/*
 * Stand-in for the old JOGL interface net.java.games.jogl.GLEventListener, which no registry
 * serves in that form: the listener that a drawable calls to draw.
 */
package net.java.games.jogl;

/**
 * Draws into a drawable.
 */
public interface GLEventListener {

    /** The drawable's context is made: called once before the first display. */
    void init(GLDrawable drawable);

    /** A frame is drawn. */
    void display(GLDrawable drawable);
}
