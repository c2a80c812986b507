package esign;

/**
 * Represents positional input (from mouse) targeted at a Figure (by location).
 */
public final class FigureMouseEvent extends EditorEvent
{
	/**
	 * X offset from localized Figure's left edge.
	 */
	public int mouseX;

	/**
	 * Y offset from localized Figure's top edge.
	 */
	public int mouseY;

	/**
	 * (x1, y1) is translated by target into offsets from its own top-left corner.
	 */
	public FigureMouseEvent(int x1, int y1, InputHandler2 handler, DrawingSurface target, int _clickCount, int metacode)
	{
		super(handler, target, metacode);
		IntPoint at = new IntPoint(x1, y1);
		at.setTo(x1, y1);
		target.notifyRemoved(at);
		mouseX = at.x;
		mouseY = at.y;
	}

	public final String toString() {
		return "MouseEvent(" +mouseX +',' +mouseY +") to Figure: " +source;
	}

}
