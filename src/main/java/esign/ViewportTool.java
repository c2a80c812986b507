package esign;

/**
 * Layout policy of a container whose children are placed by their bounds: a created or moved
 * child's constraint is its rectangle relative to the container.
 */
public abstract class ViewportTool extends AbstractTreeConverter
{
	/**
	 * A point alone gives a rectangle of that location and no size.
	 */
	@Override
	public Object convertNode(IntPoint point)
	{
		return new IntRectangle(point, new Dimension2(-1, -1));
	}

	/**
	 * The constraint is the rectangle itself.
	 */
	@Override
	public Object convertRef(IntRectangle rect)
	{
		return rect;
	}
}
