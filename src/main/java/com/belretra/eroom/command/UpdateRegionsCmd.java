/*
 * Recomputes the regions of every Floor in the room as one grouped undoable step, then stops the
 * command. Each floor gets its own UpdateFloorRegionAction, executed between the group's begin()
 * and end() calls, and the finished group is executed afterwards.
 */
package com.belretra.eroom.command;

import com.belretra.eroom.CommandPanel;
import com.belretra.eroom.Floor;
import com.belretra.eroom.undoable.UpdateFloorRegionAction;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;

import java.util.List;

/**
 * Updates regions used on floors.
 */
public class UpdateRegionsCmd extends Command {

    /**
     * Constructs an UpdateRegionsCmd.
     */
    public UpdateRegionsCmd() {
        super("Update Floor Regions", null, null);
    }

    public void start() {
        super.start();
        UndoableActionGroup uag = new UndoableActionGroup(CommandPanel.getLocalizedDescription(this));
        uag.begin();
        List objects = commandPanel.getRoom().getObjects();
        for (int i = 0; i < objects.size(); i++) {
            Object obj = objects.get(i);
            if (obj instanceof Floor) {
                UpdateFloorRegionAction ufra = new UpdateFloorRegionAction((Floor)obj);
                try {
                    ufra.execute(true);
                } catch (Exception ex) {
                    // A failing floor is only logged, so the remaining floors are still updated.
                    Log.severe(ex);
                }
            }
        }
        uag.end();
        try {
            uag.execute(true);
        } catch (Exception ex) {
            Log.severe(ex);
        }
        stop();
    }
}
