package com.belretra.eroom.editor;

import com.belretra.eroom.MultiSelection;
import com.belretra.eroom.Parameter;
import com.belretra.eroom.RoomObject;
import com.belretra.util.Log;

import java.awt.Component;
import java.lang.reflect.Method;

/**
 * Edits a parameter of a RoomObject.
 */
public abstract class Editor {
    
    public RoomObject roomObject;
    public MultiSelection multiSelection = null;
    public Parameter parameter;
    public Method getMethod;
    public boolean enabled = true;
    
    /**
     * Constructs an Editor.
     * @param roomObject the instance of the RoomObject to edit
     * @param parameter the Parameter to edit
     * @param getMethod the Method used to retrieve the value.
     */
    public Editor(RoomObject roomObject, Parameter parameter, Method getMethod) {
    	this.roomObject = roomObject;
        this.parameter = parameter;
        this.getMethod = getMethod;
        // For a multi-selection, reads come from the first selected object, and multiSelection is
        // kept for writing to all of them.
        if (roomObject instanceof MultiSelection) {
            this.multiSelection = (MultiSelection)roomObject;
            this.roomObject = multiSelection.first();
        }
    }

    /**
     * Return the Component used by the editor.
     * @return the Component used by the editor
     */
    public abstract Component getComponent();
        
    public void setEnabled(boolean b) {
        enabled = b;
        // The flag is remembered so subclasses do not re-enable the component from the parameter's
        // state.
        getComponent().setEnabled(enabled);
    }
    
    public RoomObject getRoomObject() {
        return roomObject;
    }
    
    public Parameter getParameter() {
        return parameter;
    }
    
    public MultiSelection getMultiSelection() {
        return multiSelection;
    }
    
    public Object get() {
        Object o = null;
        try {
            // Returns null after logging if the getter fails.
            o = getMethod.invoke(roomObject, null);
        } catch (Exception ex) {
            Log.severe(ex);
        }
        return o;
    }
    
    public Method getGetMethod() {
        return getMethod;
    }
    
    public abstract void update();
    
    public void processRemoval() {
        // After removal the editor must not be used again, since get() and update() need these
        // references.
        roomObject = null;
        multiSelection = null;
        parameter = null;
        getMethod = null;
    }
}
