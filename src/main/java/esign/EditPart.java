package esign;

/**
 * A controller of the graphical editor: the part that stands for one model object in a viewer.
 */
public interface EditPart extends Adaptable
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

	/**
	 * Whether the part may be selected.
	 */
	public boolean isEditable();

	/**
	 * Returns the part's selection state (see {@link #setIndex(int)}).
	 */
	public int getChildCount();

	/**
	 * Returns an object of the given type that the part offers, or null.
	 */
	public Object getAdapter(Class type);

	/**
	 * Shows that the mouse rests over the part, for the request.
	 */
	public void hover(AttributeHolder request);

	/**
	 * Carries out the request (for example opening the part).
	 */
	public void activate(AttributeHolder request);

	/**
	 * Returns the part that takes the request: this part or one of its children.
	 */
	public EditPart resolve(AttributeHolder request);

	/**
	 * Shows the feedback of a request that the part is the source of.
	 */
	public void showFeedback(AttributeHolder request);

	/**
	 * Takes back the feedback that showFeedback showed.
	 */
	public void dispatchRequest(AttributeHolder request);

	/**
	 * Whether the part does something with the request.
	 */
	public boolean understandsRequest(AttributeHolder request);

	/**
	 * Returns the child parts.
	 */
	public java.util.List getChildren();

	/**
	 * Returns the viewer of the part.
	 */
	public EditorController getFigure();

	/**
	 * Brings the part up to its model.
	 */
	public void refresh();

	/**
	 * Whether the part has the keyboard focus.
	 */
	public boolean hasFocus();

	/**
	 * Adds a listener that hears when the part's selection or focus changes.
	 */
	public void addListener(ModelListener listener);

	public void removeListener(ModelListener listener);

	/**
	 * Takes back the feedback that hover showed.
	 */
	public void performRequest(AttributeHolder request);

	/**
	 * Returns the tool that a press on the part hands the mouse to (a drag of the part), or null.
	 */
	public SubTool createLayer(AttributeHolder request);
}
