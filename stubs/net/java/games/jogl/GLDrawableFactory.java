/*
 * Stand-in for the old JOGL class net.java.games.jogl.GLDrawableFactory, which no registry serves
 * in that form: makes an on-screen drawable, a canvas that draws as the off-screen drawable of this
 * stand-in does.
 */
package net.java.games.jogl;

import java.awt.Canvas;

/**
 * Makes drawables.
 */
public class GLDrawableFactory {

    private static final GLDrawableFactory FACTORY = new GLDrawableFactory();

    /** @return the factory */
    public static GLDrawableFactory getFactory() {
        return FACTORY;
    }

    /** @return a canvas that is a drawable */
    public GLDrawable createGLCanvas(GLCapabilities capabilities) {
        return new GLCanvas();
    }

    /** A canvas whose drawing is an off-screen drawable's. */
    static class GLCanvas extends Canvas implements GLDrawable {
        private final OSMesaDrawable drawable = new OSMesaDrawable();

        public GL getGL() {
            return drawable.getGL();
        }

        public GLU getGLU() {
            return drawable.getGLU();
        }

        public void addGLEventListener(GLEventListener listener) {
            drawable.addGLEventListener(listener);
        }

        public void removeGLEventListener(GLEventListener listener) {
            drawable.removeGLEventListener(listener);
        }

        public void display() {
            drawable.display();
        }

        public GLDrawable createOffscreenDrawable(GLCapabilities capabilities, int width, int height) {
            return drawable.createOffscreenDrawable(capabilities, width, height);
        }
    }
}
