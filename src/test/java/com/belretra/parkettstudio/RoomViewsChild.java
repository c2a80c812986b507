package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.perform;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.Door;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.Niche;
import com.belretra.eroom.Origin;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Window;
import com.belretra.eroom.editor.UnitValueEditor;
import com.belretra.parkettstudio.actions.Eroom2DAction;
import com.belretra.parkettstudio.actions.EroomPropertiesAction;

import esign.DrawingCanvas;
import esign.Vector2d;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import shout3d.core.Group;

/**
 * One job of the room objects' 2D and 3D views, run by ClientActionsChild behind the licence
 * check: the 4 x 3 m room of WallsChild gets a door and a window in its first wall, a niche in its
 * third, an origin, a dimensioning line and an expansion joint; the 2D window shows the room, the 3D
 * view's start scene holds its root. Then the job looks at the views, drags in the 2D view or selects
 * there.
 */
public class RoomViewsChild {
    static EroomViewer room;
    static DrawingCanvas canvas;
    static Door door = new Door(1, 2);
    static Window window = new Window(1, 0.5, 1);
    static DimensioningLine line = new DimensioningLine();
    static ExpansionJoint joint = new ExpansionJoint();

    /** @return the pixel of the 2D view where the room's point (x, y) shows */
    static int[] pixel(double x, double y) {
        double[][] p = {{x}, {y}};
        canvas.transform.transformPoints(p, 0, p, 0, 1);
        return new int[] {(int) Math.round(p[0][0]), (int) Math.round(p[1][0])};
    }

