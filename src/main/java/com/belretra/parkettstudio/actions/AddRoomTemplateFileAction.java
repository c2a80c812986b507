package com.belretra.parkettstudio.actions;

public class AddRoomTemplateFileAction extends AbstractAddFileToListAction
{
	/**
	 * Creates a new instance of this class
	 */
	 public AddRoomTemplateFileAction()
{
	// Templates are saved as templates/<name>.xml, and refreshList then rebuilds the room
	// templates list.
	super("AddRoomTemplateAction", "templates");
}

	@Override
	public final void refreshList()
{
	// re-create room templates list
	final RoomTemplatesFileListAction action = findObject(RoomTemplatesFileListAction.class, false);
	if (action != null)
		action.rebuildList();
}
}
