/*
 * Starts the client's wizard through the shared client instance when invoked; the action holds no
 * state and registers under the key WizardAction.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

public class RunWizardAction extends BaseAction {
	public RunWizardAction() {
		super("WizardAction");
	}

    /**
     * Run the wizard.
     */
    @Override
    public final void performAction() {
    	final ParkettstudioClient client;
    	
    	client = (ParkettstudioClient) B3DClient.instance;
        client.runWizard();
    }
}
