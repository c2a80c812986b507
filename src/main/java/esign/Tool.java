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

	/**
	 * Returns the component the viewer draws on.
	 */
	public java.awt.Component getCanvas();

	/**
	 * Returns the map of models to their parts.
	 */
	public java.util.Map getEditPartRegistry();

	/**
	 * Returns the map of the parts' components to the parts.
	 */
	public java.util.Map getViewPropertyMap();

	/**
	 * Returns the factory that makes the parts of the models.
	 */
	public PartFactoryBase getEditPartFactory();

	/**
	 * Hands the viewer the dispatcher of its input.
	 */
	public void attach(InputDispatcher dispatcher);

	/**
	 * Deselects all parts.
	 */
	public void clearSelection();

	/**
	 * Returns the component the viewer draws on.
	 */
	public java.awt.Component getViewComponent();

	/**
	 * Returns the part that has the focus: the focus part, else the last selected part.
	 */
	public EditPart getActivePart();

	/**
	 * Returns the key bindings of the viewer, or null.
	 */
	public KeyBindingMap getKeyBindings();

	/**
	 * Selects the part alone.
	 */
	public void selectPart(EditPart part);

	/**
	 * Returns the part at the point that the filter accepts and the exclusions do not hold, or
	 * null.
	 */
	public EditPart findPart(IntPoint point, java.util.Collection exclusions, NodeFilter filter);
}
