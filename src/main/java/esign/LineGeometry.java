/*
 * Models a line through p1 and p2 together with its slope m. Vertical lines, and lines with |m|
 * above 100000, store the marker value 1.0000000200408773E21 instead of a real slope.
 * intersectInfinite solves both lines as parameters, packed into a Vector2d: x is the position
 * along the second line and y along the first. The other intersection methods filter those
 * parameters by range. The distance and projection methods measure a point against p1→p2.
 */
package esign;

public final class LineGeometry {

    public LineGeometry(double m, Vector2d p1) {
        this.m = m;
        this.p1 = p1;
        // The second point lies one step along x: m = 2 with p1 = (3,4) gives p2 = (4,6). A
        // vertical line instead moves 10 along y.
        p2 = m == 1.0000000200408773E21 ? new Vector2d(this.p1.x, this.p1.y + 10D) : new Vector2d(this.p1.x + 1.0D, this.p1.y + m);
    }

    public LineGeometry(Vector2d p1, Vector2d p2) {
        this.p1 = p1;
        this.p2 = p2;
        m = 1.0000000200408773E21;
        if (p1.x != p2.x) {
            // For example, (0,0) and (2,1) give m = 0.5. Equal x values keep the vertical marker.
            m = (p2.y - p1.y) / (p2.x - p1.x);
        }
        if (Math.abs(m) > 100000D) {
            m = 1.0000000200408773E21;
        }
    }

    @Override
    public final String toString() {
        return new String("m: " + m + "    p1: " + p1 + "     p2: " + p2);
    }

    public final double distanceToPoint(Vector2d v) {
        double dist;
        // This is the perpendicular distance to the infinite line through p1 and p2, not clipped
        // to the segment. For example, p1 = (0,0), p2 = (2,0) and v = (1,3) give 10 − 4/4 = 9, so
        // the distance is 3.
        return Math.sqrt(dist = squaredDistToSegment(p1.x, p1.y, p2.x, p2.y, v.x, v.y));
    }

    public final double distanceToSegment(Vector2d v) {
        double dx = p2.x - p1.x;
        double dy = p2.y - p1.y;
        double d;
        if ((d = dx * dx + dy * dy) == 0.0D) {
            return -1D;
        }
        double f;
        // f is the projection parameter. Points projecting before p1 give -1, but points past p2
        // are not rejected.
        if ((f = -((p1.x - v.x) * dx + (p1.y - v.y) * dy) / d) < 0.0D) {
            return -1D;
        }
        double dist;
        // Rounding can make the squared value slightly negative. That case is reported as 0.
        if ((dist = squaredDistToSegment(p1.x, p1.y, p2.x, p2.y, v.x, v.y)) < 0.0D) {
            return 0.0D;
        }
        return Math.sqrt(dist);
    }

    public final double projectionParam(Vector2d v) {
        double dx = p2.x - p1.x;
        double dy = p2.y - p1.y;
        double d;
        if ((d = dx * dx + dy * dy) == 0.0D) {
            return -1D;
        }
        // The result is 0 at p1 and 1 at p2. For example, v = (1,3) against (0,0)→(2,0) gives 0.5.
        return -((p1.x - v.x) * dx + (p1.y - v.y) * dy) / d;
    }

