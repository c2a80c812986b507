package com.belretra.eroom.undoable;

import com.belretra.eroom.ExpansionJoint;
import com.belretra.util.AbstractUndoableAction;

/**
 * Undoable move of a point of an expansion joint, which its 2D view has already dragged to the
 * new place: the first execute only records it, undo puts the point back, a later execute moves it
 * again.
 */
public class MoveExpansionJointPointAction extends AbstractUndoableAction {

    public ExpansionJoint expansionJoint;
    public int index;
    public double x, y, oldX, oldY;

    public MoveExpansionJointPointAction( ExpansionJoint expansionJoint, int index, double x, double y,
        double oldX, double oldY ) {
        this.expansionJoint = expansionJoint;
        this.index = index;
        this.x = x;
        this.y = y;
        this.oldX = oldX;
        this.oldY = oldY;
    }

    @Override
    public String getDescription() {
        return getString( "MoveExpansionJointPointAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        expansionJoint.movePoint( index, oldX, oldY );
        setUndone( true );
        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        expansionJoint.movePoint( index, x, y );
        super.execute( firstTime );
        return null;
    }
}
