/*
 * Opens the default Eroom2DTopComponent and makes it the active window; open runs first so the
 * window is shown before it is activated.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ui.Eroom2DTopComponent;

import org.openide.windows.TopComponent;

public class Eroom2DAction extends BaseAction {
	public Eroom2DAction() {
		super("Eroom2DAction");
	}

    @Override
    public final void performAction() {
		final TopComponent win;
		
		win = Eroom2DTopComponent.findDefault();
		win.open();
		win.requestActive();
	}
}
