/*
 * Undo command that starts disabled, undoes through the client's undo manager and then calls
 * updateUndoRedoState() on the client.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

public class UndoAction extends BaseAction {

    public UndoAction() {
        super("UndoAction");
    }

    @Override
    public final void initialize() {
        super.initialize();
        putProperty("enabled", Boolean.FALSE); // disabled as default
    }

    @Override
    public final void performAction() {
        B3DClient client = B3DClient.instance;
        client.getUndoManager().undo();
        client.updateUndoRedoState();
    }
}
