/*
 * Label-mirroring retarget action under the "UndoAction" key that forwards a call only when a
 * target exists and that target reports itself enabled.
 */
package com.belretra.generic_client.actions;

import java.awt.event.ActionEvent;

public class UndoRetargetAction extends LabelRetargetAction {
    public UndoRetargetAction() {
        super("UndoAction");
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
