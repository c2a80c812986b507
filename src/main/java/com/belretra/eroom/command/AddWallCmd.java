package com.belretra.eroom.command;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallListener;
import com.belretra.eroom.undoable.AddWallAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import java.awt.event.MouseEvent;

/**
 * Adds walls to the room of its command panel. Each wall is added undoably and becomes the
 * command's current wall, from which the next one goes on.
 */
public class AddWallCmd extends Command implements WallListener {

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
        wall.setWallListener(this);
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

    /** the end of the current wall that follows the input; the other one joins the group */
    public int pointIndex = 1;

    /** the end of the current wall at which it joins the wall before */
    public int neighbourSide = 0;

    {
        objectClass = Wall.class;
    }

    /** A new run starts a new group of walls. */
    public void start() {
        reset();
        pointIndex = 1;
        neighbourSide = 0;
        super.start();
    }

    /**
     * A move of the mouse drags the current wall's free end, snapping to the ends of other walls.
     */
    public void moveEvent(MouseEvent event, double x, double y, RoomObject target) {
        if (wall != null) {
            wall.movePointSnap(pointIndex, x, y);
        }
    }

    /** A neighbour of the current wall changed. */
    public void neighbourChanged(int side, Wall newNeighbour, Wall oldNeighbour) {
    }

    public void pointMoved(int index, double x, double y, double oldX, double oldY) {
    }
}
