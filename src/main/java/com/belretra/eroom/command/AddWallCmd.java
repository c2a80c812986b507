package com.belretra.eroom.command;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.Wall;
import com.belretra.eroom.undoable.AddWallAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

/**
 * Adds walls to the room of its command panel. Each wall is added undoably and becomes the
 * command's current wall, from which the next one goes on.
 */
public class AddWallCmd extends Command {

    /** true when each new wall gets a dimensioning line of its length */
    public static boolean createDimensioningLines;

    /** the wall added last or selected to go on from, or null */
    public Wall wall;

    public AddWallCmd() {
        super("Add Wall");
    }

    public String getString(String key) {
        return ApplicationConfig.getLocalizedString(key);
    }

    /** @return the room the walls are added to */
    public EroomViewer getRoom() {
        return commandPanel.getRoom();
    }

    /**
     * Adds a new wall to the room; it becomes the current wall.
     */
    public void createWall() {
        wall = new Wall();
        RepresentationFactory.getInstance().createRepresentations(wall);
        try {
            new AddWallAction(getRoom(), wall).execute(true);
        } catch (Exception e) {
            Log.severe(e);
        }
    }

    /**
     * Makes the wall the current one and selects it in the room.
     */
    public void selectWall(Wall wall) {
        this.wall = wall;
        getRoom().setSelectedObjects(wall, true);
    }

    /** Ends the current wall: the next one starts anew. */
    public void reset() {
        wall = null;
    }
}
