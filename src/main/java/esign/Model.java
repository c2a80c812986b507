package esign;

/**
 * What an editor part hands to its actions.
 */
public class Model
{
	/**
	 * The selection of the editor's viewer.
	 */
	public SelectionManager selection;

	/**
	 * The viewer whose selection this model follows, set when the controller connects its view.
	 */
	public GraphicalEditor view;

	/**
	 * Tells the controller's handlers of each selection change in the view.
	 */
	public final Model$1 controller = new Model$1(this);

	/**
	 * A model for the given controller; it follows the controller's view once connected.
	 */
	public Model(BaseController owner)
	{
	}
}
