/*
 * Forwarding action that runs whichever Action is currently its target and copies that target's
 * enabled state through a property listener. Without a target it stays disabled and does nothing.
 */
package com.belretra.generic_client.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class RetargetAction extends BaseAction {
    public Action target;
    /**
     * One listener instance is kept so the same object can later be removed from the target it was
     * added to; it passes every change to the overridable onPropertyChange.
     */
    private PropertyChangeListener targetListener = new PropertyChangeListener() {
        public final void propertyChange(PropertyChangeEvent evt) {
            onPropertyChange(evt);
        }
    };

    public RetargetAction(String actionKey) {
        this(actionKey, null);
    }

    public RetargetAction(String actionKey, String defaultName) {
        super(actionKey);
        if (defaultName != null) {
            putValue(Action.NAME, defaultName);
        }
        setEnabled(false);
    }

    /**
     * Only "enabled" is mirrored here; subclasses override this for other properties.
     */
    public void onPropertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("enabled")) {
            setEnabled(((Boolean) evt.getNewValue()).booleanValue());
        }
    }

    @Override
    public void performAction() {
        if (target != null) {
            target.actionPerformed(null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (target != null) {
            target.actionPerformed(e);
        }
    }

    public void setTarget(Action newTarget) {
        if (newTarget == this.target) {
            return;
        }

        if (this.target != null) {
            Action t = this.target;
            this.target = null;
            t.removePropertyChangeListener(targetListener);
        }

        this.target = newTarget;
        if (this.target == null) {
            setEnabled(false);
        } else {
            // The enabled state is copied once now and then kept in step by the listener.
            setEnabled(this.target.isEnabled());
            this.target.addPropertyChangeListener(targetListener);
        }
    }

    public final void assignTarget(Action target) {
        setTarget(target);
    }
}
