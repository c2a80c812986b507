/*
 * Redo command that starts disabled, redoes through the client's undo manager and then calls
 * updateUndoRedoState() on the client.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

public class RedoAction extends BaseAction {

    public RedoAction() {
        super("RedoAction");
    }

    @Override
    public final void initialize() {
        super.initialize();
        putProperty("enabled", Boolean.FALSE); // disabled as default
    }

    @Override
    public final void performAction() {
        B3DClient client = B3DClient.instance;
        client.getUndoManager().redo();
        client.updateUndoRedoState();
    }
}
