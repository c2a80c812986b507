package com.belretra.eroom.editor;

import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.util.Log;

import esign.DecimalField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

/**
 * Editor for parameters of type double.
 */
public class DoubleEditor extends Editor implements ActionListener {
    
    public DecimalField spinner;
    public Method setMethod;
    
	/**
	 * Flag to indicate that the value is being changed due to user
	 * interaction with the component. Used to prevent a cyclical
	 * update. 
	 */
	public boolean updating = false;    
    
    /**
     * Constructs a DoubleEditor.
     * @param model the RoomObject instance to edit
     * @param param the Parameter to edit
     * @param getMethod the Method used to retrieve the value.
     */
    public DoubleEditor(RoomObject model, Parameter param, Method getMethod) {
        super(model, param, getMethod);
        // Three decimals, a step of 0.5, and a minimum of -Double.MAX_VALUE so negative values can
        // be entered.
        spinner = new DecimalField(4);
        spinner.setDecimalPlaces(3);
        spinner.setMinimum(-Double.MAX_VALUE);
        spinner.step = 0.5;
        spinner.addActionListener(this);
        try {
			// Setter is found as "set" + parameter name with a primitive double argument. If it is
			// missing, the error is logged and setMethod stays null.
			setMethod = roomObject.getClass().getMethod("set" + param.name, new Class[] {double.class});
		} catch (Exception ex) {
			Log.severe(ex);
		}
    }

    public void update() {
        // Skipped while this editor is writing, so the spinner is not overwritten by its own
        // change.
        if (updating) return;
        double d = ((Double)get()).doubleValue();
        spinner.setValue(d);
    }

    public Component getComponent() {
        return spinner;
    }

    public void actionPerformed(ActionEvent e) {
		updating = true;
		try {
			double val = spinner.value;
			// The setter is invoked directly with no undo action. With a multi-selection the same
			// value is applied to every selected object.
			if (multiSelection == null) setMethod.invoke(roomObject, new Object[] {new Double(val)});
			else multiSelection.invokeOnAll(setMethod, new Object[] {new Double(val)});
		} catch (Exception ex) {
			Log.severe(ex);
		}
		updating = false;
    }
}
