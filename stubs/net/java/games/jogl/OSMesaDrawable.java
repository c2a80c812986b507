/*
 * Stand-in for the old JOGL class net.java.games.jogl.OSMesaDrawable, an off-screen OpenGL
 * drawable (Mesa) that renders into a BufferedImage; no registry serves it in that form. This
 * plain stand-in keeps the image it is given and renders nothing into it; it keeps the triangles
 * of the primitives drawn, hands out texture names and calls its listeners on display.
 */
package net.java.games.jogl;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Off-screen drawable that renders nothing.
 */
public class OSMesaDrawable implements GLDrawable {

    private BufferedImage image;

    /** The triangles drawn, each a float[9]: x, y, z of its three corners. */
    public final List triangles = new ArrayList();

    private final List listeners = new ArrayList();
    private final List uninitialized = new ArrayList();
    private final List primitive = new ArrayList();
    private int mode;
    private int lastTexture;

    private final GL gl = new GL() {
        public void glBegin(int mode) {
            OSMesaDrawable.this.mode = mode;
            primitive.clear();
        }

        public void glVertex3f(float x, float y, float z) {
            primitive.add(new float[] {x, y, z});
        }

        public void glEnd() {
            addTriangles();
        }

        public void glGenTextures(int n, int[] textures) {
            for (int i = 0; i < n; i++) {
                textures[i] = ++lastTexture;
            }
        }
    };

    private final GLU glu = new GLU() {
    };

    /**
     * Splits the primitive ended into its triangles: GL_TRIANGLES (4), GL_TRIANGLE_STRIP (5),
     * GL_TRIANGLE_FAN (6), GL_QUADS (7) or GL_POLYGON (9).
     */
    private void addTriangles() {
        for (int i = 2; i < primitive.size(); i++) {
            int first = mode == 6 || mode == 9 ? 0 : i - 2;
            if (mode == 4 && i % 3 != 2 || mode == 7 && i % 4 < 2) {
                continue;
            }
            if (mode == 7 && i % 4 == 3) {
                first = i - 3;
            }
            float[] triangle = new float[9];
            System.arraycopy(primitive.get(first), 0, triangle, 0, 3);
            System.arraycopy(primitive.get(i - 1), 0, triangle, 3, 3);
            System.arraycopy(primitive.get(i), 0, triangle, 6, 3);
            triangles.add(triangle);
        }
    }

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

    public GLU getGLU() {
        return glu;
    }

    public void addGLEventListener(GLEventListener listener) {
        listeners.add(listener);
        uninitialized.add(listener);
    }

    public void removeGLEventListener(GLEventListener listener) {
        listeners.remove(listener);
        uninitialized.remove(listener);
    }

    /** Renders a frame: the listeners draw, nothing is drawn into the image. */
    public void display() {
        for (Object listener : uninitialized.toArray()) {
            ((GLEventListener) listener).init(this);
        }
        uninitialized.clear();
        for (Object listener : listeners.toArray()) {
            ((GLEventListener) listener).display(this);
        }
    }

    public GLDrawable createOffscreenDrawable(GLCapabilities capabilities, int width, int height) {
        return new OSMesaDrawable();
    }

    /** Releases the drawable: its listeners are dropped. */
    public void dispose() {
        listeners.clear();
        uninitialized.clear();
    }
}
