package com.belretra.parkettstudio.actions;

/**
 * Set the actual project as a favorite.
 */
public class AddFavoriteFileAction extends AbstractAddFileToListAction
{
	/**
	 * Creates a new instance of this class
	 */
	 public AddFavoriteFileAction()
{
	// Files go to "favorites", the same name AbstractFileListAction.OpenListedFileAction compares to choose the open
	// mode.
	super("AddFavoriteAction", "favorites");
}

	/** refresh favorites list */
	@Override
	public final void refreshList()
{
	// re-create favorites list
	final FavoritesFileListAction action =
		findObject(FavoritesFileListAction.class, false);
	if (action != null)
		action.rebuildList();
}
}
