/*
 * Save-as command whose performAction calls chooseAndSave() on the shared B3DClient instance.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

public class SaveAsAction extends BaseAction {

    public SaveAsAction() {
        super("SaveAsAction");
    }

    @Override
    public final void performAction() {
        B3DClient client = B3DClient.instance;
        client.chooseAndSave();
    }
}
