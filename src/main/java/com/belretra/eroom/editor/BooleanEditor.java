package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.BooleanEditorAction;
import com.belretra.util.Log;
import com.belretra.util.UndoableAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;

/**
 * Editor for parameters of type boolean.
 */
public class BooleanEditor extends Editor implements ActionListener {
 
    public JCheckBox checkBox;
    public Method setMethod;
	/**
	 * Flag to indicate that the value is being changed due to user
	 * interaction with the component. Used to prevent a cyclical
	 * update. 
	 */
	public boolean updating = false;
    
    /**
     * Constructs a BooleanEditor.
     * @param model the RoomObject instance to edit
     * @param param the Parameter to edit
     * @param getMethod the Method used to retrieve the value.
     */
    public BooleanEditor(RoomObject model, Parameter param, Method getMethod, String checkBoxLabel) {
        super(model, param, getMethod);
        checkBox = new JCheckBox(checkBoxLabel);
        checkBox.addActionListener(this);
		try {
			// Setter is found as "set" + parameter name with a primitive boolean argument. If it
			// is missing, the error is logged and setMethod stays null.
			setMethod = roomObject.getClass().getMethod("set" + param.name, new Class[] {boolean.class});
		} catch (Exception ex) {
			Log.severe(ex);
		}
    }
    
    public void update() {
        if (updating) return;
        boolean enabled = parameter.isEnabled();
        // The parameter's enabled state is copied only while the editor itself is enabled, so
        // setEnabled(false) is not overridden.
        if (enabled != checkBox.isEnabled() && this.enabled) checkBox.setEnabled(enabled);
		Boolean val = (Boolean)get();
        boolean b = val.booleanValue();
        // The checkbox is only touched when its state differs from the model value.
        if(b != checkBox.isSelected()) checkBox.setSelected(b);
    }

    public Component getComponent() {
        return checkBox;
    }

    public Method getSetMethod() {
        return setMethod;
    }

	/**
	 * Create an action for the specified value.
	 * @param value the Object representing the value
	 * @return a new UndoableAction with the new value
	 */
	public final UndoableAction createAction(Object value) throws Exception {
		UndoableAction action = null;
		Class clazz = parameter.undoClass;
		if (clazz != null) {
			// A custom action class needs a public constructor taking exactly this editor's
			// runtime class and the value's runtime class.
			Constructor ctor = clazz.getConstructor(new Class[] {getClass(), value.getClass()});
			action = (UndoableAction)ctor.newInstance(new Object[] {this, value});
		} else {
	        action = new BooleanEditorAction(this, (Boolean)value);
		}
		return action;
	}
	
	public void actionPerformed(ActionEvent evt) {
	    // Set while the action runs so update() calls caused by the change do not write back into
	    // the checkbox.
	    updating = true;
	    try {
            boolean selected = checkBox.isSelected();
			UndoableAction action = createAction(Boolean.valueOf(selected));
			action.execute(true);
        } catch (Exception ex) {
            Log.severe(ex);
        }
		updating = false;
	}
}
