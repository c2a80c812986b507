/*
 * Stand-in for the old JOGL class net.java.games.jogl.OSMesaDrawable, an off-screen OpenGL
 * drawable (Mesa) that renders into a BufferedImage; no registry serves it in that form. This
 * plain stand-in keeps the image it is given and renders nothing into it.
 */
package net.java.games.jogl;

import java.awt.image.BufferedImage;

/**
 * Off-screen drawable that renders nothing.
 */
public class OSMesaDrawable {

    private BufferedImage image;

    private final GL gl = new GL() {
        public void glBegin(int mode) {
        }

        public void glEnd() {
        }

        public void glTexCoord2f(float s, float t) {
        }

        public void glVertex3f(float x, float y, float z) {
        }

        public void glViewport(int x, int y, int width, int height) {
        }
    };

    /**
     * Sets the image rendered into.
     *
     * @param image the image
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * @return the OpenGL calls of this drawable, which render nothing
     */
    public GL getGL() {
        return gl;
    }

    /** Renders a frame: nothing is drawn into the image. */
    public void display() {
    }
}
