package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.editor.BooleanEditor;

/**
	Undoable action, which changes the automatic alignment of floor regions.
*/
public class ChangeFloorRegionAutomaticAlignmentAction extends BooleanEditorAction {

	/**
		Array of old manual start points' values.
	*/
	public boolean[] previousManualStartPoints;
	
	/**
		Constructor.
	*/
	public ChangeFloorRegionAutomaticAlignmentAction( BooleanEditor editor, Boolean value ) {
		super( editor, value );
	}

	/**
		Restores previous value of the parameter.
	*/
	@Override
	public Object undo() throws Exception {
		Boolean[] param = new Boolean[ 1 ];
		for ( int i = roomObjects.length - 1; i >= 0; i-- ) {
			RoomObject r = roomObjects[ i ];
			//	restore
			param[ 0 ] = new Boolean( oldValues[ i ].booleanValue() );
			setMethod.invoke( r, param );
			//	restore manual start point
			((FloorRegion) r).setManualStartPoint( previousManualStartPoints[ i ] );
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
	@Override
	public final void applyValue() throws Exception {
		Boolean newValueParam = new Boolean( newValue.booleanValue() );
		Boolean[] param = new Boolean[] { newValueParam };
		oldValues = new Boolean[ roomObjects.length ];
		// Every target must be a FloorRegion; the cast below throws otherwise.
		previousManualStartPoints = new boolean[ roomObjects.length ];
		for ( int i = 0; i < roomObjects.length; i++ ) {
			//	get old value
			RoomObject r = roomObjects[ i ];
			oldValues[ i ] = (Boolean) getMethod.invoke( r, null );

			// Read before the setter runs, which may change it.
			previousManualStartPoints[ i ] = ( (FloorRegion) r ).getManualStartPoint();
			//	now set new value
			setMethod.invoke( r, param );
		}
	}
}
