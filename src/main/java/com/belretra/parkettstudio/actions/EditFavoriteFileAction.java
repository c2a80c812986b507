package com.belretra.parkettstudio.actions;

/**
 * Action to edit entries of the favorites list.
 * 
 * 
 */
public class EditFavoriteFileAction extends AbstractEditFileListAction {
	public EditFavoriteFileAction() {
		super("EditFavoriteAction", "favorites");
	}
	
	@Override
	public final AbstractFileListAction getListAction() {
		// Edits go to the FavoritesFileListAction; both use the "favorites" list key.
		return (FavoritesFileListAction) findObject(FavoritesFileListAction.class, true);
	}
}
