/*
 * Replaces everything deletable in the project's viewer with a chain of walls through the given
 * points, all in one undoable group. start runs stop at once, so the command finishes as soon as
 * it starts. stop deletes the objects, builds the walls, resets the cursor and views, starts the
 * scheduler when closed is set, and executes the group, logging any failure. points[0] holds x
 * values and points[1] holds y values. points is cleared at the end, so an instance must not be
 * run again.
 */
package esign;

import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.command.AddDimensioningLineCmd;
import com.belretra.eroom.command.AddWallCmd;
import com.belretra.eroom.undoable.DeleteObjectAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;

public class WallsFromPointsCmd extends AddWallCmd {
    public double points[][];
    public boolean closed;
    public ParkettstudioClient project;
    
    public WallsFromPointsCmd(ParkettstudioClient thisProject, double points[][], boolean closed) {
        this.project = thisProject;
        this.points = points;
        this.closed = closed;
        setCommandPanel(thisProject.commandPanel);
    }

    @Override
    public final void start() {
        stop();
    }
    
    @Override
    public void stop() {
        UndoableActionGroup uag = new UndoableActionGroup(getString("WizardDialog.title"));
        uag.begin();
        
        // delete all objects first
        RoomObject[] deletableObjects = project.viewer.getDeletableObjects(false);
        DeleteObjectAction.deleteObjects(deletableObjects);

        createWalls();
        
        project.viewer.setDefaultCursorPosition();
        project.viewer.rescaleViews();
        if (closed)
            project.scheduler.start();

        
        // finish undo transaction
        uag.end();
        try {
            uag.execute(true);
        }
        catch (Exception e) {
            Log.severe(e);
        }
        
        points = null;
    }

    public final Wall[] createWalls() {
        // Requires at least one point, since walls[0] is used after the loop. Each wall ends at
        // point i and, from the second on, connects to the previous wall.
        Wall[] walls = new Wall[points[0].length];
        for (int i = 0; i < walls.length; ++i) {
            createWall();
            // createWall leaves the new wall in the inherited field wall, which is read here
            // before the next call replaces it.
            walls[i] = this.wall;
            walls[i].movePoint(1, points[0][i], points[1][i]);
            if (i > 0)
                walls[i].connectTo(walls[i-1], 0);
            else
                walls[i].movePoint(0, points[0][walls.length-1], points[1][walls.length-1]);
                        
            // add the automatic wall dimensions if enabled
            if (createDimensioningLines) {
                new AddDimensioningLineCmd(wall).start();
            }
        }

        reset();
        // Connects the first wall to the last, closing the ring.
        walls[0].connectTo(walls[walls.length-1], 0);
        // selected once the ring is closed, so that the properties show its corner angle
        selectWall(walls[0]);
        reset();

        return walls;
    }

}
