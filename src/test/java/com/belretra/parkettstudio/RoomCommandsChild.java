package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.command.AddRegionCmd;

import esign.DrawingCanvas;
import esign.Matrix;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * One job of the room editor's commands, run by ClientActionsChild behind the licence check:
 * a command is started by its button in the client's command panel and takes clicks in the 2D
 * view (shown at 50 pixels a metre).
 */
public class RoomCommandsChild {
    static ParkettstudioClient client;
    static EroomViewer room;
    static DrawingCanvas canvas;

    /** Clicks (count 2: double-clicks) the room's point (x, y) in the 2D view, after moving there. */
    static void click(double x, double y, int count) {
        int px = (int) Math.round(50 * x + 100), py = (int) Math.round(50 * y + 100);
        long t = System.currentTimeMillis();
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, t, 0, px, py, 0, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, px, py, count, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, px, py, count, false));
    }

    /** Starts the command of the panel's button with that text, as a click on it does. */
    static void start(String text) {
        for (Object button : client.commandPanel.buttons) {
            if (text.equals(((AbstractButton) button).getText())) {
                ((AbstractButton) button).doClick();
            }
        }
    }

    /** @return the walls of the room, each from its start to its end */
    static String walls() {
        List<String> walls = new ArrayList<String>();
        for (Object object : room.getObjects()) {
            if (object instanceof Wall) {
                Wall wall = (Wall) object;
                walls.add(String.format(Locale.ROOT, "%.1f,%.1f-%.1f,%.1f", wall.getPoint(0).x, wall.getPoint(0).y,
                    wall.getPoint(1).x, wall.getPoint(1).y));
            }
        }
        return walls.size() + " " + (walls.size() > 0 ? walls.get(0) + " " + walls.get(walls.size() - 1) : "");
    }

    /** @return how many walls the room has and the box around their ends */
    static String extent() {
        double[] box = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        int walls = 0;
        for (Object object : room.getObjects()) {
            for (int i = 0; object instanceof Wall && i < 2; i++) {
                box[0] = Math.min(box[0], ((Wall) object).getPoint(i).x);
                box[1] = Math.max(box[1], ((Wall) object).getPoint(i).x);
                box[2] = Math.min(box[2], ((Wall) object).getPoint(i).y);
                box[3] = Math.max(box[3], ((Wall) object).getPoint(i).y);
            }
            walls += object instanceof Wall ? 1 : 0;
        }
        return String.format(Locale.ROOT, "%d x %.1f..%.1f y %.1f..%.1f", walls, box[0], box[1], box[2], box[3]);
    }

    /** Clicks (count 2: double-clicks) the room's point (x, y) where the 2D view shows it now. */
    static void clickShown(double x, double y, int count) {
        int[] p = RoomViewsChild.pixel(x, y);
        click((p[0] - 100) / 50.0, (p[1] - 100) / 50.0, count);
    }

    static void job(String job) throws Exception {
        client = ParkettstudioClientChild.client;
        room = client.viewer;
        canvas = room.getGraphicsManager();
        if (job.equals("commandsNewGroup") || job.equals("commandsAwayGroup")) {
            // the 2D window as a user has it, a new project, then a group closed on its start and one
            // ended by a double click, each click where the view shows its point
            ParkettstudioClientChild.perform(com.belretra.parkettstudio.actions.Eroom2DAction.class);
            SwingUtilities.invokeAndWait(() -> {
                java.awt.Window frame = SwingUtilities.getWindowAncestor(canvas);
                frame.setSize(600, 500);
                frame.validate();
            });
            ParkettstudioClientChild.perform(com.belretra.parkettstudio.actions.NewAction.class);
            RoomViewsChild.canvas = canvas;
            if (job.equals("commandsAwayGroup")) {
                // the first corner clicked away from the view's centre, the second 250 pixels to its
                // right, each click a while after the one before, as the user's are
                double[] scale = new double[1];
                SwingUtilities.invokeAndWait(() -> start("Add Open Wall Group"));
                Thread.sleep(500);
                SwingUtilities.invokeAndWait(() -> {
                    scale[0] = canvas.transform.scaleX;
                    click(0, 5, 1);
                });
                Thread.sleep(500);
                SwingUtilities.invokeAndWait(() -> click(5, 5, 1));
                SwingUtilities.invokeAndWait(() -> {
                    Wall wall = (Wall) room.getObjects().firstElement();
                    result("away", String.format(Locale.ROOT, "%.3f %.3f %.3f", wall.getPoint(1).x - wall.getPoint(0).x,
                        wall.getPoint(1).y - wall.getPoint(0).y, 250 / scale[0]) + " " + (canvas.transform.scaleX == scale[0]));
                });
                return;
            }
            SwingUtilities.invokeAndWait(() -> {
                result("scale", Math.round(canvas.transform.scaleX) + " " + canvas.getHeight());
                start("Add Open Wall Group");
                clickShown(-2, -2, 1);
                clickShown(2, -2, 1);
                clickShown(2, 1, 1);
                clickShown(-2, 1, 1);
                clickShown(-2, -2, 1);
                result("closed", extent() + " " + room.activeCommand + " " + (room.getObjects().lastElement() instanceof Floor));
                start("Add Open Wall Group");
                clickShown(-2, 2, 1);
                clickShown(2, 2, 1);
                clickShown(2, 2, 2);
                result("ended", walls() + " " + room.activeCommand);
            });
            return;
        }
        canvas.transform = new Matrix(50, 0, 0, 50, 100, 100);
        if (job.equals("commandsJoint")) {
            SwingUtilities.invokeAndWait(() -> {
                start("Add Expansion Joint");
                click(1, 1, 1);
                click(3, 1.5, 1);
                com.belretra.eroom.ExpansionJoint joint = (com.belretra.eroom.ExpansionJoint) room.getObjects().lastElement();
                result("joint", String.format(Locale.ROOT, "%.1f,%.1f-%.1f,%.1f", joint.getPoint(0).x, joint.getPoint(0).y,
                    joint.getPoint(1).x, joint.getPoint(1).y) + " " + room.activeCommand + " " + client.undoAction.getValue(javax.swing.Action.NAME));
                client.undoAction.actionPerformed(null);
                result("undone", room.getObjects().size() + " " + joint.getRoom());
            });
        } else if (job.equals("commandsExit")) {
            // a wall group drawn, then File > Exit: the question to save, answered Cancel
            SwingUtilities.invokeAndWait(() -> {
                start("Add Open Wall Group");
                click(0, 0, 1);
                click(4, 0, 1);
                click(4, 0, 2);
            });
            com.belretra.license.DialogClicker question = new com.belretra.license.DialogClicker("Warning", "Cancel", 1);
            ParkettstudioClientChild.perform(com.belretra.generic_client.actions.ExitAction.class);
            result("asked", question.clicked().size() + " " + question.messages);
        } else if (job.equals("commandsOpenGroup")) {
            SwingUtilities.invokeAndWait(() -> {
                start("Add Open Wall Group");
                result("fields", client.sidePanel.getComponentCount());
                click(0, 0, 1);
                click(4, 0, 1);
                click(4, 3, 1);
                click(0, 3, 1);
                // back on the first wall's start: the group closes and the command stops
                click(0, 0, 1);
                result("walls", walls() + " " + room.activeCommand + " " + client.sidePanel.getComponentCount()
                    + " " + (room.getObjects().lastElement() instanceof Floor));
            });
        } else if (job.equals("commandsRoundGroup")) {
            SwingUtilities.invokeAndWait(() -> {
                start("Add Round Wall Group");
                click(0, 0, 1);
                click(4, 0, 1);
                click(2, -2, 1);
                result("walls", extent() + " " + room.activeCommand);
                // start, end and bulge on one point: a radius of zero makes no walls
                start("Add Round Wall Group");
                click(6, 0, 1);
                click(6, 0, 1);
                click(6, 0, 1);
                result("zero", extent() + " " + room.activeCommand);
            });
        } else {
            // the 4 x 3 m room of WallsChild with its floor
            SwingUtilities.invokeAndWait(() -> {
                WallsChild.room = room;
                WallsChild.addWalls();
            });
            Floor floor = (Floor) room.getObjects().lastElement();
            if (job.equals("commandsRegion")) {
                SwingUtilities.invokeAndWait(() -> {
                    room.setSelectedObjects(floor, true);
                    start("Add Floor Region");
                    AddRegionCmd command = (AddRegionCmd) room.activeCommand;
                    // the first point clicked, the others typed as distances from the point before
                    click(1, 1, 1);
                    type(AddRegionCmd.getDxField(command), "2m");
                    AddRegionCmd.getAddButton(command).doClick();
                    AddRegionCmd.getDyToggle(command).setSelected(true);
                    type(AddRegionCmd.getDyField(command), "1m");
                    AddRegionCmd.getAddButton(command).doClick();
                    AddRegionCmd.getDxToggle(command).setSelected(true);
                    type(AddRegionCmd.getDxField(command), "2m");
                    AddRegionCmd.getStopButton(command).doClick();
                    result("region", regions(floor));
                    // a region drawn across the wall is cut at the floor's outline
                    start("Add Floor Region");
                    click(3, 2, 1);
                    click(5, 2, 1);
                    click(5, 2.5, 1);
                    click(3, 2.5, 2);
                    result("crossing", regions(floor));
                });
            } else if (job.equals("commandsUpdateRegions")) {
                SwingUtilities.invokeAndWait(() -> {
                    FloorRegion region = new FloorRegion();
                    region.getPath().moveTo(new esign.Vector2d(1, 1));
                    region.getPath().lineTo(new esign.Vector2d(3, 1));
                    region.getPath().lineTo(new esign.Vector2d(3, 2));
                    region.getPath().lineTo(new esign.Vector2d(1, 2));
                    region.getPath().closePath();
                    floor.add(region);
                    // the measures a region read from a file may bring
                    region.area = 5;
                    start("Update Floor Regions");
                    result("updated", regions(floor) + " " + client.undoAction.getValue(javax.swing.Action.NAME));
                    client.undoAction.actionPerformed(null);
                    result("undone", regions(floor));
                });
            } else if (job.equals("commandsLightmaps")) {
                // the floor clicked in the 2D view, a region drawn on it with the region command, then the 3D window
                SwingUtilities.invokeAndWait(() -> {
                    click(2, 1.5, 1);
                    start("Add Floor Region");
                    click(1, 1, 1);
                    click(3, 1, 1);
                    click(3, 2, 1);
                    click(1, 2, 2);
                });
                GalleryAndWindowsChild.startScene();
                // the image of the texture that the region's 3D view carries
                FloorRegion region = (FloorRegion) floor.getFloorRegions().get(0);
                esign.Editor appearance = ((com.belretra.eroom.representation.FloorRegion3D) region.findRepresentation3D()).appearance;
                shout3d.core.ImageTexture texture = (shout3d.core.ImageTexture) ((esign.FaceSetBase) appearance.getSubject()).node;
                result("before", texture.image.getValue());
                SwingUtilities.invokeAndWait(() -> {
                    start("Update Lightmaps");
                    // the floor's outline, laid out for the lightmap, whose image the region shows
                    result("lightmap", String.format(Locale.ROOT, "%.1f %.1f", floor.lightmap.viewport.width, floor.lightmap.viewport.depth)
                        + " " + texture.image.getValue().getWidth(null) + "x" + texture.image.getValue().getHeight(null));
                });
            }
        }
    }

    /** Types the text into the unit value field as the user does, ended by Enter. */
    static void type(esign.UnitValueField field, String text) {
        field.setText(text);
        field.endEditing();
    }

    /** @return the floor's regions with their areas and perimeters */
    static String regions(Floor floor) {
        List<String> regions = new ArrayList<String>();
        for (Object region : floor.getFloorRegions()) {
            regions.add(String.format(Locale.ROOT, "%.2f %.2f", Math.abs(((FloorRegion) region).getArea()),
                ((FloorRegion) region).getAdmeasurement()));
        }
        return regions.toString();
    }
}
