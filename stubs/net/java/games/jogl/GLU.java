/*
 * Stand-in for the old JOGL interface net.java.games.jogl.GLU (the OpenGL utility library),
 * which no registry serves in that form. Only the calls that the project makes are declared; the
 * tessellator, the projections and the error texts are handed on to the pure Java GLU of JOGL 2
 * (org.jogamp.jogl), so a tessellation gives its real triangles.
 */
package net.java.games.jogl;

/**
 * The OpenGL utility calls that the project makes.
 */
public interface GLU {

    /** The winding rule property of a tessellator. */
    int GLU_TESS_WINDING_RULE = 100140;
    /** Inside is where the winding number is odd. */
    int GLU_TESS_WINDING_ODD = 100130;
    /** Inside is where the winding number is not zero. */
    int GLU_TESS_WINDING_NONZERO = 100131;

    /**
     * Returns the text of an OpenGL or GLU error number.
     *
     * @param errorCode the error number
     * @return its text
     */
    default String gluErrorString(int errorCode) {
        return new com.jogamp.opengl.glu.GLU().gluErrorString(errorCode);
    }

    /** @return a new tessellator */
    default GLUtesselator gluNewTess() {
        return new GLUtesselator(com.jogamp.opengl.glu.GLU.gluNewTess());
    }

    /** @param tess the tessellator deleted */
    default void gluDeleteTess(GLUtesselator tess) {
        com.jogamp.opengl.glu.GLU.gluDeleteTess(tess.tessellator);
    }

    /**
     * Tells the callback of the tessellator's begin, vertex, end or error calls.
     *
     * @param tess the tessellator
     * @param which which call
     * @param callback the callback
     */
    default void gluTessCallback(GLUtesselator tess, int which, final GLUtesselatorCallbackAdapter callback) {
        com.jogamp.opengl.glu.GLU.gluTessCallback(tess.tessellator, which, new com.jogamp.opengl.glu.GLUtessellatorCallbackAdapter() {
            public void begin(int type) {
                callback.begin(type);
            }

            public void vertex(Object vertexData) {
                callback.vertex(vertexData);
            }

            public void end() {
                callback.end();
            }

            public void error(int errnum) {
                callback.error(errnum);
            }
        });
    }

    /** Sets a property of the tessellator, such as its winding rule. */
    default void gluTessProperty(GLUtesselator tess, int which, double value) {
        com.jogamp.opengl.glu.GLU.gluTessProperty(tess.tessellator, which, value);
    }

    /** Begins a polygon of one or more contours. */
    default void gluTessBeginPolygon(GLUtesselator tess, Object data) {
        com.jogamp.opengl.glu.GLU.gluTessBeginPolygon(tess.tessellator, data);
    }

    /** Begins a contour. */
    default void gluTessBeginContour(GLUtesselator tess) {
        com.jogamp.opengl.glu.GLU.gluTessBeginContour(tess.tessellator);
    }

    /** Adds a vertex at coords (x, y, z) with its data, which the vertex callback is given. */
    default void gluTessVertex(GLUtesselator tess, double[] coords, Object data) {
        com.jogamp.opengl.glu.GLU.gluTessVertex(tess.tessellator, coords, 0, data);
    }

    /** Ends a contour. */
    default void gluTessEndContour(GLUtesselator tess) {
        com.jogamp.opengl.glu.GLU.gluTessEndContour(tess.tessellator);
    }

    /** Ends the polygon: its triangles go to the callbacks. */
    default void gluTessEndPolygon(GLUtesselator tess) {
        com.jogamp.opengl.glu.GLU.gluTessEndPolygon(tess.tessellator);
    }

    /** Projects an object point into window coordinates. */
    default boolean gluProject(double x, double y, double z, double[] model, double[] projection, int[] viewport, double[] window) {
        return new com.jogamp.opengl.glu.GLU().gluProject(x, y, z, model, 0, projection, 0, viewport, 0, window, 0);
    }

    /** Maps window coordinates back to an object point. */
    default boolean gluUnProject(double x, double y, double z, double[] model, double[] projection, int[] viewport, double[] objectX, double[] objectY, double[] objectZ) {
        double[] point = new double[3];
        boolean done = new com.jogamp.opengl.glu.GLU().gluUnProject(x, y, z, model, 0, projection, 0, viewport, 0, point, 0);
        objectX[0] = point[0];
        objectY[0] = point[1];
        objectZ[0] = point[2];
        return done;
    }
}
