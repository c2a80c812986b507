package esign;

import java.awt.BasicStroke;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.Vector;

/**
 * Base of the outline shapes (rectangles, polygons, polylines) drawn with a stroke width, and the
 * generator of arc points for round walls.
 */
public abstract class ArcGenerator {

    /**
     * Stroke width the polygons below were last built for; -1 until they are built.
     */
    public double scaleFactor = -1;

    /**
     * Bounds of the shape's own points, kept by the shapes that cache them.
     */
    public BoundsRect bounds;

    /**
     * The shape's points as a polygon, its interior (null for the open lines and polylines) and
     * its stroke band (null for a stroke width of 0). Null until rebuild has run.
     */
    public PolygonShape baseShape, fillShape, strokeShape;

    /**
     * Rebuilds the polygons of this shape for the given stroke width.
     *
     * @param strokeWidth the stroke width, 0 for none
     */
    public abstract void setScaleFactor(double strokeWidth);

    /**
     * Builds the polygons of this shape from its points for the given stroke width; the stroke
     * band is a single polygon to fill with the even-odd rule.
     *
     * @param points row 0 holds the x and row 1 the y coordinates
     * @param strokeWidth the stroke width, 0 for none
     */
    public final void rebuild(double[][] points, double strokeWidth) {
        int count = points[0].length;
        boolean open = this instanceof PolylineModel || this instanceof LineModel;
        baseShape = new PolygonShape(points[0], points[1], count);
        fillShape = open ? null : baseShape;
        strokeShape = null;
        if (strokeWidth <= 0 || count < 2) {
            return;
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0][0], points[1][0]);
        for (int i = 1; i < count; i++) {
            path.lineTo(points[0][i], points[1][i]);
        }
        if (!open) {
            path.closePath();
        }
        // Each closed ring of the band is followed by a step back to the first point, so the
        // joins between the rings cancel out under the even-odd rule.
        PathIterator it = new BasicStroke((float) strokeWidth).createStrokedShape(path).getPathIterator(null, strokeWidth / 100);
        Vector band = new Vector();
        double[] segment = new double[6];
        double[] start = null;
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(segment);
            if (type == PathIterator.SEG_CLOSE) {
                band.addElement(start);
                band.addElement(band.firstElement());
            } else {
                double[] point = {segment[0], segment[1]};
                if (type == PathIterator.SEG_MOVETO) {
                    start = point;
                }
                band.addElement(point);
            }
        }
        double[][] xy = new double[2][band.size()];
        for (int i = 0; i < xy[0].length; i++) {
            xy[0][i] = ((double[]) band.elementAt(i))[0];
            xy[1][i] = ((double[]) band.elementAt(i))[1];
        }
        strokeShape = new PolygonShape(xy[0], xy[1], xy[0].length);
    }

    /**
     * Returns the bounds of the shape's points, with its stroke band where it has one, after the
     * given transform; null before the polygons are built.
     */
    public final BoundsRect getBoundsWithTransform(Matrix transform) {
        PolygonShape shape = strokeShape != null ? strokeShape : baseShape;
        if (shape == null) {
            return null;
        }
        double[][] points = shape.getPoints();
        double[][] transformed = new double[2][points[0].length];
        transform.transformPoints(points, 0, transformed, 0, points[0].length);
        return new PolygonShape(transformed[0], transformed[1], points[0].length).getBounds();
    }

    /**
     * Returns the length scale of a transform from the absolute value of its determinant.
     */
    public static final double computeScale(double determinant) {
        return Math.sqrt(Math.abs(determinant));
    }

    /**
     * Returns count points along the elliptic arc around (cx, cy) with the radii rx and ry, from
     * the angle start over the angle extent (radians, counterclockwise on screen). A point at angle
     * a is (cx + rx cos a, cy - ry sin a); the first and the last point lie on the arc's ends.
     *
     * @param count number of points, at least 2
     * @return row 0 holds the x and row 1 the y coordinates; null for fewer than 2 points
     */
    public static final double[][] createArc(double cx, double cy, double rx, double ry,
            double start, double extent, int count) {
        if (count < 2) {
            return null;
        }
        double[][] points = new double[2][count];
        double step = extent / (count - 1);
        for (int i = 0; i < count; i++) {
            double a = start + step * i;
            points[0][i] = cx + rx * Math.cos(a);
            points[1][i] = cy - ry * Math.sin(a);
        }
        return points;
    }

    /**
     * Joins two wall outlines that meet where the first one ends and the second one starts. Each
     * outline holds four corners (row 0 x, row 1 y): 0 and 1 at the start, 2 and 3 at the end, 0
     * and 3 on one side, 1 and 2 on the other. The sides of both are extended or cut to where they
     * cross, so the two walls meet in a mitre; sides that run parallel are left as they are.
     *
     * @return copies of the two outlines, joined
     */
    public static final double[][][] joinPolygons(double[][] first, double[][] second) {
        double[][] a = {first[0].clone(), first[1].clone()};
        double[][] b = {second[0].clone(), second[1].clone()};
        joinSide(a, 0, 3, b, 0, 3);
        joinSide(a, 1, 2, b, 1, 2);
        return new double[][][] {a, b};
    }

    /**
     * Moves a's corner a1 and b's corner b0 to where the line a0-a1 crosses the line b0-b1.
     */
    private static void joinSide(double[][] a, int a0, int a1, double[][] b, int b0, int b1) {
        double dax = a[0][a1] - a[0][a0], day = a[1][a1] - a[1][a0];
        double dbx = b[0][b1] - b[0][b0], dby = b[1][b1] - b[1][b0];
        double det = dax * dby - day * dbx;
        if (Math.abs(det) < 1e-12) {
            return;
        }
        double t = ((b[0][b0] - a[0][a0]) * dby - (b[1][b0] - a[1][a0]) * dbx) / det;
        double x = a[0][a0] + t * dax, y = a[1][a0] + t * day;
        a[0][a1] = x;
        a[1][a1] = y;
        b[0][b0] = x;
        b[1][b0] = y;
    }
}
