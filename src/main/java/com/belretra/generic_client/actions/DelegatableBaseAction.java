/*
 * Action whose work can be handed to another Action; subclasses call performDelegate, which passes
 * a null event, and fall back to their own behaviour when it returns false.
 */
package com.belretra.generic_client.actions;

import javax.swing.Action;

public abstract class DelegatableBaseAction extends BaseAction {
    public Action delegate;

    public String savedName;

    public boolean nameFromDelegate;

    public DelegatableBaseAction() {
    }

    public DelegatableBaseAction(String key) {
        super(key);
    }

    /**
     * With nameFromDelegate set, the own name is saved when the first delegate arrives and each
     * later delegate's name is shown; clearing the delegate restores the saved name. Setting the
     * same delegate again does nothing.
     */
    final public void setDelegate(Action delegate) {
        if (this.delegate == delegate) {
            return;
        }
        Action previous = this.delegate;
        this.delegate = delegate;
        if (nameFromDelegate) {
            if (delegate == null) {
                putValue(Action.NAME, savedName);
            } else {
                if (previous == null) {
                    savedName = (String) getValue(Action.NAME);
                }
                putValue(Action.NAME, delegate.getValue(Action.NAME));
            }
        }
    }

    public final boolean performDelegate() {
        if (delegate == null) {
            return false;
        }
        delegate.actionPerformed(null);
        return true;
    }
}
