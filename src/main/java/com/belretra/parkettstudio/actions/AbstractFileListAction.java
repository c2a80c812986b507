package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ParkettstudioMenuBuilder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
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
			menu.add(new JMenuItem(new OpenListedFileAction(this, fileName, directory)));
		}
	}
	firePropertyChange(fileCountKey, null, Integer.valueOf(count));
}

	// action opening one file of a file list
	public static final class OpenListedFileAction extends AbstractAction
	{
		public final void actionPerformed(final ActionEvent event)
	{
		final ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
		// If the current project cannot be closed, nothing is opened.
		if (!client.canCloseProject())
			return;
		// get builder
		final ParkettstudioMenuBuilder actionBuilder = (ParkettstudioMenuBuilder)client.actionBuilder;
		// handleFavoritesSelected and restoreAfterFavorites bracket openProject. The "favorites"
		// directory opens with mode 3, every other directory with 2.
		actionBuilder.handleFavoritesSelected(directory, fileName);
		// show project
		client.openProject(
			new File(directory + File.separator + fileName),
			directory.equals("favorites") ? 3 : 2);
		actionBuilder.restoreAfterFavorites(directory, fileName);
	}

		/**
		 * Creates a new instance of this class
		 */
		public OpenListedFileAction(final AbstractFileListAction ths, final String fn, final String dir )
	{
		fileName = fn;
		directory = dir;
		// fileName must contain a '.'. "kitchen.xml" gives the menu name "kitchen" and looks for
		// kitchen.jpg in the same directory.
		String s = fileName.substring(0, fileName.lastIndexOf('.'));
		putValue("Name", s);
		Icon ic = null;
		File fIcon = new File(directory + File.separator + s + ".jpg");
		if (fIcon.exists())
		{
			s = fIcon.toString();
			ic = new ImageIcon(s);
		}
		else
		{
			// Without a matching jpg, the icon comes from a localized key and is set only if that key
			// resolves.
			s = B3DClient.localize("LoadDynamicMenuItemAction.icon");
			ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;
			if (s != null)
				ic = client.loadIcon(s);
		}
		if (ic != null)
			putValue(SMALL_ICON, ic);
	}
		public String fileName;
		public String directory;
	}
}
