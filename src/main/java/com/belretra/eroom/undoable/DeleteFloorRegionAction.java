/*
 * Removes a floor region through the room it was in, or straight from its floor when it had no
 * room; undo adds it back to the floor it had when the action was built and updates it.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.util.AbstractUndoableAction;

/**
 * Deletes a floor region from its floor and its room; undo puts it back with the path it had.
 */
public class DeleteFloorRegionAction extends AbstractUndoableAction {

	public FloorRegion floorRegion;
	public Floor floor;
	public EroomViewer room;

	public DeleteFloorRegionAction( FloorRegion floorRegion ) {
		this.floorRegion = floorRegion;
		this.floor = floorRegion.getFloor();
		this.room = floorRegion.getRoom();
	}

	@Override
	public String getDescription() {
		return getString( "DeleteFloorRegionAction.undoDescription" );
	}

	@Override
	public Object undo() throws Exception {
		floor.addWithoutCheck( floorRegion );
		floorRegion.update();
		setUndone( true );
		return null;
	}

	@Override
	public Object execute( boolean firstTime ) throws Exception {
		// The room and floor read in the constructor are used here, so every later execute removes
		// the region from the same owners.
		if ( room != null ) {
			room.removeObject( floorRegion );
		} else {
			floor.remove( floorRegion );
		}
		super.execute( firstTime );
		setUndone( false );
		return null;
	}
}
