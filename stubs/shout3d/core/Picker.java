package shout3d.core;

import java.awt.Component;
import java.util.Vector;

import shout3d.Shout3DApplet;

/**
 * Stand-in for the Shout3D engine's picker (shout3d.core), which no registry
 * serves: finds the closest face of the applet's scene (the faces of its
 * IndexedFaceSets, placed by their Transforms) along a ray from the viewpoint
 * through a pixel of the panel, or along a line between two points. Pick info
 * 0 is the point hit (0, 0, 0 after a miss).
 */
public class Picker {
    private final Shout3DApplet applet;
    private final boolean[] infoWanted = new boolean[1];
    private float[] hitPoint = new float[3];

    // the closest hit of the current pick
    private double bestT;
    private Node[] bestPath;
    // the viewpoint found while picking from the screen, and its matrix
    private Viewpoint viewpoint;
    private double[] viewMatrix;

    /**
     * @param applet the applet whose scene is picked
     */
    public Picker(Shout3DApplet applet) {
        this.applet = applet;
    }

    /**
     * Asks for (or no longer for) a piece of pick info.
     * @param index 0: the point hit
     * @param on whether to give it
     */
    public void setPickInfo(int index, boolean on) {
        if (index < infoWanted.length) infoWanted[index] = on;
    }

    /**
     * @param index 0: the point hit
     * @return the info of the last pick, or null when not asked for
     */
    public float[] getPickInfo(int index) {
        if (index >= infoWanted.length || !infoWanted[index]) return null;
        return (float[]) hitPoint.clone();
    }

    /**
     * Picks along the ray from the viewpoint through a pixel of the panel.
     * @param x pixel column
     * @param y pixel row, from the top
     * @return the path from a root node of the scene to the Shape hit, or null
     */
    public Node[] pickClosest(int x, int y) {
        viewpoint = null;
        viewMatrix = identity();
        bestPath = null;
        traverse(applet.getScene(), identity(), new Vector(), null, null, 0);
        float[] pos = {0, 0, 10}, ori = {0, 0, 1, 0};
        float fov = 0.785398f;
        if (viewpoint != null) {
            pos = viewpoint.position.getValue();
            ori = viewpoint.orientation.getValue();
            fov = viewpoint.fieldOfView.getValue();
        }
        Component c = applet.getPanel() != null ? applet.getPanel() : applet;
        double w = Math.max(c.getWidth(), 1), h = Math.max(c.getHeight(), 1);
        double s = Math.min(w, h) / 2;
        double[] dir = apply(rotation(ori), new double[] {(x - w / 2) / s, (h / 2 - y) / s,
                -1 / Math.tan(fov / 2)}, false);
        double[] eye = apply(viewMatrix, toDouble(pos), true);
        double[] target = apply(viewMatrix, new double[] {pos[0] + dir[0], pos[1] + dir[1], pos[2] + dir[2]}, true);
        return pick(eye, new double[] {target[0] - eye[0], target[1] - eye[1], target[2] - eye[2]},
                Double.MAX_VALUE);
    }

    /**
     * Picks along the line between two points.
     * @param from x, y, z where the line starts
     * @param to x, y, z where it ends
     * @return the path from a root node of the scene to the Shape hit closest to from, or null
     */
    public Node[] pickClosestFromTo(float[] from, float[] to) {
        return pick(toDouble(from), new double[] {to[0] - from[0], to[1] - from[1], to[2] - from[2]}, 1);
    }

    private Node[] pick(double[] origin, double[] dir, double tMax) {
        bestT = tMax;
        bestPath = null;
        hitPoint = new float[3];
        traverse(applet.getScene(), identity(), new Vector(), origin, dir, 0);
        if (bestPath != null) {
            hitPoint = new float[] {(float) (origin[0] + bestT * dir[0]), (float) (origin[1] + bestT * dir[1]),
                    (float) (origin[2] + bestT * dir[2])};
        }
        return bestPath;
    }

