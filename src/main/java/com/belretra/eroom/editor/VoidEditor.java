/*
 * A button that calls a parameterless set<Name> method on the room object, or, when the parameter
 * has an undo class, builds an instance of that class with this editor and executes it. update
 * syncs the button's enabled state with the parameter and shows its text in bold while the
 * parameter has a "bold" value. No value is read back from the object.
 */
package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.util.Log;
import com.belretra.util.UndoableAction;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.JButton;

/**
 * A VoidEditor is a button that invokes a setter
 * that doesn't require parameters.
 */
public class VoidEditor extends Editor implements ActionListener {
    public JButton button;
    public Method setMethod;
    /**
     * Derived from normalFont on first need and reused, so update can compare fonts by reference
     * and call setFont only on a change.
     */
    public Font boldFont = null;
    public Font normalFont;


    public VoidEditor(RoomObject roomObject, Parameter parameter, Method getMethod, String value) {
        super(roomObject, parameter, getMethod);

        button = new JButton(value);
        normalFont = button.getFont();
        button.addActionListener(this);

        try {
            // The setter is looked up with no parameter types; if the lookup fails it stays null
            // and is only logged.
            setMethod = this.roomObject.getClass().getMethod("set" + parameter.name, null);
        } catch (Exception e) {
            Log.severe(e);
        }
    }

    // the button text is bold while the parameter has a "bold" value
    public void update() {

        if (parameter.isEnabled() != button.isEnabled()) {
            // The button follows the parameter's enabled state only while the editor's own enabled
            // field is true.
            if (enabled) {
                button.setEnabled(parameter.isEnabled());
            }
        }
        Object value = parameter.getValue("bold");
        Font currentFont = button.getFont();

        if (value != null) {
            if (boldFont == null) {
                boldFont = normalFont.deriveFont(Font.BOLD);
            }
            if (currentFont != boldFont) {
                button.setFont(boldFont);
            }
        } else {
            if (currentFont != normalFont) {
                button.setFont(normalFont);
            }
        }
    }

    public Component getComponent() {
        return button;
    }

    public void actionPerformed(ActionEvent e) {

        UndoableAction undoable = null;

        try {
            if (parameter.undoClass != null) {
                // getConstructor matches exact types, so the undo class needs a public constructor
                // taking this editor's runtime class.
                Constructor c = parameter.undoClass.getConstructor(new Class[]{this.getClass()});
                undoable = (UndoableAction) c.newInstance(new Object[]{this});
                undoable.execute(true);
            } else {
                // the setter of the first selected object acts for the whole selection (one
                // dialog, one undo step for all of them)
                setMethod.invoke(roomObject, (Object[]) null);
            }
        } catch (Exception ex) {
            // Reflection failures and failures of the action are only logged; no state of the
            // button changes.
            Log.severe(ex);
        }

    }


}
