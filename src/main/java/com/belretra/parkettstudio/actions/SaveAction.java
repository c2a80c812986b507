/*
 * Hands the save to its delegate first; only when performDelegate returns false does it save the
 * current document through the client.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.DelegatableBaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class SaveAction extends DelegatableBaseAction {
	public SaveAction() {
		super("SaveAction");
	}
	
    /**
     * Save the current drawing unless a delegate handles it.
     */
    @Override
    public final void performAction() {
		if (performDelegate() == false) {
			((ParkettstudioClient) B3DClient.instance).saveDocument();
		}
	}
}
