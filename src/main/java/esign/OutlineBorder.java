/*
 * Border whose insets equal its width on every side; it draws by filling an oval in the figure's
 * handle rectangle, with width as the line style and color, when not null, as the background.
 */
package esign;

import java.awt.Color;

/**
 * Paints a line border around a figure, one pixel wide by default.
 */
public final class OutlineBorder extends AbstractCommandHandler {
	public Color color;

	public int width = 1;

	public OutlineBorder(Color color, int width) {
		this.color = color;
		this.width = width;
	}

	public OutlineBorder(int width) {
		this(null, width);
	}

	public OutlineBorder() {
	}

	public final Margins getAnchor(DrawingSurface target) {
		return new Margins(width);
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	public final void applyState(DrawingSurface target, Graphics2 graphics,
			Margins anchors) {
		sharedState.setRect(getHandleResult(target, anchors));
		// An odd width first drops one pixel of width and height, so width 3 loses one pixel and
		// then calls shrink(1, 1).
		if (width % 2 == 1) {
			sharedState.width -= 1;
			sharedState.height -= 1;
		}
		sharedState.shrink(width / 2, width / 2);
		graphics.setLineStyle(width);
		if (color != null)
			graphics.setBackground(color);
		graphics.fillOval(sharedState);
	}
}
