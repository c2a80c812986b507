/*
 * For each target floor, deletes all its regions through DeleteFloorRegionAction and then calls
 * setDefaultRegion. The deletions run between begin and end of an action group; undo undoes that
 * group and redo executes it again. The first execute builds the group, and later ones replay it.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.editor.VoidEditor;
import com.belretra.util.UndoableActionGroup;

import java.util.Enumeration;
import java.util.Vector;

public class ChangeFloorDefaultRegionAction extends VoidEditorAction {

	/** Group of the actions deleting the floor regions. */
	public UndoableActionGroup regionActions;
	
	public ChangeFloorDefaultRegionAction( VoidEditor editor ) {
		super( editor );
	}
	
	/**
		Undoes execute.
	*/
	@Override
	public Object undo() throws Exception {
		// Undo goes entirely through the group built on the first execute, so it needs that
		// execute to have run.
		regionActions.undo();
		if ( selection != null ) {
			selection.updateRepresentations();
		}
		setUndone( true );
		return null;
	}
	
	/**
		Sets default region of the floor.
	*/
	@Override
	public Object execute( boolean firstTime ) throws Exception {
		if ( !isUndone() ) {
			// A fresh group is created only on the first run; a redo reuses it.
			regionActions = new UndoableActionGroup( "" );
			regionActions.begin();
			for ( int i = 0; i < targets.length; i++ ) {
				Floor floor = (Floor) targets[ i ];
				//	delete all current regions
				Vector regions = new Vector( floor.getFloorRegions() );
				for ( Enumeration j = regions.elements(); j.hasMoreElements(); ) {
					FloorRegion region = (FloorRegion) j.nextElement();
					DeleteFloorRegionAction action = new DeleteFloorRegionAction( region );
					action.execute( true );
				}
				//	set default region
				floor.setDefaultRegion();
			}
			regionActions.end();
		} else {
			// Redo replays the recorded group with firstTime false instead of deleting the regions
			// again.
			regionActions.execute( false );
		}
		//	update selection
		if ( selection != null ) {
			// The selection's representations are refreshed after both the first run and a redo.
			selection.updateRepresentations();
		}
		super.execute( firstTime );
		setUndone( false );
		
		return null;
	}
}
