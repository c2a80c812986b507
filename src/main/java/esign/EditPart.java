package esign;

/**
 * A controller of the graphical editor: the part that stands for one model object in a viewer.
 */
public interface EditPart
{
	/**
	 * Sets the part's selection state: 0 not selected, 1 selected, 2 primary selection.
	 */
	public void setIndex(int state);

	/**
	 * Gives the part the focus or takes it away.
	 */
	public void setActive(boolean active);

	/**
	 * Returns the command that answers the request, or null.
	 */
	public NamedNode getCommand(AttributeHolder request);

	/**
	 * Returns the part's parent, or null.
	 */
	public EditPart getParent();

	/**
	 * Returns the model object the part stands for.
	 */
	public Object getModel2();
}
