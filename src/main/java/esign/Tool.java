package esign;

/**
 * The viewer that the tools and the selection manager work on: it holds the edit parts and the
 * focus.
 */
public interface Tool
{
	/**
	 * Gives the focus to the part, or to none with null.
	 */
	public void setFocus(EditPart part);

	/**
	 * Returns what the selection stands for while no part is selected, or null.
	 */
	public Object getSelectionSource();
}
