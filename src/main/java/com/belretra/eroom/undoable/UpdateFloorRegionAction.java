package com.belretra.eroom.undoable;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.util.AbstractUndoableAction;

/**
 * Undoable update of a floor's regions: they are measured again (area and perimeter); undo gives
 * them back the measures they had.
 */
public class UpdateFloorRegionAction extends AbstractUndoableAction {

    public Floor floor;
    public FloorRegion[] regions;
    /** the area and the perimeter of each region before the update */
    public double[][] oldMeasures;

    public UpdateFloorRegionAction( Floor floor ) {
        this.floor = floor;
    }

    @Override
    public String getDescription() {
        return getString( "UpdateFloorRegionAction.undoDescription" );
    }

    @Override
    public Object undo() throws Exception {
        for ( int i = 0; i < regions.length; i++ ) {
            regions[ i ].area = oldMeasures[ i ][ 0 ];
            regions[ i ].admeasurement = oldMeasures[ i ][ 1 ];
            regions[ i ].updateRepresentations();
        }
        setUndone( true );
        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        regions = (FloorRegion[]) floor.getFloorRegions().toArray( new FloorRegion[ 0 ] );
        oldMeasures = new double[ regions.length ][];
        for ( int i = 0; i < regions.length; i++ ) {
            oldMeasures[ i ] = new double[] { regions[ i ].area, regions[ i ].admeasurement };
        }
        floor.update();
        super.execute( firstTime );
        return null;
    }
}
