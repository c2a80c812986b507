/*
 * A mutable integer point. negate, scale, translate, setTo, assign, addPoint and offsetBy change
 * this instance and return it for chaining. negated, offsetCopy and translated apply the same
 * change to a copy and leave this point alone. The SizeListener callbacks reuse these methods:
 * setScale scales and setSize translates.
 */
package esign;

import java.awt.Point;
import java.io.Serializable;

public class IntPoint implements Cloneable, Serializable, SizeListener {

    public static final IntPoint ORIGIN = new IntPoint();

    public int x;
    public int y;

    public IntPoint() {
    }

    public IntPoint(IntPoint p) {
        this.x = p.x;
        this.y = p.y;
    }

    public IntPoint(Point p) {
        this.x = p.x;
        this.y = p.y;
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The casts truncate toward zero, so -1.7 becomes -1.
     */
    public IntPoint(double x, double y) {
        this.x = (int)x;
        this.y = (int)y;
    }

    /**
     * Equal only to another IntPoint with the same x and y; null or any other type gives false.
     */
    @Override
    public final boolean equals(Object Other) {
        IntPoint pt;
        if (Other instanceof IntPoint) {
            pt = (IntPoint)Other;
            if (pt.x == this.x && pt.y == this.y) {
                return true;
            }
            return false;
        }
        return false;
    }

    public IntPoint copy() {
        return new IntPoint(this.x, this.y);
    }

    public final Dimension2 differenceTo(IntPoint q) {
        return new Dimension2(this.x - q.x, this.y - q.y);
    }

    /**
     * The squares are summed in long and clamped, so a 50000-unit gap (2.5e9) returns
     * Integer.MAX_VALUE.
     */
    public final int squaredDistanceTo(IntPoint q) {
        long w = q.x - this.x;
        long h = q.y - this.y;
        long d = w * w + h * h;
        if (d > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return (int)d;
        }
    }

    public final IntPoint negated() {
        return copy().negate();
    }

    public final IntPoint offsetCopy(Dimension2 d) {
        return copy().offsetBy(d);
    }

    public final IntPoint translated(int d, int e) {
        return copy().translate(d, e);
    }

    /**
     * Parsed as (x*y) ^ (x+y). It uses only x and y, matching equals.
     */
    public final int hashCode() {
        return this.x * this.y ^ this.x + this.y;
    }

    public final IntPoint negate() {
        this.x = -this.x;
        this.y = -this.y;
        return this;
    }

    public void setScale(double scale) {
        scale(scale);
    }

    /**
     * Adds width and height to the coordinates rather than replacing them.
     */
    public void setSize(int width, int height) {
        translate(width, height);
    }

    /**
     * floor rounds toward negative infinity: x -3 at scale 0.5 gives -2.
     */
    public final IntPoint scale(double scale) {
        this.x = (int)Math.floor(this.x * scale);
        this.y = (int)Math.floor(this.y * scale);
        return this;
    }

    public final IntPoint setTo(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public IntPoint assign(IntPoint q) {
        this.x = q.x;
        this.y = q.y;
        return this;
    }

    public final String toString() {
        return "Point(" + this.x + ", " + this.y + ")";
    }

    public final IntPoint addPoint(IntPoint q) {
        return translate(q.x, q.y);
    }

    public final IntPoint offsetBy(Dimension2 o) {
        return translate(o.width, o.height);
    }

    public final IntPoint translate(int transX, int transY) {
        this.x += transX;
        this.y += transY;
        return this;
    }

}
