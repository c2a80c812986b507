package esign;

/**
 * A ShapeEditor is a draggable handle for a part.
 * It is hit only on its border.
 */
public final class ShapeEditor extends AbstractSceneElement 
{
	/**
	 * Constructs a ShapeEditor for the given part.
	 * @param owner the part
	 */
	public ShapeEditor(EdgeSource owner) 
	{
		this(owner, new OutlineEffect(owner.getPrimary()));
	}

	/**
	 * Constructs a ShapeEditor for the given part using the given figure
	 * as the handle.
	 * @param owner the part
	 * @param visu the figure
	 */
	public ShapeEditor(EdgeSource owner, Visitor3 visu) 
	{
		super(owner, visu);
		initDefaults();
	}
	
	/**
	 * Returns a new SelectionMoveTool for the Handle.
	 * @return a new SelectionMoveTool for the handle
	 */
	@Override
	public final SubTool createPart() 
	{
		return new SelectionMoveTool(context);
	}
	
	/**
	 * Hits only on the border: a point inside the bounds shrunk by 2 does not count.
	 */
	@Override
	public final boolean containsPoint(int x, int y) 
	{
		if (!super.containsPoint(x, y))
			return false;
		// Points inside the bounds shrunk by 2 are not hits, so only a thin frame along the border
		// reacts and the interior passes clicks through.
		if (!IntRectangle.EMPTY.setRect(getSelection()).shrink(2, 2).contains(x, y))
			return true;
		return false;
	}
	
	/**
	 * Returns a point near the top right corner of the bounds, a quarter of
	 * the height down, in absolute coordinates as the handle's location.
	 */
	@Override
	public final IntPoint getOffset() 
	{
		// Example: with a bounds height of 40 the point lies 10 below the top right corner, moved
		// 1 to the left.
		IntPoint p = getSelection().getTopRight().translate(-1, getSelection().height / 4);
		removeBoundsListener(p);
		return p;
	}

	/**
	 * Initializes this ShapeEditor's instance variables.
	 */
	public final void initDefaults() 
	{
		// The handle is transparent, with a one-wide outline.
		setOpaque(false);
		setBorder(new OutlineBorder(1));
		setCursor(Cursors.MOVE_CURSOR);
	}
}
