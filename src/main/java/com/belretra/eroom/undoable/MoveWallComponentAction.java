package com.belretra.eroom.undoable;

import com.belretra.eroom.WallComponent;
import com.belretra.util.AbstractUndoableAction;

/**
 * Undoable move of a door, window or niche on its wall, which its 2D view has already dragged to
 * the new place (x, y of its front shape): the first execute only records it, undo moves it back,
 * a later execute moves it again.
 */
public class MoveWallComponentAction extends AbstractUndoableAction {

    public WallComponent component;
    public double x, y, oldX, oldY;

    public MoveWallComponentAction( WallComponent component, double x, double y, double oldX, double oldY ) {
        this.component = component;
        this.x = x;
        this.y = y;
        this.oldX = oldX;
        this.oldY = oldY;
    }

    @Override
    public String getDescription() {
        return getString( "MoveWallComponentAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        component.move( oldX - component.getFrontShape().x, oldY - component.getFrontShape().y );
        setUndone( true );
        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        component.move( x - component.getFrontShape().x, y - component.getFrontShape().y );
        super.execute( firstTime );
        return null;
    }
}
