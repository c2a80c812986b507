/*
 * Adds a region to a floor in a way that can be undone, by keeping snapshots. The first execute
 * stores the floor's regions and cloned paths both before and after floor.add, since adding may
 * reshape or replace existing regions. Undo removes regions that exist only afterwards and puts
 * back the earlier regions and their paths. Redo puts back the later set with its paths and
 * removes regions that had disappeared. Each path vector is matched by index to its region vector.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.geom.Path;
import com.belretra.util.AbstractUndoableAction;

import java.util.Vector;

public class AddFloorRegionAction extends AbstractUndoableAction {

	public Floor floor;
	public FloorRegion floorRegion;
	
	/** FloorRegion objects, which have been in the floor before operation. */
	public Vector previousRegions = new Vector();
	/** FloorRegion objects, which are in the floor after operation. */
	public Vector newRegions = new Vector();
	/**
	 * Index i holds a clone of the path of previousRegions element i; the clone keeps later edits
	 * from changing the snapshot.
	 */
	public Vector previousPaths = new Vector();
	public Vector newPaths = new Vector();

	
	public AddFloorRegionAction( Floor floor, FloorRegion floorRegion ) {
		this.floor = floor;
		this.floorRegion = floorRegion;
	}
	
    @Override
    public String getDescription() {
        return getString( "AddFloorRegionAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
		EroomViewer room = floor.getRoom();
		if ( room != null ) {
			// The selection is cleared before any regions are removed.
			room.setSelectedObjects( null, true );
		}
		for ( int i = 0; i < newRegions.size(); i++ ) {
			FloorRegion r = (FloorRegion) newRegions.elementAt( i );
			if ( !previousRegions.contains( r ) ) {
				// Removal goes through the room when the floor belongs to one, and otherwise
				// directly through the floor.
				if ( room != null ) {
					room.removeObject( r );
				} else {
					floor.remove( r );
				}
			}
		}
		Vector currentRegions = floor.getFloorRegions();
		for ( int i = 0; i < previousRegions.size(); i++ ) {
			FloorRegion r = (FloorRegion) previousRegions.elementAt( i );
			if ( !currentRegions.contains( r ) ) {
				// Regions that are missing now are put back with addWithoutCheck instead of add.
				// Each earlier region then gets its saved path back, even if it stayed in the
				// floor.
				floor.addWithoutCheck( r );
			}
			//	and restore path
			Path p = (Path) previousPaths.elementAt( i );
			r.setPath( p );
			r.update();
		}
		setUndone( true );
        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        	
        if ( !isUndone() ) {
			Vector r = floor.getFloorRegions();
			//	keep info about previous state of the floor
			previousRegions = new Vector( r );
			for ( int i = 0; i < previousRegions.size(); i++ ) {
				previousPaths.addElement( ( (FloorRegion) previousRegions.elementAt( i ) ).getPath().clone() );
			}
			//	compute new floor paths
			floor.unregisterPoints( floorRegion );
			floor.add( floorRegion );
			floor.registerPoints( floorRegion );
			r = floor.getFloorRegions();
			//	keep paths of new regions
			newRegions = new Vector( r );
			for ( int i = 0; i < newRegions.size(); i++ ) {
				newPaths.addElement( ( (FloorRegion) newRegions.elementAt( i ) ).getPath().clone() );
			}
        } else {
			EroomViewer room = floor.getRoom();
			if ( room != null ) {
				room.setSelectedObjects( null, true );
			}
			Vector r = floor.getFloorRegions();
			for ( int i = 0; i < newRegions.size(); i++ ) {
				FloorRegion region = (FloorRegion) newRegions.elementAt( i );
				if ( !r.contains( region ) ) {
					floor.addWithoutCheck( region );
				}
				// Redo sets each region's path back to the stored "after" clone and refreshes it.
				region.setPath( (Path) newPaths.elementAt( i ) );
				region.update();
			}
			// Regions that existed before but not after are removed again, just as on the first
			// run.
			for ( int i = 0; i < previousRegions.size(); i++ ) {
				FloorRegion region = (FloorRegion) previousRegions.elementAt( i );
				if ( !newRegions.contains( region ) ) {
					if ( room != null ) {
						room.removeObject( region );
					} else {
						floor.remove( region );
					}
				}
			}
        }
        // Both branches end by calling the base execute and clearing the undone flag.
        super.execute( firstTime );
        setUndone( false );
		
        return null;
    }
}
