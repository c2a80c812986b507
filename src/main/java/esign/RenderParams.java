/*
 * Public mutable holder of per-item rendering inputs: position as index of count, start and end
 * Vector2d styles and opacities, and the target size, all filled once by the constructor.
 */
package esign;

import java.awt.Dimension;

public final class RenderParams {
    public Dimension size;
    public double startOpacity;
    public int index, count;
    public Vector2d startStyle, endStyle;
    public double endOpacity;

    public RenderParams(final int index, final int objectCount, final int count,
        final Vector2d startStyle, final double startOpacity, final double endOpacity,
        final Vector2d endStyle, final Dimension size, final double lineWidth) {

        this.index = index;
        this.startStyle = startStyle;
        this.count = count;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.endStyle = endStyle;
        this.size = size;
    }
}
