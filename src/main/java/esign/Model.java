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
}
