package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ProjectListDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractEditFileListAction extends BaseAction implements PropertyChangeListener
{
	/**
	 * Creates a new instance of this class
	 */
	public AbstractEditFileListAction( final String actionKey, final String directory)
{
	// The directory is stored as an action property under directoryKey and handed to
	// ProjectListDialog.
	super(actionKey);
	// store directory
	putValue( directoryKey, directory);
}
	/** @see BaseAction#performAction */
	@Override
	public final void performAction()
{
	// get properties
	final String actionType = (String) getValue(ACTION_KEY);
	final String dir = (String) getValue(directoryKey);
	// show project list
	final ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;
	// The list is rebuilt only after the dialog constructor has returned.
	new ProjectListDialog(client.getMainFrame(), actionType,dir);
	// list has changed
	getListAction().rebuildList();
}
		
	/** hook up to the associated listing action */
	@Override
	public final void initialize()
{
	super.initialize();
	// get appropriate list action
	final AbstractFileListAction action = getListAction();
	// Registers for fileCountKey changes. Without a list action, enabling never follows the file
	// count.
	if (action != null)
		action.addPropertyChangeListener(this);
}
	/**
	 * This action is based on the actual state of the 
	 * appropriate list action.
	 */
	public final void propertyChange(final PropertyChangeEvent event)
{
	// Enabled only while the file count is above zero. The new value must be an Integer.
	if (event.getPropertyName().equals(AbstractFileListAction.fileCountKey))
		setEnabled(((Integer) event.getNewValue()).intValue() > 0);
}
	/** get list action */
	public abstract AbstractFileListAction getListAction();
		
	public static String directoryKey = "directory";
}
