package com.belretra.generic_client.actions;

/**
 * The redo action of the menus: it redoes through its target, the redo action of the active view,
 * and shows its name and state.
 */
public class RedoRetargetAction extends LabelRetargetAction {
    public RedoRetargetAction() {
        super("RedoAction");
    }
}
