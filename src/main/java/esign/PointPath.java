/*
 * Growable list of integer points stored as flat x,y pairs, with a lazily cached bounding
 * rectangle. Each mutation either drops the cached rectangle, translates it, or keeps it when the
 * change stays inside. intersects first tests points inside the rectangle and then tests path
 * segments against two cross lines. setSize, the SizeListener method, moves every point by the
 * given amounts.
 */
package esign;

import java.io.Serializable;

public final class PointPath implements Serializable, SizeListener {
    /**
     * Point i sits at 2i and 2i+1; the array may hold spare slots beyond 2*count.
     */
    private int[] coords;
    private IntRectangle cachedShape;
    /**
     * Number of points in use, not the array capacity.
     */
    public int count;

    public PointPath() {
        this.coords = new int[0];
        this.count = 0;
    }

    public PointPath(final int n) {
        this.coords = new int[n * 2];
        this.count = 0;
    }

    public final void append(final PointPath pointPath) {
        this.cachedShape = null;
        // Capacity is ensured before copying so the appended pairs land right after the last
        // point.
        this.ensureCapacity(this.count + pointPath.count);
        System.arraycopy(pointPath.coords, 0, this.coords, this.count * 2, pointPath.count * 2);
        this.count += pointPath.count;
    }

    public final void addPoint(final IntPoint pointOffset) {
        this.addPoint(pointOffset.x, pointOffset.y);
    }

    public final void addPoint(final int n, final int n2) {

        this.cachedShape = null;
        // The slot offset is taken before growth; this is safe because growth keeps existing
        // positions.
        final int n3 = this.count * 2;
        this.ensureCapacity(this.count + 1);
        this.coords[n3] = n;
        this.coords[n3 + 1] = n2;
        ++this.count;
    }

    private void ensureCapacity(final int n) {
        final int n2 = n * 2;
        if (this.coords.length < n2) {
            final int[] coords = this.coords;
            // Grows to at least double. For example, 3 points in 6 ints needing a fourth become
            // max(8, 12) = 12 ints, room for 6 points.
            this.coords = new int[Math.max(n2, this.count * 4)];
            System.arraycopy(coords, 0, this.coords, 0, this.count * 2);
        }
    }

    public final IntRectangle getShape() {
        if (this.cachedShape != null) {
            return this.cachedShape;
        }
        // The rectangle starts at the first point and is widened by each point; an empty path
        // gives a default IntRectangle. The cached instance itself is returned, so callers share
        // it.
        this.cachedShape = new IntRectangle();
        if (this.count > 0) {
            this.cachedShape.setLocation(this.getPoint(0));
            for (int i = 0; i < this.count; ++i) {
                this.cachedShape.add(this.getPoint(i));
            }
        }
        return this.cachedShape;
    }

    public final PointPath copy() {
        // The copy is sized exactly to count, without spare slots.
        final PointPath pointPath = new PointPath(this.count);
        System.arraycopy(this.coords, 0, pointPath.coords, 0, this.count * 2);
        pointPath.count = this.count;
        pointPath.cachedShape = null;
        return pointPath;
    }