    /**
     * Drags with the left button in the 2D view from one point of the room to another, in two moves;
     * one point alone is a click.
     */
    static void drag(double x0, double y0, double x1, double y1) {
        int[] from = pixel(x0, y0), half = pixel((x0 + x1) / 2, (y0 + y1) / 2), to = pixel(x1, y1);
        long t = System.currentTimeMillis();
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, from[0], from[1], 1, false));
        if (x0 != x1 || y0 != y1) {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, half[0], half[1], 1, false));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, to[0], to[1], 1, false));
        }
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, to[0], to[1], 1, false));
    }

    /** Performs the step on the event thread, then tells the place (x, y) it gave and its undo's. */
    static void step(String key, java.util.function.Supplier<Vector2d> point, Runnable action) throws Exception {
        java.util.function.Supplier<String> place = () -> String.format(java.util.Locale.ROOT, "%.1f %.1f", point.get().x, point.get().y);
        SwingUtilities.invokeAndWait(action);
        SwingUtilities.invokeAndWait(() -> result(key, place.get()));
        SwingUtilities.invokeAndWait(() -> ParkettstudioClientChild.client.undoAction.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> result(key + "Undone", place.get()));
    }

    /** @return the views of the room's objects */
    static String views() {
        List<String> views = new ArrayList<String>();
        for (Object object : room.getObjects()) {
            for (Object view : ((RoomObject) object).getRepresentations()) {
                views.add(view.getClass().getSimpleName());
            }
        }
        return views.toString();
    }

    /** @return the text of the dimensioning line's 2D view */
    static String measure() {
        for (Object view : line.getRepresentations()) {
            if (view instanceof com.belretra.eroom.representation.DimensioningLine2D) {
                return ((com.belretra.eroom.representation.DimensioningLine2D) view).text.text;
            }
        }
        return null;
    }

    /**
     * Types the text into the properties window's field of the selected object's parameter, as the
     * user does, and leaves the field.
     * @return the field's text then
     */
    static String type(String name, String text) {
        for (Object editor : ParkettstudioClientChild.client.properties.panel.editors) {
            if (editor instanceof UnitValueEditor && ((UnitValueEditor) editor).getParameter().name.equals(name)) {
                UnitValueEditor field = (UnitValueEditor) editor;
                field.focusGained(null);
                field.valueField.setText(text);
                field.valueField.endEditing();
                field.focusLost(null);
                return field.valueField.getText();
            }
        }
        return null;
    }

    /** @return how many pixels of the image have the colour */
    static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                n += (image.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    static void job(String job) throws Exception {
        room = ParkettstudioClientChild.client.viewer;
        canvas = room.getGraphicsManager();
        Group root = (Group) GalleryAndWindowsChild.startScene()[0];
        // the 3D view shown: its camera follows the plan's cursor
        for (int i = 0; i < 200 && !(ParkettstudioClientChild.client.browser.camera instanceof esign.CameraController); i++) {
            Thread.sleep(50);
        }
        perform(Eroom2DAction.class);
        perform(EroomPropertiesAction.class);
        // the 2D view laid out in its window before the window is sized below
        for (int i = 0; i < 200 && canvas.getWidth() == 0; i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Window frame = SwingUtilities.getWindowAncestor(canvas);
            frame.setSize(600, 500);
            frame.validate();
            WallsChild.room = room;
            WallsChild.addWalls();
            WallsChild.add(door, 0.5);
            WallsChild.add(window, 2);
            WallsChild.add(WallsChild.walls[2], new Niche(), 1);
            Origin origin = new Origin();
            room.addObject(origin);
            origin.move(1, 1);
            line.points[0].set(0, -0.5);
            line.points[1].set(4, -0.5);
            room.addObject(line);
            joint.points[0].set(1, 1.5);
            joint.points[1].set(3, 1.5);
            room.addObject(joint);
            room.rescaleViews();
        });
        if (job.equals("viewsDrawn")) {
            SwingUtilities.invokeAndWait(() -> {
                result("views", views());
                result("3d", root.children.getValue().length + " " + room.getOriginX());
                BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                canvas.paintOffscreen(image.getGraphics(), image.getWidth(), image.getHeight(), false, false);
                // the door's, the window's, the niche's and the origin's colours
                result("pixels", (count(image, 0xa05000) > 0) + " " + (count(image, 0x148cc8) > 0) + " "
                    + (count(image, 0xa064a0) > 0) + " " + (count(image, 0x0000ff) > 0));
            });
        } else if (job.equals("viewsDrag")) {
            // a click on the line selects it and shows its handles; its first handle is dragged
            step("line", () -> line.getPoint(0), () -> {
                drag(2, -0.5, 2, -0.5);
                drag(0, -0.5, 1, -0.8);
            });
            step("joint", () -> joint.getPoint(1), () -> {
                drag(2, 1.5, 2, 1.5);
                drag(3, 1.5, 3, 2);
            });
            // the door is dragged along its wall: only the part along the wall counts
            step("door", () -> new Vector2d(door.getFrontShape().x, door.getFrontShape().y), () -> drag(0.7, -0.1, 1.1, 0.2));
        } else if (job.equals("viewsLineOverFloor")) {
            // the line lies across the floor: a click on it selects it, its end is dragged
            SwingUtilities.invokeAndWait(() -> {
                line.movePoint(0, 0.5, 2.5);
                line.movePoint(1, 3.5, 2.5);
                // a pixel beside its middle, where it is drawn
                double pixel = 1.0 / (pixel(0, 1)[1] - pixel(0, 0)[1]);
                drag(2, 2.5 + pixel, 2, 2.5 + pixel);
                result("selected", room.getSelectedObject().getClass().getSimpleName());
            });
            step("line", () -> line.getPoint(0), () -> drag(0.5, 2.5, 1, 2.2));
        } else if (job.equals("viewsWidth")) {
            // the right wall, clicked in the 2D view, is made 350 cm long in its width field: one undo step
            com.belretra.eroom.Wall wall = WallsChild.walls[1];
            SwingUtilities.invokeAndWait(() -> {
                drag(4.1, 1, 4.1, 1);
                for (Object editor : ParkettstudioClientChild.client.properties.panel.editors) {
                    if (editor instanceof UnitValueEditor && ((UnitValueEditor) editor).getParameter().name.equals("Width")) {
                        UnitValueEditor width = (UnitValueEditor) editor;
                        width.focusGained(null);
                        width.valueField.setText("350cm");
                        width.valueField.endEditing();
                        width.focusLost(null);
                    }
                }
                result("width", wall.getWidthInternal() + " " + wall.getPoint(1).y);
            });
            SwingUtilities.invokeAndWait(() -> ParkettstudioClientChild.client.undoAction.actionPerformed(null));
            result("widthUndone", wall.getWidthInternal() + " " + wall.getPoint(1).y);
            // "400 cm" typed key by key and Return: refused (an unknown unit), the wall stays
            SwingUtilities.invokeAndWait(() -> {
                for (Object editor : ParkettstudioClientChild.client.properties.panel.editors) {
                    if (editor instanceof UnitValueEditor && ((UnitValueEditor) editor).getParameter().name.equals("Width")) {
                        esign.UnitValueField field = ((UnitValueEditor) editor).valueField;
                        ((UnitValueEditor) editor).focusGained(null);
                        field.setText("");
                        for (char c : "400 cm\n".toCharArray()) {
                            for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
                                int code = id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(c);
                                field.dispatchEvent(new KeyEvent(field, id, 0, 0, code, c));
                            }
                        }
                        result("refused", field.getText() + " " + wall.getWidthInternal() + " " + WallsChild.walls[2].getWidthInternal());
                    }
                }
            });
        } else if (job.equals("viewsUnits")) {
            // the door's width typed in m, its height in mm, the first wall's height in cm
            SwingUtilities.invokeAndWait(() -> {
                drag(1, 0, 1, 0);
                result("door", type("Width", "0.85m") + " " + type("Height", "2050mm") + " "
                    + door.getFrontShape().width + " " + door.getFrontShape().height);
                drag(3.5, 0, 3.5, 0);
                result("wall", type("Height", "250cm") + " " + WallsChild.walls[0].getHeightInternal());
                // the wall's Surface list: as wide as its chosen item's text needs
                for (Object editor : ParkettstudioClientChild.client.properties.panel.editors) {
                    if (editor instanceof com.belretra.eroom.editor.KeyValueEditor) {
                        javax.swing.JComboBox box = ((com.belretra.eroom.editor.KeyValueEditor) editor).comboBox;
                        result("surface", box.getSelectedItem() + " " + (box.getPreferredSize().width
                            > box.getFontMetrics(box.getFont()).stringWidth(String.valueOf(box.getSelectedItem()))));
                    }
                }
            });
        } else if (job.equals("viewsReopen")) {
            // saved, a new project, then File > Open: the room fitted into the view, the door and
            // the window on the first wall, the niche on the third
            ParkettstudioClient client = ParkettstudioClientChild.client;
            SwingUtilities.invokeAndWait(() -> {
                // the origin is no object a project keeps
                for (Object object : new ArrayList<Object>(room.getObjects())) {
                    if (object instanceof Origin) {
                        room.removeObject((Origin) object);
                    }
                }
                client.saveProject(new java.io.File("room.xml"));
            });
            new com.belretra.license.DialogClicker("Warning", "No", 1);
            perform(com.belretra.parkettstudio.actions.NewAction.class);
            ClientActionsChild.choose("Open", "room.xml");
            perform(com.belretra.generic_client.actions.OpenAction.class);
            SwingUtilities.invokeAndWait(() -> {
                int[] from = pixel(0, 0), to = pixel(4, 3);
                result("fitted", (from[0] >= 0 && from[1] >= 0 && to[0] <= canvas.getWidth() && to[1] <= canvas.getHeight()
                    && (to[0] - from[0] > canvas.getWidth() / 2 || to[1] - from[1] > canvas.getHeight() / 2)));
                List<String> on = new ArrayList<String>();
                for (Object object : room.getObjects()) {
                    for (Object view : ((RoomObject) object).getRepresentations()) {
                        if (object instanceof com.belretra.eroom.WallComponent && view instanceof com.belretra.eroom.representation.Representation2D) {
                            com.belretra.eroom.representation.Representation2D parent = ((com.belretra.eroom.representation.Representation2D) view).parent;
                            on.add(object.getClass().getSimpleName() + " " + room.getObjects().indexOf(parent.getRoomObject()) + " "
                                + room.getObjects().indexOf(((com.belretra.eroom.WallComponent) object).getWall()));
                        }
                    }
                }
                result("on", on.toString());
            });
        } else if (job.startsWith("viewsSettings")) {
            // the settings dialog: centimetres, a grid of 25 cm across and 40 cm (or 0) down, OK
            final String down = job.equals("viewsSettings") ? "40cm" : "0";
            result("measureBefore", measure());
            final BufferedImage before = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
            SwingUtilities.invokeAndWait(() -> canvas.paint(before.getGraphics()));
            // the flag that a licence sets for the price settings (test code alone sets it)
            com.belretra.util.ApplicationConfig.setProperty("License.enable_pl", "true");
            ParkettstudioClientChild.answer("Settings", dialog -> {
                esign.ConfigurationDialog2 settings = (esign.ConfigurationDialog2) dialog;
                settings.unitComboBox.setSelectedItem("cm");
                settings.verticalSpaceSpinner.setText("25cm");
                settings.verticalSpaceSpinner.endEditing();
                settings.horizontalSpaceSpinner.setText(down);
                settings.horizontalSpaceSpinner.endEditing();
                result("fields", settings.verticalSpaceSpinner.getText() + " " + settings.horizontalSpaceSpinner.getText());
                // a tax added: its key as proposed, a name and a rate
                ParkettstudioClientChild.answer("Add tax", add -> {
                    java.util.List fields = com.belretra.assortment.AssortmentManagerMenuChild.all(add, javax.swing.JTextField.class);
                    ((javax.swing.JTextField) fields.get(1)).setText("VAT test");
                    ((javax.swing.JTextField) fields.get(3)).setText("19");
                    ((javax.swing.AbstractButton) ParkettstudioClientChild.findButton(add, "OK")).doClick();
                });
                ((javax.swing.AbstractButton) ParkettstudioClientChild.findButton((java.awt.Container) settings.tabbedPane
                    .getComponentAt(settings.tabbedPane.indexOfTab("Prices")), "Add...")).doClick();
                settings.okButton.doClick();
            });
            perform(com.belretra.parkettstudio.actions.ShowConfigurationAction.class);
            ParkettstudioClient client = ParkettstudioClientChild.client;
            // the taxes that the next start reads from the settings
            esign.FieldValues tax = (esign.FieldValues) new ParkettstudioClient.PriceSettings().taxRegistry.taxes.get(0);
            result("tax", tax.value + " " + tax.amount);
            result("grid", client.gridSettings.spaceX + " " + client.gridSettings.spaceY);
            result("saved", com.belretra.util.ApplicationConfig.getProperty("ParkettstudioClient.defaultUnit") + " "
                + com.belretra.util.ApplicationConfig.getProperty("ParkettstudioClient.gridSpaceX") + " "
                + com.belretra.util.ApplicationConfig.getProperty("ParkettstudioClient.gridSpaceY"));
            result("measure", measure());
            // the view drawn anew: the measure's new text shows
            SwingUtilities.invokeAndWait(() -> {
                BufferedImage after = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                canvas.paint(after.getGraphics());
                int changed = 0;
                for (int x = 0; x < after.getWidth(); x++) {
                    for (int y = 0; y < after.getHeight(); y++) {
                        changed += after.getRGB(x, y) != before.getRGB(x, y) ? 1 : 0;
                    }
                }
                result("redrawn", changed > 0);
            });
        } else if (job.equals("viewsSelect")) {
            SwingUtilities.invokeAndWait(() -> {
                drag(2.5, -0.1, 2.5, -0.1);
                com.belretra.eroom.PropertiesPanel panel = ParkettstudioClientChild.client.properties.panel;
                result("selected", room.getSelectedObject().getClass().getSimpleName() + " "
                    + panel.target.getClass().getSimpleName() + " " + room.propertiesRepresentation.getRoomObject().getClass().getSimpleName()
                    + " " + panel.editors.size() + " " + panel.isShowing());
            });
        }
    }
}
