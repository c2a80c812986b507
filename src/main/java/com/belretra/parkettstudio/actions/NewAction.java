/*
 * Asks the shared client to start a new document, passing true to newDocument; the action itself
 * keeps no state.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class NewAction extends BaseAction {
	public NewAction() {
		super("NewAction");
	}

    @Override
    public final void performAction() {
    	final ParkettstudioClient client;
    	
    	client = (ParkettstudioClient) B3DClient.instance;
        client.newDocument(true);
    }
}
