package esign;

/**
 * An ellipse around (cx, cy) with the radii rx and ry, or the arc of it from startAngle over
 * angleExtent (radians; a full turn at first), drawn as a closed polygon of arc points.
 */
public final class EllipseGeometry extends ArcGenerator {
    public double cx, cy, rx, ry;
    public double startAngle = 0.0;
    public double angleExtent = 2 * Math.PI;

    public EllipseGeometry() {
    }

    public EllipseGeometry(double cx, double cy, double rx, double ry) {
        this.cx = cx;
        this.cy = cy;
        this.rx = rx;
        this.ry = ry;
    }

    /**
     * Builds the polygons from the current centre, radii and angles, with one point per 5 degrees.
     */
    @Override
    public final void setScaleFactor(double strokeWidth) {
        scaleFactor = strokeWidth;
        int count = Math.max(2, 1 + (int) Math.ceil(Math.abs(angleExtent) * 36 / Math.PI));
        rebuild(createArc(cx, cy, rx, ry, startAngle, angleExtent, count), strokeWidth);
    }
}
