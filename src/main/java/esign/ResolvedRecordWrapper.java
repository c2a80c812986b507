package esign;

/**
 * An AnchorAlignment that measures figure layers by their layer bounds.
 */
public final class ResolvedRecordWrapper extends AnchorAlignment
{
	public ResolvedRecordWrapper(DrawingSurface element, int alignment)
	{
		super(element, alignment);
	}

	/**
	 * returns the layer bounds for figure layers, otherwise the inherited
	 * element size.
	 */
	@Override
	public final IntRectangle getElementSize()
	{
		if (element instanceof FigureLayer)
			return ((FigureLayer)element).getLayerBounds();
		else
			return super.getElementSize();
	}
}
