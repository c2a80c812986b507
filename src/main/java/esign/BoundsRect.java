package esign;

/**
 * Axis-aligned rectangle in doubles; width and height are not kept positive, so callers check
 * isEmpty.
 */
public final class BoundsRect extends ArcGenerator {

    public double x;

    public double y;

    public double width;

    public double height;

    public BoundsRect() {
    }

    public BoundsRect(final double x, final double y, final double w, final double h) {
        setBounds(x, y, w, h);
    }

    /**
     * @return true if the width or the height is not positive.
     */
    public final boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public final void setBounds(final double x2, final double y2, final double w2, final double h2) {
        x = x2;
        y = y2;
        width = w2;
        height = h2;
    }

    public final void copyFrom(BoundsRect bounds) {
        x = bounds.x;
        y = bounds.y;
        width = bounds.width;
        height = bounds.height;
    }

    /**
     * @return A new rectangle enclosing this one and the given one.
     */
    public final BoundsRect union(final BoundsRect a) {
        BoundsRect r = new BoundsRect();
        unionInto(this, a, r);
        return r;
    }

    /**
     * Stores the rectangle enclosing u and v in dest.
     */
    public static final void unionInto(final BoundsRect u, final BoundsRect v, final BoundsRect dest) {
        double x1 = Math.min(u.x, v.x);
        double y1 = Math.min(u.y, v.y);
        // Empty rectangles are not skipped and still stretch the result. Example: (0,0,2,2) and
        // (1,1,3,1) give x=0, y=0, w=4, h=2.
        dest.setBounds(x1, y1, Math.max(u.x + u.width, v.x + v.width) - x1,
                Math.max(u.y + u.height, v.y + v.height) - y1);
    }

    /**
     * @param qx x-coordinate of query point.
     * @param qy y-coordinate of query point.
     */
    public final boolean contains(final double qx, final double qy) {
        final double a = x, b = y;
        // Half-open: the left and top edges are inside, the right and bottom edges outside, so
        // adjacent rectangles never share a point.
        return (qx >= a && qy >= b && qx < a + width && qy < b + height);
    }

    public final boolean intersects(final double x1, final double y1, final double w, final double h) {
        // An empty rectangle on either side never intersects, whatever the coordinates.
        if (isEmpty() || w <= 0 || h <= 0) {
            return false;
        } else {
            final double a = x, b = y;
            return (x1 + w > a && y1 + h > b && x1 < a + width && y1 < b + height);
        }
    }

    @Override
    public final String toString() {
        return getClass().getName() + "[x=" + x + ",y=" + y + ",w=" + width + ",h=" + height + "]";
    }

	@Override
	public final void setScaleFactor(double transformMatrix) {
		// A rectangle with zero width or height is left untransformed.
		if (width == 0 || height == 0) {
			return;
		}
        rebuild(
            getCorners(),
            transformMatrix
        );
	}

	/**
	 * @return The corner x coordinates followed by the corner y coordinates.
	 */
	public final double[][] getCorners() {
        final double x1 = x, y1 = y;
        final double x2 = x1 + width, y2 = y1 + height;
		// Corners in order (x1,y1), (x1,y2), (x2,y2), (x2,y1), going round the rectangle.
		return new double[][] { { x1, x1, x2, x2 }, { y1, y2, y2, y1 } };
	}
}
