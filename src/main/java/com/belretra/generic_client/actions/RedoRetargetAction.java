package com.belretra.generic_client.actions;

import java.awt.event.ActionEvent;

/**
 * The redo action of the menus: it redoes through its target, the redo action of the active view,
 * and shows its name.
 */
public class RedoRetargetAction extends LabelRetargetAction {
    public RedoRetargetAction() {
        super("RedoAction");
    }

    @Override
    public final void performAction() {
        if (target != null && target.isEnabled()) {
            super.performAction();
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (target != null && target.isEnabled()) {
            super.actionPerformed(e);
        }
    }
}
