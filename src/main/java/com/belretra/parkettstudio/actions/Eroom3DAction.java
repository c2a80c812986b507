/*
 * Opens the default Eroom3DTopComponent and makes it the active window; open runs first so the
 * window is shown before it is activated.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ui.Eroom3DTopComponent;

import org.openide.windows.TopComponent;

public class Eroom3DAction extends BaseAction {
	public Eroom3DAction() {
		super("Eroom3DAction");
	}

    @Override
    public final void performAction() {
		final TopComponent win;
		
		win = Eroom3DTopComponent.findDefault();
		win.open();
		win.requestActive();
	}
}
