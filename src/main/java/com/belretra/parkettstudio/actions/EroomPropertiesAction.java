/*
 * Opens the default EroomPropertiesTopComponent and makes it the active window; open runs first so
 * the window is shown before it is activated.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ui.EroomPropertiesTopComponent;

import org.openide.windows.TopComponent;

public class EroomPropertiesAction extends BaseAction {
	public EroomPropertiesAction() {
		super("EroomPropertiesAction");
	}

    @Override
    public final void performAction() {
		final TopComponent win;
		
		win = EroomPropertiesTopComponent.findDefault();
		win.open();
		win.requestActive();
	}
}
