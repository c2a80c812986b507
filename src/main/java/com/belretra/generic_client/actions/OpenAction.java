/*
 * Open command that runs the delegate if one is set and otherwise calls openDocument() on the
 * shared client.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

public class OpenAction extends DelegatableBaseAction {

    public OpenAction() {
        super("OpenAction");
    }

    @Override
    public final void performAction() {
        if (!performDelegate()) {
            B3DClient client = B3DClient.instance;
            client.openDocument();
        }
    }

}
