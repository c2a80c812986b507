/*
 * Polygon held as parallel x and y arrays plus a count of valid points; bounds are computed lazily
 * and cleared by setPoints, and containsPoint applies the even-odd rule by counting edge
 * crossings. The default constructor leaves room for four points but counts none.
 */
package esign;

/**
 * A simple polygon shape.
 *
 */
public final class PolygonShape extends ArcGenerator {
    private int pointCount;
    private double[] xs;
    private double[] ys;

    public PolygonShape() {
        this.xs = new double[4];
        this.ys = new double[4];
        this.pointCount = 0;
    }

    public PolygonShape(double[] xs, double[] ys, int count) {
        this.pointCount = count;
        this.xs = new double[count];
        this.ys = new double[count];
        // Only the first count points are copied, so later changes to the caller's arrays do not
        // reach this shape.
        System.arraycopy(xs, 0, this.xs, 0, count);
        System.arraycopy(ys, 0, this.ys, 0, count);
    }

    public final double[][] getPoints() {
        return new double[][]{xs, ys};
    }

    public final void setPoints(double[] xs, double[] ys) {
        // Resetting scaleFactor to -1 makes the next setScaleFactor rebuild for any other scale,
        // and clearing bounds makes getBounds recompute; the given arrays are kept, not copied.
        this.scaleFactor = -1;
        this.bounds = null;
        this.xs = xs;
        this.ys = ys;
        this.pointCount = xs.length;
    }

    /**
     * Updates the bounds.
     * @param xs the x coordinates
     * @param ys the y coordinates
     * @param count Number of valid points
     */
    public final void updateBounds(double[] xs, double[] ys, int count) {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        // With count 0 no point is read, and the rectangle starts at Double.MAX_VALUE with an
        // infinite negative size.
        for (int i = 0; i < count; i++) {
            double x = xs[i];
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            double y = ys[i];
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        bounds = new BoundsRect(minX, minY, maxX - minX, maxY - minY);
    }

    public final BoundsRect getBounds() {
        if (bounds == null)
            updateBounds(xs, ys, pointCount);
        return bounds;
    }

    public final boolean containsPoint(double x, double y) {
        // Fewer than three points enclose no area, and points outside the bounds are rejected
        // before the edge walk.
        if (pointCount <= 2 || !getBounds().contains(x, y))
            return false;

        int hits = 0;
        double lastX = xs[pointCount - 1];
        double lastY = ys[pointCount - 1];
        double curX, curY;

        // Walk the edges of the polygon
        for (int i = 0; i < pointCount; lastX = curX, lastY = curY, i++) {
            curX = xs[i];
            curY = ys[i];
            if (curY == lastY)
                continue;

            double leftX;
            if (curX < lastX) {
                if (x >= lastX)
                    continue;
                leftX = curX;
            } else {
                if (x >= curX)
                    continue;
                leftX = lastX;
            }

            double test1, test2;
            if (curY < lastY) {
                if (y < curY || y >= lastY)
                    continue;
                if (x < leftX) {
                    hits++;
                    continue;
                }
                test1 = x - curX;
                test2 = y - curY;
            } else {
                if (y < lastY || y >= curY)
                    continue;
                if (x < leftX) {
                    hits++;
                    continue;
                }
                test1 = x - lastX;
                test2 = y - lastY;
            }

            if (test1 < (test2 / (lastY - curY) * (lastX - curX)))
                hits++;
        }

        return (hits & 1) != 0;
    }

    @Override
    public final void setScaleFactor(double scale) {
        if (scaleFactor != scale) {
            scaleFactor = scale;
            rebuild(getPoints(), scale);
        }
    }
}
