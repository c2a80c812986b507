/*
 * A 7 by 7 handle that paints a rounded square and an oval inside it. Its colours swap between
 * black and white according to whether its context holds exactly two children.
 */
package esign;

import java.awt.Color;

public abstract class ColoredHandleTool
	extends AbstractSceneElement {

	public ColoredHandleTool() {
		super();
		initHandleSize();
	}
	public final Color getFillColor() {
		return isFocused() ? UiColors.white : UiColors.black;
	}
	public final Color getBorderColor() {
		return isFocused() ? UiColors.black : UiColors.white;
	}
	public final void initHandleSize() {
		setSize(new Dimension2(7, 7));
	}
	public final boolean isFocused() {
		// Focus is judged only by the context's child count: exactly two means focused, which
		// gives a white fill and a black border.
		return context.getChildCount() == 2;
	}
	@Override
	public final void drawFeedback(Graphics2 gg) {
		IntRectangle rr = getSelection();
		// The rectangle is shrunk by one before drawing and inflated by one in the finally block,
		// whichever way the drawing ends.
		rr.shrink(1, 1);
		try {
			gg.setColor(getBorderColor());
			gg.fillRoundRect(rr.y, rr.x, rr.width, rr.height);
			gg.setBackground(getFillColor());
			gg.fillOval(rr.y, rr.x, rr.width, rr.height);
		} finally {
			rr.inflated(1, 1);
		}
	}
}
