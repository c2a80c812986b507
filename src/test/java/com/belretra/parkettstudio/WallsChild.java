package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.eroom.Door;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Niche;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallComponent;
import com.belretra.eroom.Window;
import com.belretra.eroom.command.AddDimensioningLineCmd;
import com.belretra.eroom.undoable.AddWallAction;
import com.belretra.eroom.undoable.AddWallComponentAction;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.generic_client.actions.DeleteRetargetAction;
import com.belretra.unit.UnitValue;

import esign.MetricUnits;
import esign.XmlFlatImporter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * One job of the room editor's walls, run by ClientActionsChild behind the licence check:
 * four walls of a 4 x 3 m room are added by their undoable action and joined, which lays the floor;
 * then the job sets a door, a window or a niche into the first wall, moves or reshapes it, saves
 * the room and opens it again, deletes a wall by the Edit menu's Delete, measures a wall by a
 * dimensioning line, imports a flat measurement file in place of the room or opens a project or
 * an offer of the old format (each undone where it can be).
 */
public class WallsChild {
    static ParkettstudioClient client;
    static EroomViewer room;
    static Wall[] walls = new Wall[4];

    /** @return the room's objects, each with its length or its place on its wall */
    static String objects() {
        List<String> objects = new ArrayList<String>();
        for (Object object : room.getObjects()) {
            String text = object.getClass().getSimpleName();
            if (object instanceof Wall) {
                text += " " + ((Wall) object).getWidthInternal();
            } else if (object instanceof WallComponent) {
                text += " " + ((WallComponent) object).getFrontShape().x + "-" + (((WallComponent) object).getFrontShape().x + ((WallComponent) object).getFrontShape().width);
            }
            objects.add(text);
        }
        return objects.toString();
    }

    static void step(String key, Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
        SwingUtilities.invokeAndWait(() -> result(key, objects()));
    }

    static void add(WallComponent component, double x) {
        add(walls[0], component, x);
    }

    static void add(Wall wall, WallComponent component, double x) {
        component.getFrontShape().x = x;
        try {
            new AddWallComponentAction(wall, component).execute(true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static UnitValue metres(String value) {
        return new UnitValue(MetricUnits.getUnitSystem(), new BigDecimal(value), "m");
    }

    /** Adds the four walls of a 4 x 3 m room by their undoable action and joins them. */
    static void addWalls() {
        double[][] corners = {{0, 0}, {4, 0}, {4, 3}, {0, 3}};
        try {
            for (int i = 0; i < 4; i++) {
                walls[i] = new Wall();
                walls[i].endpoints[0].set(corners[i][0], corners[i][1]);
                walls[i].endpoints[1].set(corners[(i + 1) % 4][0], corners[(i + 1) % 4][1]);
                walls[i].updateGeometry(false, false, null);
                new AddWallAction(room, walls[i]).execute(true);
                if (i > 0) {
                    walls[i].connectTo(walls[i - 1], 0);
                }
            }
            walls[0].connectTo(walls[3], 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void job(String job) throws Exception {
        client = ParkettstudioClientChild.client;
        room = client.viewer;
        Runnable undo = () -> client.undoAction.actionPerformed(null);
        step("walls", WallsChild::addWalls);
        if (job.equals("wallsAdd")) {
            result("floor", walls[2].getFloor() == walls[0].getFloor() && walls[0].getFloor().getRoom() == room);
            step("undone", undo);
        } else if (job.equals("wallsDoor")) {
            step("door", () -> add(new Door(1, 2), 0.5));
            step("moved", () -> ((Door) room.getObjects().get(5)).setPositionX(metres("2.5")));
            step("undone", undo);
        } else if (job.equals("wallsWindow")) {
            step("window", () -> add(new Window(1, 0.5, 1), 2));
            step("niche", () -> add(new Niche(), 0.2));
            step("reshaped", () -> {
                room.getUndoManager().beginUpdate();
                ((Window) room.getObjects().get(5)).setWidth(metres("1.5"));
                room.getUndoManager().endUpdate("width");
            });
            step("undone", undo);
        } else if (job.equals("wallsDelete")) {
            room.setSelectedObjects(walls[1], true);
            step("deleted", () -> ((BaseAction) BaseAction.get(DeleteRetargetAction.class)).performAction());
            step("undone", undo);
            result("joined", walls[1].getNeighbour(0) == walls[0] && walls[1].getNeighbour(1) == walls[2] && walls[1].getFloor() == walls[0].getFloor());
        } else if (job.equals("wallsDimension")) {
            AddDimensioningLineCmd command = new AddDimensioningLineCmd(walls[0]);
            step("added", () -> command.start());
            step("moved", () -> walls[0].movePoint(1, 5, 0));
            result("line", command.dimensioningLine.getWidthInternal() + " " + command.dimensioningLine.getTarget(1).getID());
            step("undone", undo);
        } else if (job.equals("wallsImport")) {
            step("imported", () -> new XmlFlatImporter(client).importFile(new File("flat.xml"), false));
            step("undone", undo);
        } else if (job.equals("wallsOld")) {
            step("opened", () -> client.openProject(new File("old.xml"), 0));
            List<String> parts = new ArrayList<String>();
            for (Object part : client.project.getDocumentElement().getChildren()) {
                parts.add(((com.belretra.xml.Element) part).getTagName());
            }
            result("project", parts + " " + client.projectName);
        } else if (job.equals("wallsSave")) {
            step("added", () -> {
                add(new Door(1, 2), 0.5);
                add(new Window(1, 0.5, 1), 2);
                client.saveProject(new File("room.xml"));
                client.newDocument(false);
                client.openProject(new File("room.xml"), 0);
            });
            int joined = 0;
            for (Object object : room.getObjects()) {
                if (object instanceof Wall && ((Wall) object).getNeighbour(0) != null && ((Wall) object).getNeighbour(1) != null) {
                    joined++;
                }
            }
            Wall wall = ((WallComponent) room.getObjects().get(1)).getWall();
            result("opened", joined + " " + wall.getID() + " " + (wall.getFloor() == room.getObjects().get(6)));
        }
    }
}
