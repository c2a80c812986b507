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

	/**
	 * Positions are relative to the origin of the host figure's layout, where it lays its children
	 * out by their rectangles.
	 */
	@Override
	public IntPoint getContext()
	{
		if (getHostFigure().getLayout() instanceof LayoutMapper)
			return ((LayoutMapper) getHostFigure().getLayout()).getAnchorContext(getHostFigure());
		return super.getContext();
	}
}
