package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ParkettstudioMenuBuilder;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

// action opening one file of a file list
public final class AbstractFileListAction$1 extends AbstractAction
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
	public AbstractFileListAction$1(final AbstractFileListAction ths, final String fn, final String dir )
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
