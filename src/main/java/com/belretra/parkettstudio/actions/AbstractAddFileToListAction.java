/*
 * Asks the user for a name, saves the current project as an XML file in the action's directory,
 * then lets the subclass refresh its list. The directory is stored as an action value under
 * directoryKey in the constructor and read back in performAction.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.InputDialog;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public abstract class AbstractAddFileToListAction extends BaseAction
{

	/**
	 * Creates a new instance of this class
	 */
	public AbstractAddFileToListAction(final String actionKey, final String directory)
{
	super(actionKey);
	// store directory
	putValue(directoryKey, directory);
}

	/** @see BaseAction#performAction */
	@Override
	public final void performAction()
{
	// get properties
	final String actionType = (String)getValue(ACTION_KEY);
	final String dir = (String)getValue(directoryKey);
	final ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
	// get name
	final String name = InputDialog.showInputDialog(client, actionType);
	// A null name means the input dialog was dismissed, so nothing is saved and the list is not
	// refreshed.
	if (name == null)
		return;
	// project file
	final File file = new File(dir + File.separator + name + ".xml");
	// check for existing file
	if (file.exists())
	{
		Object[] args = {file.getName()};
		String msg = MessageFormat.format(B3DClient.localize("Overwrite.text"), args);
		String title = B3DClient.localize("WARNING");
		final Object[] options = {B3DClient.localize("YES"), B3DClient.localize("NO")};
		final int n = JOptionPane.showOptionDialog(
			B3DClient.instance.getMainFrame(), 
			msg, 
			title,
			JOptionPane.YES_NO_OPTION, 
			JOptionPane.WARNING_MESSAGE,
			null, 
			options, 
			B3DClient.localize("YES"));
		// Any result other than the first option, including closing the dialog, keeps the existing
		// file and skips refreshList.
		if (n != JOptionPane.YES_OPTION) 
			return;
	}
	// try to save
	boolean success = client.saveProject(file);
	// If saving fails, the modified flag and project name stay as they were, but the list is still
	// refreshed below.
	if (success)
	{
		// clear modified flag
		client.setModified(null);
		client.setProjectName(file.getName());
	}
	// refresh the list
	refreshList();
}

	/** refresh file list */
	public abstract void refreshList();

	public static String directoryKey = "directory";
}
