package esign;

/**
 * Base of the outline shapes (rectangles, polygons, polylines) drawn with a stroke width, and the
 * generator of arc points for round walls.
 */
public abstract class ArcGenerator {

    /**
     * Outline of the shape: row 0 holds the x and row 1 the y coordinates. Null until
     * transformPoints has run.
     */
    public double[][] outline;

    /**
     * Stroke width the outline was last built for.
     */
    public double strokeWidth;

    /**
     * Rebuilds the outline of this shape for the given stroke width.
     *
     * @param strokeWidth the stroke width, 0 for none
     */
    public abstract void applyTransform(double strokeWidth);

    /**
     * Takes the given points as the outline of this shape, built for the given stroke width.
     *
     * @param points row 0 holds the x and row 1 the y coordinates
     * @param strokeWidth the stroke width, 0 for none
     */
    public final void transformPoints(double[][] points, double strokeWidth) {
        this.outline = points;
        this.strokeWidth = strokeWidth;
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
}
