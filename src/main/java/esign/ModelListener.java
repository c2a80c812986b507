package esign;

/**
 * Listens to the changes of an edit part's model; a diagram node keeps a list of them.
 */
public interface ModelListener
{
	/**
	 * The part's selection or focus changed.
	 */
	public default void modelChanged(EditPart part)
	{
	}

	/**
	 * A child part was added to the part at the index.
	 */
	public default void childAdded(EditPart child, int index)
	{
	}
}
