package esign;

/**
 * Told when another item of a tool bar group is chosen.
 */
public interface ToolBarListener
{
	/**
	 * @param group the tool bar group
	 * @param item its current item, or null
	 */
	public void itemChanged(ToolBarGroup group, PaletteTool item);
}
