package com.belretra.eroom.undoable;

import com.belretra.eroom.DimensioningLine;
import com.belretra.util.AbstractUndoableAction;

/**
 * Undoable move of a point of a dimensioning line, which its 2D view has already dragged to the
 * new place: the first execute only records it, undo puts the point back, a later execute moves it
 * again.
 */
public class MoveDimensioningLinePointAction extends AbstractUndoableAction {

    public DimensioningLine dimensioningLine;
    public int index;
    public double x, y, oldX, oldY;

    public MoveDimensioningLinePointAction( DimensioningLine dimensioningLine, int index, double x, double y,
        double oldX, double oldY ) {
        this.dimensioningLine = dimensioningLine;
        this.index = index;
        this.x = x;
        this.y = y;
        this.oldX = oldX;
        this.oldY = oldY;
    }

    @Override
    public String getDescription() {
        return getString( "MoveDimensioningLinePointAction.undoDescription" );
    }

    /** Moves the point to (x, y). */
    public void movePoint( double x, double y ) {
        dimensioningLine.movePoint( index, x, y );
    }

    @Override
    public Object undo() throws Exception {
        movePoint( oldX, oldY );
        setUndone( true );
        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        movePoint( x, y );
        super.execute( firstTime );
        return null;
    }
}
