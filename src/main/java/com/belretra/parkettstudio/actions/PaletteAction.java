/*
 * Opens the default PaletteTopComponent and makes it the active window; open runs first so the
 * window is shown before it is activated.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ui.PaletteTopComponent;

import org.openide.windows.TopComponent;

public class PaletteAction extends BaseAction {
	public PaletteAction() {
		super("PaletteAction");
	}

    @Override
    public final void performAction() {
		final TopComponent win;
		
		win = PaletteTopComponent.findDefault();
		win.open();
		win.requestActive();
	}
}
