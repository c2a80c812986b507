package esign;

/**
 * Listens to the changes of an edit part's model; a diagram node keeps a list of them.
 */
public interface ModelListener
{
	/**
	 * The part's selection or focus changed.
	 */
	public void modelChanged(EditPart part);
}
