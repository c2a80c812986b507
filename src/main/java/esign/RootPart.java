package esign;

/**
 * The part at the top of a viewer: it holds the part of the viewer's contents.
 */
public interface RootPart extends EditPart
{
	/**
	 * Returns the viewer of the part.
	 */
	public Tool getTool();

	/**
	 * Sets the viewer of the part.
	 */
	public void setTool(Tool tool);

	/**
	 * Sets the part of the viewer's contents.
	 */
	public void setContents(EditPart part);
}
