package esign;

/**
 * The line of a part's focus feedback: drawn as a rectangle just inside the area of the figure
 * that holds it.
 */
public class RemoveNodeCommand extends BaseNode2
{
	/**
	 * Draws the outline of the parent's area (its left edge is kept in y, its top in x).
	 */
	@Override
	public void write(Graphics2 graphics)
	{
		IntRectangle area = getParent().getSelection();
		graphics.drawRect(area.y, area.x, area.width - 1, area.height - 1);
	}
}
