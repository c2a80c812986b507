package com.belretra.eroom.command;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.Wall;
import com.belretra.eroom.undoable.AddDimensioningLineAction;
import com.belretra.util.Log;

/**
 * Adds a dimensioning line that measures a wall: its points lie on the wall's ends, which it
 * follows, and it is drawn beside the wall at the wall's depth. The command completes at once.
 */
public class AddDimensioningLineCmd extends Command {

    public Wall wall;

    public DimensioningLine dimensioningLine;

    public AddDimensioningLineCmd(Wall wall) {
        super("Add Dimensioning Line");
        this.wall = wall;
    }

    @Override
    public void start() {
        dimensioningLine = new DimensioningLine();
        RepresentationFactory.getInstance().createRepresentations(dimensioningLine);
        try {
            new AddDimensioningLineAction(wall.getRoom(), dimensioningLine).execute(true);
        } catch (Exception e) {
            Log.severe(e);
        }
        dimensioningLine.connectTo(wall, 0, 0);
        dimensioningLine.connectTo(wall, 1, 1);
        dimensioningLine.setDistanceInternal(wall.getDepthInternal());
    }
}
