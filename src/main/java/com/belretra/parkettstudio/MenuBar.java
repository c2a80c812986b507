package com.belretra.parkettstudio;

import com.belretra.generic_client.B3DClient;

import esign.MenuManager;

import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;

public class MenuBar extends org.openide.awt.MenuBar
{
	public MenuBar() 
{
	super();
}
	/**
	 * <p>Creates a new instance.</p>
	 * @param folder a data folder
	 */
	public MenuBar(final DataFolder folder) 
{
	super(folder);
}
	private static Object createInstance(final FileObject o)
{
	return new MenuBar(null);
}
	/**
	 * @param folder a menu's folder below "Menu"
	 * @return the menu's text, "&lt;folder name&gt;Menu.text" of the configuration (the folder's
	 *         displayName in the layer)
	 */
	private static String menuText(final FileObject folder)
{
	return B3DClient.localize(folder.getName() + "Menu.text");
}
	@Override
	public void waitFinished()
{
	// The superclass runs first, so the menu components exist before hidden ids are looked up.
	super.waitFinished();
	
	// remove hidden menu items
	final MenuManager menuManager = MenuManager.getInstance();
	final Set hiddenItems = menuManager.hiddenItems;
	if (hiddenItems != null)
	{
		for(Iterator it=hiddenItems.iterator();it.hasNext();)
		{
			final String id = (String) it.next();
			final JComponent c = menuManager.findMenuComponent(id, this);
			// Ids with no matching component are skipped. Matching items are hidden, not removed.
			if (c != null)
				c.setVisible(false);
		}
	}
}
}
