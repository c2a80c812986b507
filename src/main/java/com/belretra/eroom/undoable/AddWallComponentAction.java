/*
 * Makes inserting a component into a wall undoable. execute inserts it at its front shape's x
 * position. undo removes it through the wall's room when there is one, and otherwise directly from
 * the wall.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallComponent;
import com.belretra.util.AbstractUndoableAction;

public class AddWallComponentAction extends AbstractUndoableAction {

	public Wall wall;
	public WallComponent wallComponent;
	
	public AddWallComponentAction( Wall wall, WallComponent wallComponent ) {
		this.wall = wall;
		this.wallComponent = wallComponent;
	}
	
    @Override
    public String getDescription() {
        return getString( "AddWallComponentAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
		EroomViewer room = wall.getRoom();
		// Without a room, removal falls back to the wall itself.
		if ( room != null ) {
			room.removeObject( wallComponent );
		} else {
			wall.remove( wallComponent );
		}
        setUndone( true );

        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        	
        // The result is ignored, so a redo inserts the component again.
        isUndone();
        
		// The position comes from the component's current front shape, so a redo reinserts it
		// wherever that shape is at the time.
		wall.add( wallComponent, wallComponent.getFrontShape().x );
            
        super.execute( firstTime );
        setUndone( false );

        return null;
    }
}
