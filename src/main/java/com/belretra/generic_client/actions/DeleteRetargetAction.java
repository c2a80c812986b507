package com.belretra.generic_client.actions;

/**
 * The delete action of the menus: it deletes through its target, the delete action of the active
 * view, and is disabled while there is none.
 */
public class DeleteRetargetAction extends LabelRetargetAction {
    public DeleteRetargetAction() {
        super("DeleteAction");
    }
}
