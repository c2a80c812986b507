package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallComponent;
import com.belretra.util.AbstractUndoableAction;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;

import java.util.Vector;

/**
 * Undoable deletion of an object from the room. A wall takes its doors, windows and niches and
 * the floor of its closed group with it; undo puts it back where it was, joined to its neighbours
 * again, with its components and its floor. A door, window or niche deleted alone goes back onto
 * its wall.
 */
public class DeleteObjectAction extends AbstractUndoableAction {

    public EroomViewer room;
    public RoomObject object;

    /** a wall's ends, its neighbours, its components and its floor as they were */
    public double[][] ends;
    public Wall[] neighbours;
    public Vector components;
    public Floor floor;

    /** the wall that held a door, window or niche */
    public Wall holder;

    public DeleteObjectAction( RoomObject object ) {
        this.object = object;
        this.room = object.getRoom();
    }

    /**
     * Deletes the objects in one undoable step each, which join the undo group that is open; an
     * object that left the room with one before it, such as the floor of a deleted wall, is
     * skipped. A floor region is deleted from its floor.
     */
    public static void deleteObjects( RoomObject[] objects ) {
        for ( int i = 0; i < objects.length; i++ ) {
            if ( objects[i].getRoom() == null ) {
                continue;
            }
            try {
                if ( objects[i] instanceof FloorRegion ) {
                    new DeleteFloorRegionAction( (FloorRegion) objects[i] ).execute( true );
                } else {
                    new DeleteObjectAction( objects[i] ).execute( true );
                }
            } catch ( Exception e ) {
                Log.severe( e );
            }
        }
    }

    @Override
    public String getDescription() {
        return getString( "DeleteObjectAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        if ( holder != null ) {
            holder.add( (WallComponent) object, ( (WallComponent) object ).getFrontShape().x );
        } else {
            room.addObject( object );
        }
        if ( object instanceof Wall ) {
            Wall wall = (Wall) object;
            wall.endpoints[0].set( ends[0][0], ends[0][1] );
            wall.endpoints[1].set( ends[1][0], ends[1][1] );
            wall.updateGeometry( false, false, null );
            for ( int i = 0; i < components.size(); i++ ) {
                WallComponent component = (WallComponent) components.elementAt( i );
                wall.add( component, component.getFrontShape().x );
            }
            // joining again lays no second floor: the one the wall had comes back
            UndoableActionGroup joined = new UndoableActionGroup( null );
            joined.begin();
            for ( int end = 0; end < 2; end++ ) {
                if ( neighbours[end] != null ) {
                    wall.connectTo( neighbours[end], end );
                }
            }
            joined.end();
            if ( floor != null && floor.getRoom() == null ) {
                wall.setFloor( floor );
                room.addObject( floor );
            }
        }
        setUndone( true );
        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        if ( object instanceof Wall ) {
            Wall wall = (Wall) object;
            ends = new double[][] { { wall.endpoints[0].x, wall.endpoints[0].y }, { wall.endpoints[1].x, wall.endpoints[1].y } };
            neighbours = new Wall[] { wall.getNeighbour( 0 ), wall.getNeighbour( 1 ) };
            components = (Vector) wall.getWallComponents().clone();
            floor = wall.getFloor() != null && wall.getFloor().getRoom() == room ? wall.getFloor() : null;
        }
        if ( object instanceof WallComponent ) {
            holder = ( (WallComponent) object ).getWall();
        }
        room.removeObject( object );
        super.execute( firstTime );
        setUndone( false );
        return null;
    }
}
