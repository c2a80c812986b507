package esign;

/**
 * A rectangle figure: its bounds filled, and its outline drawn inside them.
 */
public class BorderedShapeRenderer extends ShapeStyle
{
    @Override
    public final void writeOutline(final Graphics2 n)
    {
        n.fillRoundRect(getSelection());
    }

    @Override
    public final void writeFill(final Graphics2 n)
    {
        // The outline lies inside the bounds, shrunk by half the line width, as CircleHandle does.
        IntRectangle r = new IntRectangle(getSelection());
        r.width--;
        r.height--;
        r.shrink((depth - 1) / 2, (depth - 1) / 2);

        n.fillOval(r);
    }
}
