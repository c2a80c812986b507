package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import java.io.File;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.CallableSystemAction;

/**
 * A list of project files, the .xml files of one folder (favourites, room templates), shown as a
 * sub-menu with one item per file; choosing an item opens that file as the project.
 */
public abstract class AbstractFileListAction extends CallableSystemAction
{
	/** The property under which the number of listed files is announced (an Integer). */
	public static String fileCountKey = "fileCount";

	/** The folder of the listed files, relative to the working directory. */
	public String directory;

	/** The sub-menu of the files, created with the menu presenter. */
	public JMenu menu;

	/**
	 * Creates a new instance of this class
	 */
	public AbstractFileListAction(final String directory)
{
	this.directory = directory;
}

	/** The list acts through its items; the action itself lists the files anew. */
	@Override
	public final void performAction()
{
	rebuildList();
}

	@Override
	public final boolean asynchronous()
{
	return false;
}

	/** @return the sub-menu of the files, its text and icon from the keys of getName() */
	@Override
	public final JMenuItem getMenuPresenter()
{
	if (menu == null)
	{
		menu = new JMenu();
		B3DClient.configureButton(menu, getName());
		rebuildList();
	}
	return menu;
}

	/**
	 * Lists the .xml files of the folder anew, in the order of their names, and announces their
	 * number under fileCountKey.
	 */
	public final void rebuildList()
{
	final String[] files = new File(directory).list();
	int count = 0;
	if (menu != null)
		menu.removeAll();
	if (files != null)
	{
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++)
		{
			if (!files[i].endsWith(".xml"))
				continue;
			count++;
			if (menu == null)
				continue;
			final String fileName = files[i];
			menu.add(new JMenuItem(new AbstractFileListAction$1(this, fileName, directory)));
		}
	}
	firePropertyChange(fileCountKey, null, Integer.valueOf(count));
}
}
