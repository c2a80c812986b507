package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.editor.BooleanEditor;

/**
	Undoable action, which changes manual start point parameter of floor regions.
*/
public class ChangeFloorRegionManualStartPointAction extends BooleanEditorAction {

	/**
		Array of old automatic alignment values.
	*/
	public boolean[] previousAutomaticAlignments;
	
	/**
		Constructor.
	*/
	public ChangeFloorRegionManualStartPointAction( BooleanEditor editor, Boolean value ) {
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
			//	restore automatic alignment
			((FloorRegion) r).setAutomaticAlignment( previousAutomaticAlignments[ i ] );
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
		previousAutomaticAlignments = new boolean[ roomObjects.length ];
		for ( int i = 0; i < roomObjects.length; i++ ) {
			//	get old value
			RoomObject r = roomObjects[ i ];
			oldValues[ i ] = (Boolean) getMethod.invoke( r, null );

			// Read before the setter runs, which may change it.
			previousAutomaticAlignments[ i ] = ( (FloorRegion) r ).getAutomaticAlignment();
			//	now set new value
			setMethod.invoke( r, param );
		}
	}
}
