package esign;

/**
 * A layer whose extent is that of all its children, wherever they lie, rather than its own bounds.
 */
public interface FigureLayer extends DrawingSurface
{
	/**
	 * Returns the rectangle that holds all the layer's children.
	 */
	public IntRectangle getLayerBounds();
}
