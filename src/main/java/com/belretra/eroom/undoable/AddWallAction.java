/*
 * Makes adding a wall to the room undoable. execute adds it and undo removes it, and both set the
 * undone flag. A redo re-adds the same wall object.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Wall;
import com.belretra.util.AbstractUndoableAction;

public class AddWallAction extends AbstractUndoableAction {

    public EroomViewer room;
    public Wall wall;

    public AddWallAction( EroomViewer room, Wall wall ) {
        this.room = room;
        this.wall = wall;
    }

    @Override
    public String getDescription() {
        return getString( "AddWallAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        room.removeObject( wall );
        setUndone( true );

        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        	
        // The result is ignored, so the first run and a redo take the same path.
        isUndone();
        
        room.addObject( wall );
            
        // The base class is informed only after the wall has been added.
        super.execute( firstTime );
        setUndone( false );

        return null;
    }
}
