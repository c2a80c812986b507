/*
 * Stand-in for the old JOGL interface net.java.games.jogl.GLUtesselator, which no registry serves
 * in that form: the handle of a tessellator, holding the JOGL 2 tessellator that does the work.
 */
package net.java.games.jogl;

/**
 * A tessellator made by GLU.gluNewTess.
 */
public class GLUtesselator {

    final com.jogamp.opengl.glu.GLUtessellator tessellator;

    GLUtesselator(com.jogamp.opengl.glu.GLUtessellator tessellator) {
        this.tessellator = tessellator;
    }
}
