package esign;

import java.util.ArrayList;

/**
 * Helpers for the faces of an indexed face set: a coordIndex (faces ended by -1) split into
 * faces and joined again, concave faces found about their normal and cut into triangles; and
 * the camera's field of view laid onto the ground of the plan.
 */
public final class MatrixUtil {

    private MatrixUtil() {
    }

    /**
     * The faces of a coordIndex, each ended by -1 (a last face may lack it).
     */
    public static final int[][] splitFaces(int[] indices) {
        final ArrayList faces = new ArrayList();
        int start = 0;
        for (int i = 0; i <= indices.length; i++) {
            if (i == indices.length || indices[i] == -1) {
                if (i > start) {
                    final int[] face = new int[i - start];
                    System.arraycopy(indices, start, face, 0, face.length);
                    faces.add(face);
                }
                start = i + 1;
            }
        }
        return (int[][]) faces.toArray(new int[faces.size()][]);
    }

    /**
     * The values taken size at a time, e.g. x, y, z points of a flat array.
     */
    public static final float[][] toVectors(float[] values, int size) {
        final float[][] result = new float[values.length / size][size];
        for (int i = 0; i < result.length; i++)
            System.arraycopy(values, i * size, result[i], 0, size);
        return result;
    }

    /**
     * The points of each face.
     */
    public static final float[][][] facePoints(float[][] points, int[][] faces) {
        final float[][][] result = new float[faces.length][][];
        for (int f = 0; f < faces.length; f++) {
            result[f] = new float[faces[f].length][];
            for (int i = 0; i < faces[f].length; i++)
                result[f][i] = points[faces[f][i]];
        }
        return result;
    }

    /**
     * Whether a face is concave about its normal (the first three values of its entry in normals).
     */
    public static final boolean hasConcave(float[][][] facePoints, float[][] normals) {
        final float[][][] concave = concaveFaces(facePoints, normals);
        for (int f = 0; f < concave.length; f++)
            if (concave[f] != null)
                return true;
        return false;
    }

    /**
     * The points of each concave face (its corners don't all turn the same way about its
     * normal); null for a convex one.
     */
    public static final float[][][] concaveFaces(float[][][] facePoints, float[][] normals) {
        final float[][][] result = new float[facePoints.length][][];
        for (int f = 0; f < facePoints.length; f++) {
            final double[][] p = project(facePoints[f], normals[f]);
            final double winding = signedArea(p);
            for (int i = 0; i < p.length && result[f] == null; i++)
                if (cross(p[(i + p.length - 1) % p.length], p[i], p[(i + 1) % p.length]) * winding < -1e-12)
                    result[f] = facePoints[f];
        }
        return result;
    }

    /**
     * The faces with each concave one (concaveFaces gives its points) cut into triangles by ear
     * clipping; the others stay.
     */
    public static final int[][] triangulate(float[][] normals, int[][] faces, float[][][] concave) {
        final ArrayList result = new ArrayList();
        for (int f = 0; f < faces.length; f++) {
            if (concave[f] == null) {
                result.add(faces[f]);
                continue;
            }
            final double[][] p = project(concave[f], normals[f]);
            final double winding = signedArea(p);
            final ArrayList left = new ArrayList();
            for (int i = 0; i < p.length; i++)
                left.add(Integer.valueOf(i));
            while (left.size() > 3) {
                int ear = 0;
                for (int i = 0; i < left.size(); i++) {
                    if (isEar(p, left, i, winding)) {
                        ear = i;
                        break;
                    }
                }
                final int n = left.size();
                result.add(new int[] { faces[f][index(left, ear + n - 1)], faces[f][index(left, ear)], faces[f][index(left, ear + 1)] });
                left.remove(ear);
            }
            result.add(new int[] { faces[f][index(left, 0)], faces[f][index(left, 1)], faces[f][index(left, 2)] });
        }
        return (int[][]) result.toArray(new int[result.size()][]);
    }

    private static int index(ArrayList left, int i) {
        return ((Integer) left.get(i % left.size())).intValue();
    }

    /** A corner that turns the face's way and holds no other corner in its triangle. */
    private static boolean isEar(double[][] p, ArrayList left, int i, double winding) {
        final int n = left.size();
        final double[] a = p[index(left, i + n - 1)], b = p[index(left, i)], c = p[index(left, i + 1)];
        if (cross(a, b, c) * winding <= 0)
            return false;
        for (int k = 0; k < n; k++) {
            final double[] q = p[index(left, k)];
            if (q != a && q != b && q != c && cross(a, b, q) * winding >= 0 && cross(b, c, q) * winding >= 0
                    && cross(c, a, q) * winding >= 0)
                return false;
        }
        return true;
    }

    /**
     * The faces as one coordIndex, each ended by -1.
     */
    public static final int[] joinFaces(int[][] faces) {
        int n = 0;
        for (int f = 0; f < faces.length; f++)
            n += faces[f].length + 1;
        final int[] result = new int[n];
        int k = 0;
        for (int f = 0; f < faces.length; f++) {
            for (int i = 0; i < faces[f].length; i++)
                result[k++] = faces[f][i];
            result[k++] = -1;
        }
        return result;
    }

