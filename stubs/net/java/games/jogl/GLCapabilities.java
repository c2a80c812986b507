/*
 * Stand-in for the old JOGL class net.java.games.jogl.GLCapabilities, which no registry serves in
 * that form: the wished-for properties of a drawable.
 */
package net.java.games.jogl;

/**
 * Properties of a drawable.
 */
public class GLCapabilities {

    /** Whether the drawable has a back buffer. */
    public boolean doubleBuffered = true;

    /** @param doubleBuffered whether the drawable has a back buffer */
    public void setDoubleBuffered(boolean doubleBuffered) {
        this.doubleBuffered = doubleBuffered;
    }
}
