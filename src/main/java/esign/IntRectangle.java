/*
 * Represents a mutable integer rectangle. The field named y holds the left edge and the field
 * named x holds the top edge, as every constructor and method here reads them, and right and
 * bottom edges are exclusive. Most operations change this instance and return it for chaining,
 * while the *Copy methods first copy it through the copy constructor.
 */
package esign;

import java.awt.Rectangle;
import java.io.Serializable;

public class IntRectangle implements Cloneable, Serializable, SizeListener {
    public int y;
    public int x;
    public int width;
    public int height;
    public static final IntRectangle EMPTY = new IntRectangle();

    public IntRectangle() {
    }

    public IntRectangle(final IntPoint p, final Dimension2 b) {
        // The point's x becomes the field y, which is the left edge, and its y becomes the field
        // x.
        this(p.x, p.y, b.width, b.height);
    }

    public IntRectangle(final IntRectangle a) {
        this(a.y, a.x, a.width, a.height);
    }

    public IntRectangle(final Rectangle a) {
        this(a.x, a.y, a.width, a.height);
    }

    public IntRectangle(final int y, final int x, final int width, final int height) {
        this.y = y;
        this.x = x;
        this.width = width;
        this.height = height;
    }

    public IntRectangle(final IntPoint a, final IntPoint b) {
        // Both points are included, hence the +1. For example, points (2,3) and (5,1) give left 2,
        // top 1, width 4, height 3.
        this.y = Math.min(a.x, b.x);
        this.x = Math.min(a.y, b.y);
        this.width = Math.abs(b.x - a.x) + 1;
        this.height = Math.abs(b.y - a.y) + 1;
    }

    public final int getMaxY() {
        return this.x + this.height;
    }

    public final boolean contains(final IntPoint point) {
        return this.contains(point.x, point.y);
    }

    public final boolean contains(final IntRectangle a) {
        if (this.y <= a.y && this.x <= a.x && this.getMaxX() >= a.getMaxX() && this.getMaxY() >= a.getMaxY()) {
            return true;
        }
        return false;
    }

    public final boolean contains(final int x, final int y) {
        // The test is half-open: a point on the left or top edge is inside, one on the right or
        // bottom edge is not.
        return y >= this.x && y < this.x + this.height && x >= this.y && x < this.y + this.width;
    }

