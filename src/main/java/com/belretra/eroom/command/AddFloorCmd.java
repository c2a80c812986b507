package com.belretra.eroom.command;

import com.belretra.eroom.Floor;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.Wall;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.undoable.AddFloorAction;
import com.belretra.util.Log;

/**
 * Lays a floor into the closed group of walls its wall belongs to, once the group closes. The
 * floor's outline runs through the walls' start points, which it shares with the walls, so it
 * follows them when they move.
 */
public class AddFloorCmd extends Command {

    public Wall wall;

    public AddFloorCmd(Wall wall) {
        super("Add floor");
        this.wall = wall;
    }

    @Override
    public void start() {
        if (wall.getRoom() == null || wall.isClosedGroup() == 0) {
            return;
        }
        Path path = new Path();
        Wall next = wall;
        path.moveTo(next.endpoints[0]);
        while ((next = next.getNeighbour(1)) != wall) {
            path.lineTo(next.endpoints[0]);
        }
        path.closePath();
        Floor floor = new Floor(path);
        RepresentationFactory.getInstance().createRepresentations(floor);
        try {
            new AddFloorAction(wall.getRoom(), floor, wall).execute(true);
        } catch (Exception ex) {
            Log.severe(ex);
        }
    }
}
