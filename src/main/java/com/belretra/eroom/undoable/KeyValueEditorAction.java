package com.belretra.eroom.undoable;

import com.belretra.eroom.MultiSelection;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.editor.Editor;
import com.belretra.eroom.editor.KeyValueEditor;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Undoable change of the choice of a key/value parameter of the edited room objects. The colour
 * and string array actions change their values the same way.
 */
public class KeyValueEditorAction extends AbstractUndoableAction {

	/** oldValues[i] belongs to roomObjects[i] */
	public RoomObject[] roomObjects;
	public MultiSelection multiSelection;
	public Method getMethod;
	public Method setMethod;
	public Object newValue;
	public Object[] oldValues;
	public String description;

	public KeyValueEditorAction( KeyValueEditor editor, Integer choice ) {
		this( editor, editor.getGetChoiceMethod(), editor.getSetChoiceMethod(), choice );
	}

	/**
	 * @param editor the editor of the parameter, whose objects are changed
	 * @param getMethod the getter of the value
	 * @param setMethod the setter of the value
	 * @param value the new value
	 */
	public KeyValueEditorAction( Editor editor, Method getMethod, Method setMethod, Object value ) {
		multiSelection = editor.getMultiSelection();
		if ( multiSelection != null ) {
			List objects = multiSelection.getObjects();
			roomObjects = (RoomObject[]) objects.toArray( new RoomObject[ objects.size() ] );
		} else {
			roomObjects = new RoomObject[] { editor.getRoomObject() };
		}
		description = PropertiesPanel.getString( editor.getParameter() );
		this.getMethod = getMethod;
		this.setMethod = setMethod;
		newValue = value;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/** Sets the value of each object through the method of the same name of its own class. */
	public void set( RoomObject roomObject, Object value ) throws Exception {
		roomObject.getClass().getMethod( setMethod.getName(), setMethod.getParameterTypes() )
			.invoke( roomObject, new Object[] { value } );
	}

	public void updateRepresentations() {
		if ( multiSelection != null ) {
			multiSelection.updateRepresentations();
		} else {
			roomObjects[ 0 ].updateRepresentations();
		}
	}

	/** Restores the values the objects had before. */
	@Override
	public Object undo() throws Exception {
		for ( int i = roomObjects.length - 1; i >= 0; i-- ) {
			set( roomObjects[ i ], oldValues[ i ] );
		}
		updateRepresentations();
		setUndone( true );
		return null;
	}

	/** Sets the new value; the first time it keeps the values the objects had. */
	@Override
	public Object execute( boolean firstTime ) throws Exception {
		if ( oldValues == null ) {
			oldValues = new Object[ roomObjects.length ];
			for ( int i = 0; i < roomObjects.length; i++ ) {
				RoomObject r = roomObjects[ i ];
				oldValues[ i ] = r.getClass().getMethod( getMethod.getName(), (Class[]) null ).invoke( r, (Object[]) null );
			}
		}
		for ( int i = 0; i < roomObjects.length; i++ ) {
			set( roomObjects[ i ], newValue );
		}
		updateRepresentations();
		super.execute( firstTime );
		return null;
	}
}
