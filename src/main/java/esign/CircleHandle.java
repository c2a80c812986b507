package esign;

public final class CircleHandle extends ShapeStyle
{
    @Override
    public final boolean containsPoint(final int x, final int y)
    {
        if (!super.containsPoint(x, y))
        {
            return false;
        }

        final IntRectangle c = getSelection();
        // These are offsets from the centre (the left edge is field y, see IntRectangle), and the
        // test below checks (tx/(w/2))² + (ty/(h/2))² ≤ 1. For 20×20 bounds, tx=10 and ty=0 give
        // 256, which is inside. Setting ty=1 adds 2, which is outside.
        final long         tx = x - c.y - (c.width / 2);
        final long         ty = y - c.x - (c.height / 2);

        // inside the ellipse inscribed in the bounds (fixed point, scaled by 256)
        if (((((tx * tx) << 10) / (c.width * c.width)) +
                (((ty * ty) << 10) / (c.height * c.height))) <= 256L)
        {
            return true;
        }

        return false;
    }

    @Override
    public final void writeOutline(final Graphics2 n)
    {
        n.drawRoundRect(getSelection());
    }

    @Override
    public final void writeFill(final Graphics2 n)
    {
        // Shared scratch rectangle that every fill overwrites, so nothing may keep a reference to
        // it. The shrink of (depth-1)/2 is 1 for depth 3 or 4.
        IntRectangle.EMPTY.setRect(getSelection());
        IntRectangle.EMPTY.width--;
        IntRectangle.EMPTY.height--;
        IntRectangle.EMPTY.shrink((depth - 1) / 2, (depth - 1) / 2);

        n.drawOval(IntRectangle.EMPTY);
    }
}
