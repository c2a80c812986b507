/*
 * Builds a 4 x 5 m floor with two overlapping regions on the event dispatch thread, then runs one
 * named job against it. Each step of a job goes through edit, which performs the step and then
 * records, under a key, the regions' names and rounded areas, the room's object count, and both
 * regions' manual start point and automatic alignment values. The static fields hold the client,
 * viewer, floor and both regions, and every helper reads them, so job must fill them before
 * regions, edit or click is used. Most jobs follow a change with the client's undo and redo and
 * record each state; the accessory and save jobs record their own results.
 */
package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.answer;
import static com.belretra.parkettstudio.ParkettstudioClientChild.findButton;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Part;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.dialog.AccessoryDialog;
import com.belretra.eroom.editor.BooleanEditor;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.undoable.AddFloorRegionAction;
import com.belretra.eroom.undoable.DeleteFloorRegionAction;

import esign.Vector2d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * One job of the room editor's floor regions, run by ClientActionsChild behind the licence
 * check: a floor of 4 x 5 m gets the regions "west" (x 0 to 2) and "east" (x 1 to 4), which cuts
 * "west" down to x 0 to 1, through their undoable actions; then the job works on them in the
 * properties window, the undo of the client, the accessory dialog (and the offer) or the project's file.
 */
public class FloorRegionsChild {
    /**
     * Taken from ParkettstudioClientChild when a job starts; click reaches the properties panel
     * through it.
     */
    static ParkettstudioClient client;
    static EroomViewer room;
    static Floor floor;
    static FloorRegion west;
    static FloorRegion east;

    /**
     * Traces the corners (x0, 0), (x1, 0), (x1, height) and (x0, height), then closes the path;
     * for example, rectangle(0, 4, 5) is the whole 4 x 5 floor.
     */
    static Path rectangle(double x0, double x1, double height) {
        Path path = new Path();
        path.moveTo(new Vector2d(x0, 0));
        path.lineTo(new Vector2d(x1, 0));
        path.lineTo(new Vector2d(x1, height));
        path.lineTo(new Vector2d(x0, height));
        path.closePath();
        return path;
    }

    /**
     * Needs floor to be set first. The region always spans the floor's full height of 5, so
     * region("east", 1, 4) is a 3 x 5 rectangle, added through AddFloorRegionAction rather than
     * straight onto the floor.
     */
    static FloorRegion region(String name, double x0, double x1) throws Exception {
        FloorRegion region = new FloorRegion();
        region.setName(name);
        region.setPath(rectangle(x0, x1, 5));
        new AddFloorRegionAction(floor, region).execute(true);
        return region;
    }

    /** @return the floor's regions with their areas, and the number of the room's objects */
    static String regions() {
        List<String> regions = new ArrayList<String>();
        for (Object region : floor.getFloorRegions()) {
            // The area's sign is dropped and it is rounded to a whole number, so an area of -5.2
            // is written as 5.
            regions.add(((FloorRegion) region).getName() + " " + Math.round(Math.abs(((FloorRegion) region).getArea())));
        }
        // The list's own toString gives the brackets; two regions of areas 5 and 15 on a room
        // holding one object give "[west 5, east 15] 1".
        return regions + " " + room.getObjects().size();
    }

    /**
     * The state is read in a second invokeAndWait, so any events the action posted to the queue
     * are handled before regions() and the flags are read.
     */
    static void edit(Runnable action, String key) throws Exception {
        SwingUtilities.invokeAndWait(action);
        SwingUtilities.invokeAndWait(() -> result(key, regions() + " " + west.getManualStartPoint() + " " + west.getAutomaticAlignment()
            + " " + east.getManualStartPoint() + " " + east.getAutomaticAlignment()));
    }

    /** Clicks the button of the properties panel's editor with the text. */
    static void click(String text) {
        ((JButton) findButton((PropertiesPanel) client.properties.getPropertiesPanel(), text)).doClick();
    }