    private double squaredDistToSegment(double x1, double y1, double x2, double y2, double x, double y) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dx1 = x - x1;
        double dy1 = y - y1;
        double d2;
        // Subtracts the squared length of the projection from |v − p1|², which leaves the squared
        // perpendicular distance. If p1 equals p2, this divides zero by zero.
        return dx1 * dx1 + dy1 * dy1 - (d2 = dx1 * dx + dy1 * dy) * d2 / (dx * dx + dy * dy);
    }

    public static final Vector2d intersectLines(LineGeometry l1, LineGeometry l2) {
        double dx = l1.p2.x - l1.p1.x;
        double dy = l1.p2.y - l1.p1.y;
        Vector2d intersect;
        if ((intersect = intersectInfinite(l1, l2)) == null) {
            return null;
        }
        // The y parameter is scaled along the first line's direction to give the point.
        return new Vector2d(l1.p1.x + intersect.y * dx, l1.p1.y + intersect.y * dy);
    }

    public static final Vector2d intersectOnFirst(LineGeometry l1, LineGeometry l2) {
        double dx = l1.p2.x - l1.p1.x;
        double dy = l1.p2.y - l1.p1.y;
        Vector2d intersect;
        if ((intersect = intersectInfinite(l1, l2)) == null) {
            return null;
        }
        // Keeps points that lie within the first segment (y from 0 to 1) and on or after the
        // second line's p1 (x ≥ 0).
        if (intersect.x < 0.0D) {
            return null;
        }
        if (intersect.y < 0.0D) {
            return null;
        }
        if (intersect.y > 1.0D) {
            return null;
        } else {
            return new Vector2d(l1.p1.x + intersect.y * dx, l1.p1.y + intersect.y * dy);
        }
    }

    public static final double intersectionParamOnSecond(LineGeometry l1, LineGeometry l2) {
        double dx = 0D;
        double dy = 0D;
        Vector2d intersect;
        if ((intersect = intersectInfinite(l1, l2)) == null) {
            return -1D;
        }
        if (intersect.x < 0.0D) {
            return -1D;
        }
        if (intersect.y < 0.0D) {
            return -1D;
        }
        if (intersect.y > 1.0D) {
            return -1D;
        } else {
            // Returns the position along the second line, with the same range checks as
            // intersectOnFirst, or -1 if a check fails.
            return intersect.x;
        }
    }

    public static final Vector2d intersectSegments(LineGeometry l1, LineGeometry l2) {
        double dx = l1.p2.x - l1.p1.x;
        double dy = l1.p2.y - l1.p1.y;
        Vector2d intersect;
        if ((intersect = intersectInfinite(l1, l2)) == null) {
            return null;
        }
        // Both parameters must lie in [0, 1], so the point must fall on both segments, ends
        // included.
        if (intersect.x < 0.0D) {
            return null;
        }
        if (intersect.x > 1.0D) {
            return null;
        }
        if (intersect.y < 0.0D) {
            return null;
        }
        if (intersect.y > 1.0D) {
            return null;
        } else {
            return new Vector2d(l1.p1.x + intersect.y * dx, l1.p1.y + intersect.y * dy);
        }
    }

    public static final Vector2d intersectInfinite(LineGeometry l1, LineGeometry l2) {
        double dx = l1.p2.x - l1.p1.x;
        double dy = l1.p2.y - l1.p1.y;
        double dx1 = l2.p2.x - l2.p1.x;
        double dy1 = l2.p2.y - l2.p1.y;
        double dx2 = l1.p1.x - l2.p1.x;
        double dy2 = l1.p1.y - l2.p1.y;
        double d;
        // d is the cross product of the two directions. It is zero for parallel or degenerate
        // lines.
        if ((d = dy1 * dx - dx1 * dy) == 0.0D) {
            return null;
        }
        double s;
        double t;
        // Solves p1 + t·u = q1 + s·v using cross products. s is the position on the second line
        // and goes in x; t is the position on the first line and goes in y.
        return new Vector2d(s = (-dy * dx2 + dx * dy2) / d, t = (-dy1 * dx2 + dx1 * dy2) / d);
    }

    public static final LineGeometry offsetLine(Vector2d v1, Vector2d v2, double offset) {
        double lineLength = Math.sqrt(Math.pow(v2.x - v1.x, 2D) + Math.pow(v2.y - v1.y, 2D));
        double n_x = -(v2.x - v1.x) / lineLength;
        double n_y = -(v2.y - v1.y) / lineLength;
        // This uses n_y before the next line overwrites it. The offset works out to offset·(dy,
        // −dx)/length; for example, (0,0)→(10,0) with offset 2 shifts the line to (0,−2).
        n_x = -offset * n_y;
        n_y = offset * (-(v2.x - v1.x) / lineLength);
        Vector2d offP1 = new Vector2d(v1.x + n_x, v1.y + n_y);
        double m;
        if (v1.x != v2.x) {
            m = (v2.y - v1.y) / (v2.x - v1.x);
        } else {
            m = 1.0000000200408773E21;
        }
        if (Math.abs(m) > 100000D) {
            m = 1.0000000200408773E21;
        }
        return new LineGeometry(m, offP1);
    }

    /**
     * Changing p1 or p2 directly does not update m.
     */
    public double m;
    public Vector2d p1;
    public Vector2d p2;
}
