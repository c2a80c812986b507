/*
 * Toggles the client's maximized state and relabels the action so its name offers the opposite
 * step.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class Maximize3DViewAction extends BaseAction {
	public Maximize3DViewAction() {
		super("Maximize3DViewAction");
	}
	
	@Override
	public final void performAction() {
		final ParkettstudioClient client;

		client = (ParkettstudioClient) B3DClient.instance;
		if (client.getPerspective() != "construction") {
			// not in the construction perspective, nothing to do
			return;
		}
		if (client.maximizeState.isMaximized() == false) {
			client.maximizeState.setMaximized(true);
			// Once maximized, the label switches to the localized restore text; the else branch
			// puts back the normal text.
			putValue("Name", B3DClient.localize("Maximize3DViewAction.restore"));
		} else {
			// already maximized currently, restore previous state
			client.maximizeState.setMaximized(false);
			putValue("Name", B3DClient.localize("Maximize3DViewAction.text"));
		}
	}
}
