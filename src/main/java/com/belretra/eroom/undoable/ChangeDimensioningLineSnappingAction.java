/*
 * Makes a change to a dimensioning line's endpoint snapping undoable. When connecting is true,
 * execute disconnects sourceIndex and undo reconnects it to target at targetIndex. When it is
 * false, execute connects and undo disconnects. pendingExecute is set in the constructor and never
 * cleared here, so the first execute does nothing and only an execute after an undo applies the
 * change.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.RoomObject;
import com.belretra.util.AbstractUndoableAction;

public class ChangeDimensioningLineSnappingAction extends AbstractUndoableAction {

    public DimensioningLine dimensioningLine;
    public RoomObject target;
    public int targetIndex;
    public int sourceIndex;
    public boolean connecting;
	/**
		A flag indicating whether execute() should be skipped as long as the action
		has not been undone.
	*/
	public boolean pendingExecute;

    public ChangeDimensioningLineSnappingAction( DimensioningLine dimensioningLine, RoomObject target,
        int targetIndex, int sourceIndex, boolean connecting ) {
        this.dimensioningLine = dimensioningLine;
        this.target = target;
        this.targetIndex = targetIndex;
        this.sourceIndex = sourceIndex;
        this.connecting = connecting;
		// The action starts out pending, so its first execute leaves the line as it is.
		pendingExecute = true;
    }

    @Override
    public String getDescription() {
        return getString( "ChangeDimensioningLineSnappingAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        
        // With connecting true, undo reconnects to the stored target and index.
        if ( connecting ) {
	        dimensioningLine.connectTo( target, targetIndex, sourceIndex );
        } else{
	        dimensioningLine.disconnect( sourceIndex );
        }

        setUndone( true );

        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
		
		// First execute: not undone and pending, so this is false and nothing happens. After an
		// undo, isUndone is true, so the disconnect or connect runs.
		boolean performExecute = isUndone() || !pendingExecute;
        if ( performExecute ) {
	        if ( connecting ) {
		        dimensioningLine.disconnect( sourceIndex );
	        } else{
		        dimensioningLine.connectTo( target, targetIndex, sourceIndex );
	        }
        }

        // The base execute and the undone flag are updated even when the change itself was
        // skipped.
        super.execute( firstTime );
        setUndone( false );
        
        return null;
    }
}
