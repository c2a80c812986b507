/*
 * Sets one boolean property on one or several room objects through the editor's reflective getter
 * and setter, and restores the old values on undo. The targets are the objects of the editor's
 * multi-selection, or otherwise its single room object. The first execute calls applyValue, which
 * reads each old value before writing the new one. Undo writes the old values back in reverse
 * order, and redo writes the new value without reading again. After each change, representations
 * are refreshed once for the selection or once for the single object.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.MultiSelection;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.editor.BooleanEditor;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.Method;
import java.util.List;

/**
	Undoable action intended to change any boolean parameter of room object.
*/
public class BooleanEditorAction extends AbstractUndoableAction {

	public RoomObject[] roomObjects;
	public MultiSelection multiSelection;
	public Method getMethod;
	public Method setMethod;
	public Boolean newValue;
	/**
	 * Stays null until applyValue has run; undo indexes it by object position, so it relies on a
	 * prior first execute.
	 */
	public Boolean[] oldValues = null;
	public String description;

	/**
		Constructor
	*/
	public BooleanEditorAction( BooleanEditor editor, Boolean parameter ) {
		// The selection's objects are copied into an array at construction, so later selection
		// changes do not change the targets.
		this.multiSelection = editor.getMultiSelection();
		if ( multiSelection != null ) {
			List objects = multiSelection.getObjects();
			int size = objects.size();
			//	fill array
			roomObjects = new RoomObject[ size ];
			for ( int i = 0; i < size; i++ ) {
				roomObjects[ i ] = (RoomObject) objects.get( i );
			}
		} else {
			roomObjects = new RoomObject[] { editor.getRoomObject() };
		}
		// The undo description is the panel's label for the edited parameter.
		description = PropertiesPanel.getString( editor.getParameter() );
		getMethod = editor.getGetMethod();
		setMethod = editor.getSetMethod();
		newValue = parameter;
	}

	@Override
	public String getDescription() {
		return description;
	}
	
	/**
		Restores previous value of the parameter.
	*/
	@Override
	public Object undo() throws Exception {
		Boolean[] param = new Boolean[ 1 ];
		// Objects are restored from last to first, the reverse of the order in which applyValue
		// changed them.
		for ( int i = roomObjects.length - 1; i >= 0; i-- ) {
			RoomObject r = roomObjects[ i ];
			//	restore
			param[ 0 ] = new Boolean( oldValues[ i ].booleanValue() );
			setMethod.invoke( r, param );
		}
		if ( multiSelection != null ) {
			multiSelection.updateRepresentations();
		} else {
			roomObjects[ 0 ].updateRepresentations();
		}
		setUndone( true );
		
		return null;
	}
	
	
	/**
		Sets new value of the parameter.
	*/
	public void applyValue() throws Exception {
		// A new Boolean is built from the value, and the same one-element argument array is reused
		// for every setter call.
		Boolean newValueParam = new Boolean( newValue.booleanValue() );
		Boolean[] param = new Boolean[] { newValueParam };
		oldValues = new Boolean[ roomObjects.length ];
		for ( int i = 0; i < roomObjects.length; i++ ) {
			//	get old value
			RoomObject r = roomObjects[ i ];
			// The old value is read just before writing, so each object's own earlier state is
			// kept at the same index.
			oldValues[ i ] = (Boolean) getMethod.invoke( r, (Object[]) null );
			//	now set new value
			setMethod.invoke( r, param );
		}		
	}

	/**
		Sets the new value of the parameter again.
	*/
	@Override
	public Object execute( boolean firstTime ) throws Exception {
		if ( !isUndone() ) {
			applyValue();
		} else {
			// Redo reuses the oldValues captured on the first run rather than reading them again.
			Boolean newValueParam = new Boolean( newValue.booleanValue() );
			Boolean[] param = new Boolean[] { newValueParam };
			for ( int i = 0; i < roomObjects.length; i++ ) {
				RoomObject r = roomObjects[ i ];
				setMethod.invoke( r, param );
			}		
		}
		// Representations are refreshed once for the whole selection, or for the only object.
		if ( multiSelection != null ) {
			multiSelection.updateRepresentations();
		} else {
			roomObjects[ 0 ].updateRepresentations();
		}
		super.execute( firstTime );
		setUndone( false );
		
		return null;
	}
}
