/*
 * Makes adding a dimensioning line to the room undoable. execute adds the line and undo removes
 * it, and each sets the undone flag kept by the base class. Both the first run and a redo take the
 * same path.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.EroomViewer;
import com.belretra.util.AbstractUndoableAction;

public class AddDimensioningLineAction extends AbstractUndoableAction {

    public EroomViewer room;
    public DimensioningLine dimensioningLine;

    public AddDimensioningLineAction( EroomViewer room, DimensioningLine dimensioningLine ) {
        this.room = room;
        this.dimensioningLine = dimensioningLine;
    }

    @Override
    public String getDescription() {
        return getString( "AddDimensioningLineAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        room.removeObject( dimensioningLine );
        setUndone( true );

        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        	
        // The result is ignored, so a redo adds the line exactly as the first execute did.
        isUndone();
        
        room.addObject( dimensioningLine );
            
        // The base class runs after the line is in the room, and the action is then marked as not
        // undone.
        super.execute( firstTime );
        setUndone( false );

        return null;
    }
}