    // Walks the scene; with no ray it looks for the viewpoint only.
    private void traverse(Node node, double[] m, Vector path, double[] origin, double[] dir, int depth) {
        if (node == null) return;
        if (depth > 0) path.add(node);
        if (node instanceof Transform) {
            Transform t = (Transform) node;
            float[] c = t.center.getValue(), so = t.scaleOrientation.getValue(), sc = t.scale.getValue();
            m = multiply(m, translation(t.translation.getValue(), 1));
            m = multiply(m, translation(c, 1));
            m = multiply(m, rotation(t.rotation.getValue()));
            m = multiply(m, rotation(so));
            double[] sm = identity();
            sm[0] = sc[0];
            sm[5] = sc[1];
            sm[10] = sc[2];
            m = multiply(m, sm);
            m = multiply(m, rotation(new float[] {so[0], so[1], so[2], -so[3]}));
            m = multiply(m, translation(c, -1));
        }
        Node[] children = null;
        if (node instanceof Group) {
            children = ((Group) node).children.getValue();
        } else if (node instanceof Switch) {
            Node[] choice = ((Switch) node).choice.getValue();
            int which = ((Switch) node).whichChoice.getValue();
            if (choice != null && which >= 0 && which < choice.length) children = new Node[] {choice[which]};
        } else if (node instanceof Viewpoint && origin == null) {
            if (viewpoint == null || (!viewpoint.isBound.getValue() && ((Viewpoint) node).isBound.getValue())) {
                viewpoint = (Viewpoint) node;
                viewMatrix = m;
            }
        } else if (node instanceof Shape && origin != null
                && ((Shape) node).geometry.getValue() instanceof IndexedFaceSet) {
            hitFaces((IndexedFaceSet) ((Shape) node).geometry.getValue(), m, path, origin, dir);
        }
        for (int i = 0; children != null && i < children.length; i++) {
            traverse(children[i], m, path, origin, dir, depth + 1);
        }
        if (depth > 0) path.remove(path.size() - 1);
    }

    // Tests the faces (fans of triangles) of a face set against the ray.
    private void hitFaces(IndexedFaceSet faces, double[] m, Vector path, double[] origin, double[] dir) {
        if (!(faces.coord.getValue() instanceof Coordinate)) return;
        float[] p = ((Coordinate) faces.coord.getValue()).point.getValue();
        int[] index = faces.coordIndex.getValue();
        int first = -1, previous = -1;
        for (int i = 0; index != null && i <= index.length; i++) {
            int k = i < index.length ? index[i] : -1;
            if (k < 0 || 3 * k + 2 >= p.length) {
                first = previous = -1;
            } else if (first < 0) {
                first = k;
            } else if (previous < 0) {
                previous = k;
            } else {
                double t = hitTriangle(point(p, first, m), point(p, previous, m), point(p, k, m), origin, dir);
                if (t >= 0 && t <= bestT) {
                    bestT = t;
                    bestPath = (Node[]) path.toArray(new Node[path.size()]);
                }
                previous = k;
            }
        }
    }

    // Where the ray meets a triangle, as a multiple of dir, or -1.
    private static double hitTriangle(double[] a, double[] b, double[] c, double[] o, double[] d) {
        double[] e1 = sub(b, a), e2 = sub(c, a);
        double[] q = cross(d, e2);
        double det = dot(e1, q);
        if (Math.abs(det) < 1e-12) return -1;
        double[] s = sub(o, a);
        double u = dot(s, q) / det;
        if (u < 0 || u > 1) return -1;
        double[] r = cross(s, e1);
        double v = dot(d, r) / det;
        if (v < 0 || u + v > 1) return -1;
        return dot(e2, r) / det;
    }

    private static double[] point(float[] p, int k, double[] m) {
        return apply(m, new double[] {p[3 * k], p[3 * k + 1], p[3 * k + 2]}, true);
    }

    private static double[] sub(double[] a, double[] b) {
        return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static double[] toDouble(float[] f) {
        return new double[] {f[0], f[1], f[2]};
    }

    private static double[] identity() {
        return new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    private static double[] translation(float[] t, int sign) {
        double[] m = identity();
        m[3] = sign * t[0];
        m[7] = sign * t[1];
        m[11] = sign * t[2];
        return m;
    }

    // The rotation by an angle about an axis (x, y, z, angle).
    private static double[] rotation(float[] r) {
        double len = Math.sqrt(r[0] * r[0] + r[1] * r[1] + r[2] * r[2]);
        if (len == 0) return identity();
        double x = r[0] / len, y = r[1] / len, z = r[2] / len;
        double c = Math.cos(r[3]), s = Math.sin(r[3]), t = 1 - c;
        return new double[] {t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1};
    }

    private static double[] multiply(double[] a, double[] b) {
        double[] m = new double[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) m[4 * i + j] += a[4 * i + k] * b[4 * k + j];
            }
        }
        return m;
    }

    private static double[] apply(double[] m, double[] p, boolean isPoint) {
        double w = isPoint ? 1 : 0;
        return new double[] {m[0] * p[0] + m[1] * p[1] + m[2] * p[2] + m[3] * w,
            m[4] * p[0] + m[5] * p[1] + m[6] * p[2] + m[7] * w,
            m[8] * p[0] + m[9] * p[1] + m[10] * p[2] + m[11] * w};
    }
}
