/*
 * Keeps a point's exact double coordinates beside the integer x and y inherited from IntPoint.
 * Scaling, shifting, assigning and syncIntegerCoords recompute the integers as floor(value +
 * 1e-9), so the integers follow the doubles. A point built from a plain IntPoint takes that
 * point's integers as its precise values.
 */
package esign;

public final class DoublePoint
extends IntPoint {
    public double preciseX;
    public double preciseY;

    public DoublePoint() {
    }

    public DoublePoint(IntPoint b) {
        DoublePoint o;
        if (b instanceof DoublePoint) {
            // Copying from another DoublePoint keeps its fractional parts rather than its rounded
            // integers.
            o = (DoublePoint)b;
            this.preciseX = o.preciseX;
            this.preciseY = o.preciseY;
            this.syncIntegerCoords();
        } else {
            this.preciseX = this.x = b.x;
            this.preciseY = this.y = b.y;
        }
    }

    public DoublePoint(int x, int y) {
        super(x, y);
        this.preciseX = x;
        this.preciseY = y;
    }

    public DoublePoint(double preciseX, double preciseY) {
        super(preciseX, preciseY);
        this.preciseX = preciseX;
        this.preciseY = preciseY;
    }

    @Override
    public final IntPoint copy() {
        return new DoublePoint(this.preciseX, this.preciseY);
    }

    @Override
    public final void setScale(double factor) {
        // Scaling 1.5 by 2 gives 3.0 and x = 3, and scaling 0.75 by 2 gives 1.5 and x = 1. Scaling
        // -0.25 by 2 gives -0.5 and x = -1, because floor rounds down.
        this.preciseX *= factor;
        this.preciseY *= factor;
        this.x = (int)Math.floor(this.preciseX + 1.0E-9);
        this.y = (int)Math.floor(this.preciseY + 1.0E-9);
    }

    @Override
    public final void setSize(int dx, int dy) {
        this.preciseX += (double)dx;
        this.preciseY += (double)dy;
        this.x = (int)Math.floor(this.preciseX + 1.0E-9);
        this.y = (int)Math.floor(this.preciseY + 1.0E-9);
    }

    @Override
    public final IntPoint assign(IntPoint other) {
        if (other instanceof DoublePoint) {
            this.preciseX = ((DoublePoint)other).preciseX;
            this.preciseY = ((DoublePoint)other).preciseY;
        } else {
            this.preciseX = other.x;
            this.preciseY = other.y;
        }
        this.x = (int)Math.floor(this.preciseX + 1.0E-9);
        this.y = (int)Math.floor(this.preciseY + 1.0E-9);
        return this;
    }

    // the small epsilon keeps values like 2.9999999999 from rounding down
    public final void syncIntegerCoords() {
        this.x = (int)Math.floor(this.preciseX + 1.0E-9);
        this.y = (int)Math.floor(this.preciseY + 1.0E-9);
    }
}
