package com.belretra.eroom.undoable;

import com.belretra.eroom.ExpansionJoint;

/**
 * Undoable move of a point of an expansion joint, which its 2D view has already dragged to the
 * new place: recorded, undone and done again as a dimensioning line's point is.
 */
public class MoveExpansionJointPointAction extends MoveDimensioningLinePointAction {

    public ExpansionJoint expansionJoint;

    public MoveExpansionJointPointAction( ExpansionJoint expansionJoint, int index, double x, double y,
        double oldX, double oldY ) {
        super( null, index, x, y, oldX, oldY );
        this.expansionJoint = expansionJoint;
    }

    @Override
    public String getDescription() {
        return getString( "MoveExpansionJointPointAction.undoDescription" );
    }

    @Override
    public void movePoint( double x, double y ) {
        expansionJoint.movePoint( index, x, y );
    }
}