    public IntRectangle applyInsets(final Margins a) {
        // Null margins leave the rectangle unchanged; otherwise it is changed in place, with the
        // left and top margins moving the origin.
        if (a == null) {
            return this;
        }
        this.y += a.left;
        this.x += a.top;
        this.width -= a.vertical();
        this.height -= a.horizontal();
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof IntRectangle) {
            final IntRectangle a;
            return this.y == (a = (IntRectangle)o).y && this.x == a.x && this.width == a.width && this.height == a.height;
        }
        return false;
    }

    public final IntRectangle inflated(final int n, final int n2) {
        // Negating the amounts turns shrink into growth on every side. For example, inflated(1,2)
        // on (0,0,10,10) gives left -1, top -2, width 12, height 14.
        return this.shrink(-n, -n2);
    }

    public final IntRectangle grow(final Margins a) {
        this.y -= a.left;
        this.x -= a.top;
        this.height += a.horizontal();
        this.width += a.vertical();
        return this;
    }

    public final IntPoint getCenter() {
        return new IntPoint(this.y + this.width / 2, this.x + this.height / 2);
    }

    public IntRectangle copy() {
        try {
            return (IntRectangle)this.clone();
        }
        catch (CloneNotSupportedException ex) {
            // Falls back to the copy constructor if cloning fails.
            return new IntRectangle(this);
        }
    }

    public final IntRectangle insetCopy(final Margins a) {
        return new IntRectangle(this).applyInsets(a);
    }

    public final IntRectangle inflatedCopy(final int n, final int n2) {
        return new IntRectangle(this).inflated(n, n2);
    }

    public final IntRectangle growCopy(final Margins a) {
        return new IntRectangle(this).grow(a);
    }

    public final IntPoint getLocation() {
        return new IntPoint(this.y, this.x);
    }

    // Bit flags: 8 left of, 16 right of, 1 above, 4 below the rectangle; 0 if inside.
    public final int outcode(final IntPoint a) {
        // Horizontal bits come from the left edge and width, vertical bits from the top edge and
        // height. A point both left of and above the rectangle gives 8|1 = 9.
        final int n = 0;
        if (this.contains(a)) {
            return 0;
        }
        int n2;
        if (a.x < this.y) {
            n2 = 8;
        }
        else if (a.x >= this.y + this.width) {
            n2 = 16;
        }
        else {
            n2 = n;
        }
        int n3 = n2;
        if (a.y < this.x) {
            n3 = (n2 | 0x1);
        }
        else if (a.y >= this.x + this.height) {
            n3 = (n2 | 0x4);
        }
        return n3;
    }

    public final IntRectangle resizedCopy(final int n, final int n2) {
        return new IntRectangle(this).resize(n, n2);
    }

    public final Dimension2 getSize() {
        return new Dimension2(this.width, this.height);
    }

    public final IntPoint getTopRight() {
        return new IntPoint(this.y + this.width, this.x);
    }

    public final IntRectangle translatedCopy(final IntPoint a) {
        return new IntRectangle(this).translate(a);
    }

    @Override
    public final int hashCode() {
        // Uses the same four fields as equals, so equal rectangles hash alike.
        return (this.y + this.height + 1) * (this.x + this.width + 1) ^ this.y ^ this.x;
    }

    public final IntRectangle intersection(final IntRectangle a) {
        final int max = Math.max(this.y, a.y);
        final int min = Math.min(this.y + this.width, a.y + a.width);
        final int max2 = Math.max(this.x, a.x);
        final int min2 = Math.min(this.x + this.height, a.x + a.height);
        // Touching rectangles count as overlapping here and leave a zero-width or zero-height
        // result on the shared edge. For example, left 0 width 10 against left 10 width 5 gives
        // left 10 width 0.
        if (min - max >= 0 && min2 - max2 >= 0) {
            this.y = max;
            this.x = max2;
            this.width = min - max;
            this.height = min2 - max2;
        }
        else {
            // With no overlap at all, this rectangle becomes all zeros.
            this.y = 0;
            this.x = 0;
            this.width = 0;
            this.height = 0;
        }
        return this;
    }

    public final boolean intersects(final IntRectangle a) {
        // Strict comparisons mean rectangles that only share an edge do not intersect.
        return a.y < this.y + this.width && a.x < this.x + this.height && a.y + a.width > this.y && a.x + a.height > this.x;
    }

    public final boolean isEmpty() {
        return this.width <= 0 || this.height <= 0;
    }

    @Override
    public void setScale(final double n) {
        this.scaleUniform(n);
    }

    @Override
    public void setSize(final int n, final int n2) {
        this.translate(n, n2);
    }

    public IntRectangle enlarge(final Dimension2 b) {
        this.width += b.width;
        this.height += b.height;
        return this;
    }

    public final IntRectangle resize(final int n, final int n2) {
        this.width += n;
        this.height += n2;
        return this;
    }

    public final int getMaxX() {
        return this.y + this.width;
    }

    public final IntRectangle scaleUniform(final double n) {
        return this.scale(n, n);
    }

    public final IntRectangle scale(final double n, final double n2) {
        final int y = this.y;
        final int x = this.x;
        // The origin is floored and the far edge is ceiled, so the result covers every point of
        // the scaled original. For example, left 1, width 2, factor 1.5 gives left 1, right
        // ceil(4.5)=5, width 4.
        this.y = (int)Math.floor(this.y * n);
        this.x = (int)Math.floor(this.x * n2);
        this.width = (int)Math.ceil((y + this.width) * n) - this.y;
        this.height = (int)Math.ceil((x + this.height) * n2) - this.x;
        return this;
    }

    public final IntRectangle setRect(final IntRectangle a) {
        this.y = a.y;
        this.x = a.x;
        this.width = a.width;
        this.height = a.height;
        return this;
    }

    public final IntRectangle setLocation(final IntPoint a) {
        this.y = a.x;
        this.x = a.y;
        return this;
    }

    public final IntRectangle setLocation(final int y, final int x) {
        this.y = y;
        this.x = x;
        return this;
    }

    public final IntRectangle setSize(final Dimension2 b) {
        this.width = b.width;
        this.height = b.height;
        return this;
    }

    public final IntRectangle setSize2(final int width, final int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public final IntRectangle shrink(final int n, final int n2) {
        this.y += n;
        // Each side moves inward by n, so the width loses 2n. For example, shrink(2,1) on
        // (0,0,10,10) gives (2,1,6,8).
        this.width -= n + n;
        this.x += n2;
        this.height -= n2 + n2;
        return this;
    }

    @Override
    public final String toString() {
        return "Rectangle(" + this.y + ", " + this.x + ", " + this.width + ", " + this.height + ")";
    }

    public IntRectangle translate(final IntPoint a) {
        this.y += a.x;
        this.x += a.y;
        return this;
    }

    public final IntRectangle translate(final int n, final int n2) {
        this.y += n;
        this.x += n2;
        return this;
    }

    public final IntRectangle add(final int y, final int x) {
        // The point is treated as one pixel, so the right edge becomes y+1. For example, left 0
        // width 5 plus y=7 gives width 8, and y=-2 gives left -2 width 7.
        if (y < this.y) {
            this.width += this.y - y;
            this.y = y;
        }
        else if (y >= this.y + this.width) {
            this.width = y + 1 - this.y;
        }
        if (x < this.x) {
            this.height += this.x - x;
            this.x = x;
        }
        else if (x >= this.x + this.height) {
            this.height = x + 1 - this.x;
        }
        return this;
    }

    public final void add(final IntPoint a) {
        this.add(a.x, a.y);
    }

    public final IntRectangle union(final IntRectangle a) {
        // A null argument leaves this rectangle unchanged.
        if (a == null) {
            return this;
        }
        return this.union(a.y, a.x, a.width, a.height);
    }

    public final IntRectangle union(final int y, final int x, final int width, final int height) {
        // Far edges are computed before the origin moves, because the width and height are
        // measured from the new, smaller origin.
        final int max = Math.max(this.y + this.width, y + width);
        final int max2 = Math.max(this.x + this.height, x + height);
        this.y = Math.min(this.y, y);
        this.x = Math.min(this.x, x);
        this.width = max - this.y;
        this.height = max2 - this.x;
        return this;
    }
}
