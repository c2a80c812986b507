package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.EditViewDialog;

/** Opens the dialog in which the views stored in the 3D view are renamed and deleted. */
public class EditViewAction extends BaseAction {

    public EditViewAction() {
        super("EditViewAction");
    }

    @Override
    public final void performAction() {
        new EditViewDialog(B3DClient.instance.getMainFrame());
    }
}
