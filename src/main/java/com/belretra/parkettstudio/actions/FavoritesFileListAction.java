/*
 * File list action bound to the "favorites" list, with a fixed name and the default help context.
 */
package com.belretra.parkettstudio.actions;

import org.openide.util.HelpCtx;

public class FavoritesFileListAction extends AbstractFileListAction {
	public FavoritesFileListAction() {
		super("favorites");
	}
	
	public final String getName() {
		return "FavoritesFileListAction";
	}
	
	public final HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
}
