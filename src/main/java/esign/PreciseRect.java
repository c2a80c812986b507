/*
 * Rectangle keeping double-precision position and size beside the inherited integer fields. Most
 * mutators change the precise values first and then rebuild the integer fields with syncIntBounds,
 * so the precise values are the ones that count. Integer fields are derived with floor plus a 1e-9
 * tolerance, so values a hair below a whole number round up to it.
 */
package esign;

/**
 * Extension of IntRectangle with an additional precise location and dimensions
 * using floating-point values.
 */
public final class PreciseRect extends IntRectangle
{

    public double preciseX;
    public double preciseY;
    public double preciseWidth;
    public double preciseHeight;

    public PreciseRect()
    {
    }

    public PreciseRect(IntRectangle source)
    {
        // A PreciseRect source gives its precise values, keeping fractions. Any other rectangle
        // gives only whole numbers.
        if (source instanceof PreciseRect)
        {
            PreciseRect p = (PreciseRect) source;
            this.preciseX = p.preciseX;
            this.preciseY = p.preciseY;
            this.preciseWidth = p.preciseWidth;
            this.preciseHeight = p.preciseHeight;
        } else
        {
            this.preciseX = source.y;
            this.preciseY = source.x;
            this.preciseWidth = source.width;
            this.preciseHeight = source.height;
        }
        syncIntBounds();
    }

    @Override
    public IntRectangle copy()
    {
        return duplicate();
    }

    public PreciseRect duplicate()
    {
        // The integer fields are rebuilt from the copied precise values rather than copied.
        PreciseRect r = new PreciseRect();
        r.preciseX = this.preciseX;
        r.preciseY = this.preciseY;
        r.preciseWidth = this.preciseWidth;
        r.preciseHeight = this.preciseHeight;
        r.syncIntBounds();
        return r;
    }

    @Override
    public IntRectangle applyInsets(Margins t)
    {
        if (t == null)
            return this;
        setPreciseX(preciseX + t.left);
        setPreciseY(preciseY + t.top);
        setPreciseWidth(preciseWidth - t.vertical());
        setPreciseHeight(preciseHeight - t.horizontal());
        return this;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof PreciseRect)
        {
            PreciseRect p = (PreciseRect) obj;
            // Two PreciseRects must match on the integer fields and on each precise value within a
            // small tolerance.
            if (super.equals(obj) && (Math.abs(
                    p.preciseX - preciseX) < 0.000000001D) && (Math.abs(p.preciseY - preciseY) < 0.000000001D) && (Math.abs(p.preciseWidth - preciseWidth) < 0.000000001D) && (Math.abs(p.preciseHeight - preciseHeight) < 0.00000001D))
                return true;
            else
                return false;
        } else
        {
            return super.equals(obj);
        }
    }

    @Override
    public void setScale(double d)
    {
        preciseX *= d;
        preciseY *= d;
        preciseWidth *= d;
        preciseHeight *= d;
        // Scaling the precise values and then syncing avoids compounding integer rounding. For
        // example, 1.5 scaled by 2 gives 3.
        syncIntBounds();
    }

    @Override
    public void setSize(int dx, int dy)
    {
        preciseX += dx;
        preciseY += dy;
        y += dx;
        x += dy;
    }

    public double getBottom()
    {
        return preciseHeight + preciseY;
    }

    public double getRight()
    {
        return preciseWidth + preciseX;
    }

    @Override
    public IntRectangle enlarge(Dimension2 b)
    {
        // A ScalablePoint gives its x and y as width and height increments, so fractional growth
        // is kept.
        if (b instanceof ScalablePoint)
        {
            ScalablePoint sg = (ScalablePoint) b;
            preciseWidth += sg.x;
            preciseHeight += sg.y;
        } else
        {
            preciseWidth += b.width;
            preciseHeight += b.height;
        }
        syncIntBounds();
        return this;
    }

    public void setPreciseHeight(double d)
    {
        preciseHeight = d;
        // The tolerance turns 2.9999999999 into 2 + 1 = 3 rather than 2.
        height = (int) Math.floor(preciseHeight + 0.000000001D);
    }

    public void setPreciseWidth(double d)
    {
        preciseWidth = d;
        width = (int) Math.floor(preciseWidth + 0.000000001D);
    }

    public void setPreciseX(double d)
    {
        preciseX = d;
        y = (int) Math.floor(preciseX + 0.000000001D);
    }

    public void setPreciseY(double d)
    {
        preciseY = d;
        x = (int) Math.floor(preciseY + 0.000000001D);
    }

    @Override
    public IntRectangle translate(IntPoint offset)
    {
        if (offset instanceof DoublePoint)
        {
            // A DoublePoint adds its fractional offsets. Other points add only their integer x and
            // y.
            DoublePoint i = (DoublePoint) offset;
            preciseX += i.preciseX;
            preciseY += i.preciseY;
        } else
        {
            preciseX += offset.x;
            preciseY += offset.y;
        }
        syncIntBounds();
        return this;
    }

    public PreciseRect unionWith(PreciseRect other)
    {
        // The far edges are taken before the origin is overwritten, since getRight and getBottom
        // read it. For example, spans 0..10 and 5..20 give origin 0 and size 20.
        double r2 = Math.max(getRight(), other.getRight());
        double b2 = Math.max(getBottom(), other.getBottom());
        preciseX = Math.min(preciseX, other.preciseX);
        preciseY = Math.min(preciseY, other.preciseY);
        preciseWidth = r2 - preciseX;
        preciseHeight = b2 - preciseY;
        syncIntBounds();
        return this;
    }

    public void syncIntBounds()
    {
        y = (int) Math.floor(preciseX + 0.000000001D);
        x = (int) Math.floor(preciseY + 0.000000001D);
        // Size comes from the floored far edge minus the floored near edge, so integer edges match
        // rounded precise edges. For example, start 0.5 and size 1.0 give edges 0 and 1, size 1.
        width = (int) Math.floor(preciseWidth + preciseX + 0.000000001D) - y;
        height = (int) Math.floor(preciseHeight + preciseY + 0.000000001D) - x;
    }
}
