/*
 * File list action bound to the "templates" list, reporting a fixed name and the default help
 * context.
 */
package com.belretra.parkettstudio.actions;

import org.openide.util.HelpCtx;

public class RoomTemplatesFileListAction extends AbstractFileListAction {
	public RoomTemplatesFileListAction() {
		super("templates");
	}
	
	public final String getName() {
		return "RoomTemplatesFileListAction";
	}
	
	public final HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
}
