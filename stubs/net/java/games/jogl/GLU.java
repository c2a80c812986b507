/*
 * Stand-in for the old JOGL interface net.java.games.jogl.GLU (the OpenGL utility library),
 * which no registry serves in that form. Only the calls that the project makes are declared.
 */
package net.java.games.jogl;

/**
 * The OpenGL utility calls that the project makes.
 */
public interface GLU {

    /**
     * Returns the text of an OpenGL or GLU error number.
     *
     * @param errorCode the error number
     * @return its text
     */
    String gluErrorString(int errorCode);
}
