package esign;

/**
 * A palette group that opens and closes (a tool bar of its own in a tool bar group).
 */
public class PaletteDrawer extends Group2
{
	/**
	 * The type of drawers.
	 */
	public static final Object drawerKey = "Palette_Drawer";

	/**
	 * @param name the drawer's name
	 */
	public PaletteDrawer(String name)
	{
		super(name, null, null, drawerKey);
	}
}