    static void job(String job) throws Exception {
        // The statics are set before anything else, because region, regions and click read them.
        client = ParkettstudioClientChild.client;
        room = client.viewer;
        // The floor and regions are built on the event dispatch thread; checked exceptions are
        // wrapped because a Runnable can't throw them, and invokeAndWait then reports the failure
        // as an InvocationTargetException, which ends the job.
        SwingUtilities.invokeAndWait(() -> {
            try {
                floor = new Floor(rectangle(0, 4, 5));
                room.addObject(floor);
                west = region("west", 0, 2);
                // east is added after west, so its action runs with west already on the floor.
                east = region("east", 1, 4);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The client's undo and redo actions are called directly with a null event, as their menu
        // items would call them.
        Runnable undo = () -> client.undoAction.actionPerformed(null);
        Runnable redo = () -> client.redoAction.actionPerformed(null);
        // A job name that matches none of these branches only builds the floor and records
        // nothing.
        if (job.equals("floorAdd")) {
            edit(() -> {}, "added");
            edit(undo, "undone");
            edit(redo, "redone");
        } else if (job.equals("floorProperties")) {
            edit(() -> {
                room.setSelectedObjects(west, true);
                room.setSelectedObjects(east, false);
                // Every BooleanEditor for the parameter ManualStartPoint in the properties panel
                // gets its check box clicked, as a user would toggle it.
                for (Object editor : ((PropertiesPanel) client.properties.getPropertiesPanel()).editors) {
                    if (editor instanceof BooleanEditor && ((BooleanEditor) editor).getParameter().name.equals("ManualStartPoint")) {
                        ((BooleanEditor) editor).checkBox.doClick();
                    }
                }
            }, "changed");
            edit(undo, "undone");
            edit(redo, "redone");
        } else if (job.equals("floorDelete")) {
            edit(() -> {
                try {
                    // west is removed through its undoable action, so the client's undo can
                    // restore it.
                    new DeleteFloorRegionAction(west).execute(true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, "deleted");
            edit(undo, "undone");
            edit(redo, "redone");
        } else if (job.equals("floorDefault")) {
            edit(() -> {
                room.setSelectedObjects(floor, true);
                // click finds the button by its text in the properties panel, so the floor must be
                // selected first for that panel to show the floor's editors.
                click("Lay the whole floor");
            }, "default");
            edit(undo, "undone");
            edit(redo, "redone");
        } else if (job.equals("floorAccessories")) {
            // The handler is registered first, so it is ready when the click below opens the
            // dialog.
            answer("Accessories", dialog -> {
                AccessoryDialog accessories = (AccessoryDialog) dialog;
                // Selects the second child (index 1) of the accessory tree's root as the target of
                // the import.
                accessories.tree.setSelectionPath(new TreePath(accessories.treeModel.getRoot()).pathByAddingChild(
                    accessories.treeModel.getChild(accessories.treeModel.getRoot(), 1)));
                accessories.catalogue.tree.setSelectionRow(2);
                JTable table = accessories.catalogue.table;
                // Rows 0 and 1 of the catalogue table are selected, so two items are transferred.
                table.setRowSelectionInterval(0, 1);
                // The selected rows go into the accessory tree through the dialog's own transfer
                // handler, as a drag and drop would send them.
                accessories.transferHandler.importData(accessories.tree, accessories.transferHandler.createTransferable(table));
                result("tree", accessories.treeModel.getChildCount(accessories.treeModel.getChild(accessories.treeModel.getRoot(), 1)));
                ((JButton) findButton(dialog, "Close")).doClick();
            });
            SwingUtilities.invokeAndWait(() -> {
                room.setSelectedObjects(floor, true);
                click("Accessories...");
            });
            // east's accessories are read after the dialog has closed: each one as its identifier
            // and edge, followed by the number of west's accessories.
            List<String> parts = new ArrayList<String>();
            for (Object part : east.getAccessories()) {
                parts.add(((Part) part).getIdentifier() + " " + ((Part) part).getEdge());
            }
            result("accessories", parts + " " + west.getAccessories().size());
            // a part of an item the catalogue no longer holds has no line
            east.getAccessories().add(new Part("ACC-X99", 1));
            result("offer", ClientActionsChild.offer());
        } else if (job.equals("floorSave")) {
            SwingUtilities.invokeAndWait(() -> {
                // Each change here must survive the save: an accessory on east, west's manual
                // start point, and an expansion joint with a dimensioning line connected to it.
                east.getAccessories().add(new Part("ACC-C01", 2));
                west.setManualStartPoint(true);
                ExpansionJoint joint = new ExpansionJoint();
                joint.points[1].set(2, 0);
                room.addObject(joint);
                DimensioningLine line = new DimensioningLine();
                room.addObject(line);
                line.connectTo(joint, 1, 1);
                // The project is written to room.xml in the working directory; the object count
                // after newDocument is recorded before the file is opened again.
                client.saveProject(new File("room.xml"));
                client.newDocument(false);
                result("new", room.getObjects().size());
                client.openProject(new File("room.xml"), 0);
                // The statics are reassigned to the objects read from the file, taken by position:
                // the floor first among the room's objects and its regions in order, so regions()
                // then reads the loaded floor.
                floor = (Floor) room.getObjects().get(0);
                west = (FloorRegion) floor.getFloorRegions().get(0);
                east = (FloorRegion) floor.getFloorRegions().get(1);
                List<String> objects = new ArrayList<String>();
                for (Object object : room.getObjects()) {
                    objects.add(object.getClass().getSimpleName() + " " + ((RoomObject) object).getID());
                }
                // The dimensioning line is taken at index 4 of the loaded room's objects.
                line = (DimensioningLine) room.getObjects().get(4);
                result("opened", objects + " " + regions() + " " + west.getManualStartPoint() + " " + east.getAutomaticAlignment()
                    + " " + ((Part) east.getAccessories().get(0)).getIdentifier() + " " + line.getTarget(1).getID() + " " + line.getPoint(1).x);
            });
        }
    }
}
