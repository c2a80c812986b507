/*
 * Makes adding an expansion joint to the room undoable. execute adds it and undo removes it, each
 * updating the base class's undone flag. Both a redo and the first run simply add the same joint
 * object again.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.ExpansionJoint;
import com.belretra.util.AbstractUndoableAction;

public class AddExpansionJointAction extends AbstractUndoableAction {

    public EroomViewer room;
    public ExpansionJoint expansionJoint;

    public AddExpansionJointAction( EroomViewer room, ExpansionJoint expansionJoint ) {
        this.room = room;
        this.expansionJoint = expansionJoint;
    }

    @Override
    public String getDescription() {
        return getString( "AddExpansionJointAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        room.removeObject( expansionJoint );
        setUndone( true );

        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        	
        // The result is ignored, so the first execute and a redo behave the same way.
        isUndone();
        
        room.addObject( expansionJoint );
            
        // The base execute is called only after the joint has been added.
        super.execute( firstTime );
        setUndone( false );

        return null;
    }
}
