package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.StringEditorUndoableEdit;

import esign.EditUndoManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits a <code>String</code> parameter with a text field, or shows it in a
 * label when the object has no setter for it.
 */
public class StringEditor extends Editor implements ActionListener, FocusListener {
    private static Logger logger = Logger.getLogger("com.belretra.assortment.model.StringEditor");

    public JTextField textField;
    public JLabel label;
    public Method setMethod;
    public boolean updating = false;

    public StringEditor(RoomObject roomObject, Parameter parameter, Method getMethod) {

        super(roomObject, parameter, getMethod);

        try {
            // For a parameter named "Title" this is setTitle(String); if the lookup fails for any
            // reason, setMethod stays null and the editor is read-only.
            setMethod = roomObject.getClass().getMethod("set" + parameter.name, new Class[]{String.class});
        } catch (NoSuchMethodException ex) {
            // no setter: the value is shown read-only
            setMethod = null;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "cannot get setter method", ex);
        }

        // without a set method the value is displayed in a label
        if (isReadOnly()) {
            // Exactly one of label and textField is created; update and getComponent branch on
            // which one is non-null.
            label = new JLabel("");
        } else {
            textField = new JTextField();
            textField.addActionListener(this);
            textField.addFocusListener(this);
        }
    }

    /** This StringEditor will be ReadOnly if there is no set method for the String */
    public boolean isReadOnly() {
        if (setMethod == null) {
            return true;
        } else {
            return false;
        }
    }

    public void processRemoval() {
        if (textField != null) {
            // A focused field commits its text through focusLost(null) before its listeners are
            // removed.
            if (textField.hasFocus()) {
                focusLost(null);
            }
            textField.removeActionListener(this);
            textField.removeFocusListener(this);
        }
        super.processRemoval();
    }

    public void update() {
        if (updating) {
            return;
        }

        String itemString = (String) get();

        if (textField != null) {
            if (parameter.isEnabled() != textField.isEnabled()) {
                if (enabled) {
                    textField.setEnabled(parameter.isEnabled());
                }
            }
            String fieldString = textField.getText();
            if (fieldString != itemString && (fieldString == null || !fieldString.equals(itemString))) {
                textField.setText(itemString);
            }
        } else {
            label.setText(itemString);
        }
    }

    public Component getComponent() {
        if (textField != null) {
            return textField;
        } else {
            return label;
        }
    }

    public Method getSetMethod() {
        return setMethod;
    }

    /**
     * Applies the text of the field through an undoable edit, posted to the
     * room's undo manager when it changed the value.
     */
    public void actionPerformed(ActionEvent e) {
        // Keeps update from overwriting the field while the edit applies the value.
        updating = true;

        String itemString = textField.getText();

        EditUndoManager undoManager = getRoomObject().getRoom().getUndoManager();
        StringEditorUndoableEdit edit = new StringEditorUndoableEdit(this, itemString);
        // The edit is posted to the undo manager only when changed() reports true, so a commit
        // without a change adds no undo step.
        edit.beginEdit();

        edit.endEdit();
        if (edit.changed()) {
            undoManager.postEdit(edit);
        }

        updating = false;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // A null event comes from processRemoval; a temporary focus loss does not commit the text.
        if (e == null || !e.isTemporary()) {
            actionPerformed(null);
        }
    }
}
