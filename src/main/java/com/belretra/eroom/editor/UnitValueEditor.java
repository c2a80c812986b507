/*
 * Edits a UnitValue parameter through a UnitValueField and writes it back through the reflected
 * set<Name>(UnitValue) method. Focus gain saves the current value and, for parameters with an undo
 * class, opens an update of the room's undo manager. Action events write the field's value, and
 * focus loss closes that update, rereads the object and, for a single object without an undo
 * class, records the change as a UnitValueEditorAction from the saved value. The value and
 * savedValue fields are shared by these paths, and the updating flag keeps update from resetting
 * the field while a value is written.
 */
package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.UnitValueEditorAction;
import com.belretra.unit.UnitValue;
import com.belretra.util.Log;

import esign.EditUndoManager;
import esign.UnitValueField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * Edits a <code>UnitValue</code> parameter with a unit value field.
 */
public class UnitValueEditor extends Editor implements ActionListener, FocusListener {

    public UnitValueField valueField;
    public Method setMethod;
    public boolean updating = false;
    /**
     * Set on focus gain and after each multi-selection change that was applied; compared in
     * actionPerformed and focusLost.
     */
    public UnitValue savedValue;
    public UnitValue value;


    public UnitValueEditor(RoomObject roomObject, Parameter parameter, Method getMethod) {

        super(roomObject, parameter, getMethod);

        // The getter must return a non-null UnitValue here; it is copied below.
        value = (UnitValue) get();
        valueField = new UnitValueField(6);

        // A copy in the current unit with an amount of 5 is given to the field as its diff value.
        UnitValue diffValue = new UnitValue(value);
        diffValue.amount = new BigDecimal("5");
        valueField.setDiffValue(diffValue);

        valueField.addActionListener(this);
        valueField.addFocusListener(this);
        valueField.setActionEventPolicy(false);
        valueField.setFocusLostPolicy(true);

        try {
            setMethod = this.roomObject.getClass().getMethod("set" + parameter.name, new Class[]{UnitValue.class});
        } catch (Exception e) {
            Log.severe(e);
        }
    }

    public void processRemoval() {
        // A field that still has focus runs focusLost first, so the undo update is closed and the
        // change recorded before the listeners go away.
        if (valueField.hasFocus()) {
            focusLost(null);
        }
        valueField.removeActionListener(this);
        valueField.removeFocusListener(this);
        super.processRemoval();
    }

    public void update() {

        if (updating) {
            return;
        }

        if (parameter.isEnabled() != valueField.isEnabled()) {
            if (enabled) {
                valueField.setEnabled(parameter.isEnabled());
            }
        }
        // The object's value is also stored in value, the base for the copy saved on the next
        // focus gain.
        value = (UnitValue) get();

        valueField.setValue(value);
    }

    public Component getComponent() {
        return valueField;
    }

    public Method getSetMethod() {
        return setMethod;
    }

    /**
     * Applies the value of the field. A single object is set directly; for a
     * multi selection the change is applied only when it differs from the
     * value saved on focus gain. A value the field refuses ("Invalid Value") is not applied, as
     * the field's value may then hold only the part typed before, e.g. 400 of "400 cm".
     */
    public void actionPerformed(ActionEvent e) {
        if ("Invalid Value".equals(e.getActionCommand())) {
            return;
        }
        updating = true;
        try {
            value = valueField.getValue();
            UnitValue param[] = new UnitValue[]{value};

            if (multiSelection == null) {
                // Example: with 400 cm entered and 300 cm stored by the object, the comparison is
                // nonzero, the entered 400 cm is kept and the field colour is switched; focusLost
                // later shows the object's value with the colour reset.
                UnitValue oldValue = value.copy();
                setMethod.invoke(roomObject, (Object[]) param);
                value = (UnitValue) get();
                // keep the entered amount and unit when the object changed them, and mark the field
                if (value.compareScaled(oldValue) != 0) {
                    value.set(oldValue.getScaledAmount(), oldValue.unitSymbol);
                    valueField.setFieldColor(false);
                }
            } else {
                // Applied only when it differs from the last applied or saved value; savedValue is
                // updated first, so confirming the same value twice applies it once.
                if (value.compareScaled(savedValue) != 0) {
                    savedValue = value.copy();

                    if (parameter.undoClass != null) {
                        // With an undo class, the edits go into the undo update opened in
                        // focusGained.
                        multiSelection.invokeOnAll(setMethod, (Object[]) param);
                    } else {
                        UnitValueEditorAction action =
                                new UnitValueEditorAction(this, value);

                        try {
                            action.execute(true);
                        } catch (Exception exc) {
                            Log.severe(exc);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            Log.severe(ex);
        }
        updating = false;
    }

    /**
     * Saves the current value and, for parameters with an undo class, starts
     * an undo update.
     */
    public void focusGained(FocusEvent e) {
        savedValue = value.copy();
        // Edits posted while the field has focus are collected under this update, which focusLost
        // ends with the parameter's label.
        if (parameter.undoClass != null) {
            EditUndoManager undoManager = roomObject.getRoom().getUndoManager();
            undoManager.beginUpdate();
        }
    }

    public void focusLost(FocusEvent e) {

        if (parameter.undoClass != null) {
            EditUndoManager undoManager = roomObject.getRoom().getUndoManager();
            if (undoManager.hasPendingEdits()) {
                undoManager.endUpdate(PropertiesPanel.getString(parameter));
            } else {
                undoManager.decrementUpdate();
            }
        }
        value = (UnitValue) get();

        // For a single object without an undo class, actionPerformed only sets the value, so the
        // whole change since focus gain is recorded here as one action from savedValue to the
        // current value.
        if (parameter.undoClass == null && multiSelection == null) {
            if (value.compareScaled(savedValue) != 0) {
                UnitValueEditorAction action =
                        new UnitValueEditorAction(this, value, savedValue);

                try {
                    action.execute(true);
                } catch (Exception exc) {
                    Log.severe(exc);
                }

            }
        }
        // The field shows the object's value again and its colour is reset, undoing any marking
        // done in actionPerformed.
        valueField.setValue(value);
        valueField.setFieldColor(true);
    }

}
