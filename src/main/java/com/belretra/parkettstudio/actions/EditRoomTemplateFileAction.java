package com.belretra.parkettstudio.actions;

/**
 * Action to edit entries of the room templates list.
 * 
 * 
 */
public class EditRoomTemplateFileAction extends AbstractEditFileListAction {
	public EditRoomTemplateFileAction() {
		super("EditRoomTemplateAction", "templates");
	}
	
	@Override
	public final AbstractFileListAction getListAction() {
		// Edits go to the RoomTemplatesFileListAction; both are built with the "templates" list
		// key.
		return (RoomTemplatesFileListAction) findObject(RoomTemplatesFileListAction.class, true);
	}
}