    /**
     * Convex faces as fans of triangles from their first corner, as one coordIndex.
     */
    public static final int[] fanIndices(int[][] faces) {
        final ArrayList triangles = new ArrayList();
        for (int f = 0; f < faces.length; f++)
            for (int i = 1; i + 1 < faces[f].length; i++)
                triangles.add(new int[] { faces[f][0], faces[f][i], faces[f][i + 1] });
        return joinFaces((int[][]) triangles.toArray(new int[triangles.size()][]));
    }

    /** Drops the normal's largest axis. */
    private static double[][] project(float[][] points, float[] normal) {
        final int drop = Math.abs(normal[0]) > Math.abs(normal[1])
            ? (Math.abs(normal[0]) > Math.abs(normal[2]) ? 0 : 2) : (Math.abs(normal[1]) > Math.abs(normal[2]) ? 1 : 2);
        final double[][] result = new double[points.length][2];
        for (int i = 0; i < points.length; i++) {
            result[i][0] = points[i][drop == 0 ? 1 : 0];
            result[i][1] = points[i][drop == 2 ? 1 : 2];
        }
        return result;
    }

    private static double signedArea(double[][] p) {
        double twice = 0;
        for (int i = 0; i < p.length; i++)
            twice += p[i][0] * p[(i + 1) % p.length][1] - p[(i + 1) % p.length][0] * p[i][1];
        return twice / 2;
    }

    private static double cross(double[] a, double[] b, double[] c) {
        return (b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0]);
    }

    /**
     * Fills base with the camera's view in its own space: rows 0 to 3 the corners of the view at
     * the distance (a field of view in radians across the width of the size), row 4 the eye.
     * Returns the mask: the corner rows in the order of the outline.
     */
    public static final int[][] buildMask(float fieldOfView, java.awt.Dimension size, double distance, double[][] base) {
        double w = distance * Math.tan(fieldOfView / 2.0), h = w * size.height / size.width;
        double[][] corners = {{-w, -h, -distance}, {w, -h, -distance}, {w, h, -distance}, {-w, h, -distance}, {0, 0, 0}};
        for (int i = 0; i < corners.length; i++)
            System.arraycopy(corners[i], 0, base[i], 0, 3);
        return new int[][] {{0, 1, 2, 3}};
    }

    /** The points of base turned by the orientation (axis and angle) and moved to the position. */
    public static final double[][] buildMatrix(float[] position, float[] orientation, double[][] base) {
        double[] k = {orientation[0], orientation[1], orientation[2]};
        double length = Math.sqrt(k[0] * k[0] + k[1] * k[1] + k[2] * k[2]);
        double cos = Math.cos(orientation[3]), sin = Math.sin(orientation[3]);
        double[][] result = new double[base.length][3];
        for (int i = 0; i < base.length; i++) {
            double[] v = base[i];
            double[] r = v.clone();
            if (length > 0) {
                double x = k[0] / length, y = k[1] / length, z = k[2] / length;
                double dot = (x * v[0] + y * v[1] + z * v[2]) * (1 - cos);
                r[0] = v[0] * cos + (y * v[2] - z * v[1]) * sin + x * dot;
                r[1] = v[1] * cos + (z * v[0] - x * v[2]) * sin + y * dot;
                r[2] = v[2] * cos + (x * v[1] - y * v[0]) * sin + z * dot;
            }
            for (int j = 0; j < 3; j++)
                result[i][j] = r[j] + position[j];
        }
        return result;
    }

    /**
     * Where the rays from the eye (the last row) through the masked corners meet the ground at
     * the height given: row 0 the x, row 1 the z of each; a ray that does not fall to the ground
     * gives no point.
     */
    public static final double[][] applyMask(double[][] matrix, int[][] mask, double ground) {
        double[] eye = matrix[matrix.length - 1];
        double[] xs = new double[mask[0].length], zs = new double[mask[0].length];
        int n = 0;
        for (int i = 0; i < mask[0].length; i++) {
            double[] p = matrix[mask[0][i]];
            double dy = p[1] - eye[1];
            if (dy < 0 && eye[1] > ground) {
                double t = (ground - eye[1]) / dy;
                xs[n] = eye[0] + t * (p[0] - eye[0]);
                zs[n++] = eye[2] + t * (p[2] - eye[2]);
            }
        }
        return new double[][] {java.util.Arrays.copyOf(xs, n), java.util.Arrays.copyOf(zs, n)};
    }

    /**
     * The box around the shapes of the nodes, with their transforms applied (SceneRenderer's
     * bounds of each node): its least corner into min, its greatest into max. Both stay as they are
     * where the nodes hold no shapes.
     */
    public static final void computeBounds(Described[] nodes, Vector3 min, Vector3 max) {
        boolean first = true;
        for (int i = 0; i < nodes.length; i++) {
            SceneRenderer renderer = new SceneRenderer();
            renderer.root = nodes[i];
            Box3D box = renderer.getBounds();
            if (box == null)
                continue;
            float[] low = {(float) box.x, (float) box.y, (float) box.z};
            float[] high = {(float) (box.x + box.width), (float) (box.y + box.height), (float) (box.z + box.depth)};
            if (!first) {
                low = new float[] {Math.min(low[0], min.xValue), Math.min(low[1], min.yValue), Math.min(low[2], min.zValue)};
                high = new float[] {Math.max(high[0], max.xValue), Math.max(high[1], max.yValue), Math.max(high[2], max.zValue)};
            }
            min.set(low[0], low[1], low[2]);
            max.set(high[0], high[1], high[2]);
            first = false;
        }
    }
}
