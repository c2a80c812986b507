/*
 * Retarget action that also mirrors its target's label: name, short description and icon follow
 * the current target. The values present at construction come back when the target is cleared or
 * lacks them. setTarget copies them once, and onPropertyChange keeps them current as the target's
 * properties change.
 */
package com.belretra.generic_client.actions;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class LabelRetargetAction extends RetargetAction {
    private String defaultName;
    private String defaultDescription;
    private Icon defaultIcon;

    public LabelRetargetAction(String actionKey) {
        this(actionKey, null);
    }

    /**
     * Defaults are captured after the super constructor has applied any explicit defaultName, and
     * the name doubles as the default description.
     */
    public LabelRetargetAction(String actionKey, String defaultName) {
        super(actionKey, defaultName);
        this.defaultName = getName();
        this.defaultDescription = getName();
        this.defaultIcon = getIcon();
    }

    @Override
    public final void onPropertyChange(PropertyChangeEvent evt) {
        super.onPropertyChange(evt);
        String propName = evt.getPropertyName();
        if (propName.equals(Action.NAME)) {
            putValue(Action.NAME, (String) evt.getNewValue());
        } else if (propName.equals(Action.SHORT_DESCRIPTION)) {
            putValue(Action.SHORT_DESCRIPTION, (String) evt.getNewValue());
        } else if (propName.equals(Action.SMALL_ICON)) {
            updateIcon(target);
        }
    }

    @Override
    public final void setTarget(Action target) {
        super.setTarget(target);

        if (target == null) {
            putValue(Action.NAME, defaultName);
            putValue(Action.SHORT_DESCRIPTION, defaultDescription);
        } else {
            String name = (String) target.getValue(Action.NAME);
            // A null or empty target name falls back to the construction-time label.
            if (name == null || name.length() == 0) {
                name = defaultName;
            }
            putValue(Action.NAME, name);
            putValue(Action.SHORT_DESCRIPTION, target.getValue(Action.SHORT_DESCRIPTION));
        }

        updateIcon(target);
    }

    /**
     * Used by setTarget and by icon change events; a target without SMALL_ICON brings back the
     * default icon.
     */
    private void updateIcon(Action target) {
        if (target == null) {
            setIcon(defaultIcon);
            return;
        }
        Icon i = (Icon) target.getValue(Action.SMALL_ICON);
        if (i != null) {
            setIcon(i);
            return;
        }
        setIcon(defaultIcon);
    }
}
