/*
 * Menu action that first offers the call to its delegate; only when performDelegate returns false
 * does it fall back to the client's exportToVRML.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.DelegatableBaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class ExportToVRMLAction extends DelegatableBaseAction {
	public ExportToVRMLAction() {
		super("ExportAction");
		
		nameFromDelegate = true;
	}

    @Override
    public final void performAction() {
		if (performDelegate() == false) {
			((ParkettstudioClient) B3DClient.instance).exportToVRML();
		}
	}
}
