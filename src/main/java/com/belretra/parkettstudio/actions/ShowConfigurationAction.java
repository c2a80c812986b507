/*
 * Opens the client's configuration dialog by calling showConfiguration with -1; the action
 * registers under the key ConfigurationAction and holds no state.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class ShowConfigurationAction extends BaseAction {
	public ShowConfigurationAction() {
		super("ConfigurationAction");
	}
	
    /**
     * Show the configuration dialog.
     */
    @Override
    public final void performAction() {
    	final ParkettstudioClient client;
    	
    	client = (ParkettstudioClient) B3DClient.instance;
        client.showConfiguration(-1);
    }
}