    /**
     * returns new copy of point in path
     */
    public final IntPoint getPoint(final int i) {
        if (i >= 0 && i < this.count) {
            final int n = i * 2;
            return new IntPoint(this.coords[n], this.coords[n + 1]);
        }
        throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + this.count);
    }

    /**
     * writes point data into existing point
     */
    public final IntPoint getPointInto(final IntPoint pointOffset, final int n) {
        if (n >= 0 && n < this.count) {
            final int n2 = n * 2;
            pointOffset.x = this.coords[n2];
            pointOffset.y = this.coords[n2 + 1];
            return pointOffset;
        }
        throw new IndexOutOfBoundsException("Index: " + n + ", Size: " + this.count);
    }

    public final void insertPoint(final IntPoint pointOffset, final int i) {
        // The cache stays valid when the new point lies inside it, since the bounds cannot grow.
        if (this.cachedShape != null && !this.cachedShape.contains(pointOffset)) {
            this.cachedShape = null;
        }
        if (i > this.count || i < 0) {
            throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + this.count);
        }
        final int n = i * 2;
        final int length = this.coords.length;
        final int[] coords = this.coords;
        // Each insert allocates one point larger and copies the whole old array, spare slots
        // included.
        System.arraycopy(coords, 0, this.coords = new int[length + 2], 0, n);
        System.arraycopy(coords, n, this.coords, n + 2, length - n);
        this.coords[n] = pointOffset.x;
        this.coords[n + 1] = pointOffset.y;
        ++this.count;
    }

    public final boolean intersects(IntRectangle fillBounds) {
        if (fillBounds.isEmpty()) {
            return false;
        }

//check if any point of the path lies inside the rect
        for (int i = 0; i < this.count * 2; i += 2) {
            if (fillBounds.contains(this.coords[i], this.coords[i + 1])) {
                return true;
            }
        }

//check if any segment of the path crosses a diagonal of the rect
        int rx1 = fillBounds.y;
        int ry1 = fillBounds.x;
        int rx2 = fillBounds.y + fillBounds.width - 1;
        int ry2 = fillBounds.x + fillBounds.height - 1;
        int rx3 = fillBounds.y + fillBounds.width - 1;
        int ry3 = fillBounds.x;
        int rx4 = fillBounds.y;
        int ry4 = fillBounds.x + fillBounds.height - 1;
        // Runs over count-1 segments from point i to point i+1; a path of one point has none.
        for (int i = 0; i < 2 * (this.count - 1); i += 2) {
            if (SegmentIntersection.segmentsIntersect(
                    rx1, ry1, rx2, ry2,
                    this.coords[i], this.coords[i + 1], this.coords[i + 2], this.coords[i + 3])) {
                return true;
            }
            if (SegmentIntersection.segmentsIntersect(
                    rx3, ry3, rx4, ry4,
                    this.coords[i], this.coords[i + 1], this.coords[i + 2], this.coords[i + 3])) {
                return true;
            }
        }
        return false;
    }

    public final void setScale(final double n) {
        for (int i = 0; i < this.coords.length; ++i) {
            // Every slot is scaled, spare ones too, and results are floored. For example, 5*0.5
            // gives 2 and -5*0.5 gives -3.
            this.coords[i] = (int) Math.floor(this.coords[i] * n);
        }
        this.cachedShape = null;
    }

    public final void setSize(final int n, final int n2) {
        // Moves each point by (n, n2) and shifts the cache instead of recomputing it, like offset
        // but without the zero shortcut.
        for (int i = 0; i < this.count * 2; i += 2) {
            final int[] coords = this.coords;
            final int n3 = n;
            coords[i] += n3;
            final int[] coords2 = this.coords;
            final int n4 = i + 1;
            coords2[n4] += n2;
        }
        if (this.cachedShape != null) {
            this.cachedShape.translate(n, n2);
        }
    }

    public final void offset(final int n, final int n2) {
        if (n == 0 && n2 == 0) {
            return;
        }
        if (this.cachedShape != null) {
            this.cachedShape.translate(n, n2);
        }
        for (int i = 0; i < this.count * 2; i += 2) {
            final int[] coords = this.coords;
            final int n3 = n;
            coords[i] += n3;
            final int[] coords2 = this.coords;
            final int n4 = i + 1;
            coords2[n4] += n2;
        }
    }

    public final void clear() {
        this.cachedShape = null;
        // The array keeps its capacity; only the count resets.
        this.count = 0;

    }

    public final IntPoint removePoint(final int i) {
        this.cachedShape = null;
        if (i < 0 || i >= this.count) {
            throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + this.count);
        }
        final int n = i * 2;
        final IntPoint pointOffset = new IntPoint(this.coords[n], this.coords[n + 1]);

        if (n != this.count * 2 - 2) {
            // Later pairs shift down one point; when the last point is removed nothing moves.
            System.arraycopy(this.coords, n + 2, this.coords, n, this.count * 2 - n - 2);
        }
        --this.count;

        return pointOffset;
    }

    public final void setPoint(final IntPoint pointOffset, final int n) {
        if (n < 0 || n >= this.count) {
            throw new IndexOutOfBoundsException("Index: " + n + ", Size: " + this.count);
        }
        // The cache is dropped only when the new position falls outside it.
        if (this.cachedShape != null && !this.cachedShape.contains(pointOffset)) {
            this.cachedShape = null;
        }
        this.coords[n * 2] = pointOffset.x;
        this.coords[n * 2 + 1] = pointOffset.y;
    }

    public final int[] toArray() {
        if (this.coords.length != this.count * 2) {
            final int[] coords = this.coords;
            // Trims the array to exactly 2*count ints. The internal array itself is returned, so
            // writes to it change the path.
            System.arraycopy(coords, 0, this.coords = new int[this.count * 2], 0, this.count * 2);
        }
        return this.coords;
    }
}
