/*
 * Makes adding a floor undoable. execute first attaches the floor to the wall and then adds it to
 * the room. undo only removes the floor from the room and leaves the wall's floor reference as
 * execute set it.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.Wall;
import com.belretra.util.AbstractUndoableAction;

public class AddFloorAction extends AbstractUndoableAction {

    public EroomViewer room;
    public Floor floor;
	public Wall wall;

    public AddFloorAction( EroomViewer room, Floor floor, Wall wall ) {
        this.room = room;
        this.floor = floor;
		this.wall = wall;
    }

    @Override
    public String getDescription() {
        return getString( "AddFloorAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        room.removeObject( floor );
        setUndone( true );

        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        	
        // The result is ignored, so a redo repeats both steps below.
        isUndone();
        
        // The wall is linked before the room receives the floor.
        wall.setFloor( floor );
        room.addObject( floor );
            
        super.execute( firstTime );
        setUndone( false );

        return null;
    }
}
