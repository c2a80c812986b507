/*
 * Action registered under the "CloseAction" key whose performAction calls exit2() on the shared
 * B3DClient instance.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

public class ExitAction extends BaseAction {

    public ExitAction() {
        super("CloseAction");
    }

    @Override
    public final void performAction() {
        B3DClient client = B3DClient.instance;
        client.exit2();
    }
}
