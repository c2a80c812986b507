package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.util.AbstractUndoableAction;

import esign.ItemBinding;

/**
 * Undoable change of the pattern a floor region is laid with: the region is laid with the new
 * pattern and its products; undo lays it with the one it had (or none).
 */
public class ChangeFloorRegionPatternAction extends AbstractUndoableAction {

    public FloorRegion region;
    public ItemBinding oldLayout;
    public ItemBinding newLayout;
    public String description;

    /**
     * @param region the region to lay
     * @param layout the pattern with its products, or null for none
     * @param description the name of the undo step
     */
    public ChangeFloorRegionPatternAction( FloorRegion region, ItemBinding layout, String description ) {
        this.region = region;
        this.newLayout = layout;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Object undo() throws Exception {
        region.setLayout( oldLayout );
        setUndone( true );
        return null;
    }

    @Override
    public Object execute( boolean firstTime ) throws Exception {
        if ( firstTime ) {
            oldLayout = region.getLayout();
        }
        region.setLayout( newLayout );
        super.execute( firstTime );
        return null;
    }
}
