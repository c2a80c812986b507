package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.answer;
import static com.belretra.parkettstudio.ParkettstudioClientChild.buttons;
import static com.belretra.parkettstudio.ParkettstudioClientChild.find;
import static com.belretra.parkettstudio.ParkettstudioClientChild.findButton;
import static com.belretra.parkettstudio.ParkettstudioClientChild.perform;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.dialog.AccessoryDialog;
import com.belretra.eroom.editor.ArrayListEditor;
import com.belretra.eroom.editor.KeyValueEditor;
import com.belretra.eroom.representation.FloorRegion2D;
import com.belretra.generic_client.actions.OpenAction;
import com.belretra.generic_client.actions.SaveAsAction;
import com.belretra.parkettstudio.actions.CalculateWasteAction;
import com.belretra.parkettstudio.actions.RunWizardAction;

import esign.DecimalField2;
import esign.DrawingCanvas;
import esign.ItemStatistics;
import esign.Matrix;
import esign.MeasureImagePanel;
import esign.PatternLibrary;
import esign.PatternType;
import esign.ProductItemSelectionDialog;
import esign.ShapeWizardPage;
import esign.UnitValueField;
import esign.WizardDialog;
import esign.WizardPage;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * One job of the floors, floor regions and their patterns, run by ClientActionsChild
 * behind the licence check: a 4 x 5 m room is made by the room wizard and shown in the 2D view at
 * 50 pixels a metre; its floor and regions are clicked there and edited in the properties window.
 */
public class PatternsChild {
    static ParkettstudioClient client;
    static EroomViewer room;
    static DrawingCanvas canvas;

    /** Makes the rectangular room of 4 x 5 m through the room wizard, as a user does. */
    static void wizardRoom() throws Exception {
        answer("Room wizard...", dialog -> {
            WizardDialog wizard = (WizardDialog) dialog;
            for (int i = 0; i < 4 && wizard.isVisible(); i++) {
                WizardPage page = (WizardPage) wizard.steps.get(wizard.current);
                for (AbstractButton button : buttons(page)) {
                    if (button.isShowing() && "Rectangle".equals(button.getActionCommand())) {
                        button.doClick();
                    }
                }
                String[] measures = {"4m", "5m"};
                for (Component card : page instanceof ShapeWizardPage ? ((ShapeWizardPage) page).shapeContainer.getComponents() : new Component[0]) {
                    for (int f = 0; f < measures.length && card.isVisible(); f++) {
                        UnitValueField field = ((MeasureImagePanel) card).valueFields[f];
                        field.setText(measures[f]);
                        field.endEditing();
                    }
                }
                wizard.nextButton.doClick();
            }
        });
        perform(RunWizardAction.class);
        canvas = room.getGraphicsManager();
        canvas.transform = new Matrix(50, 0, 0, 50, 100, 100);
    }

    /** @return the corner of the room's walls with the least x and y */
    static double[] corner() {
        double[] corner = {Double.MAX_VALUE, Double.MAX_VALUE};
        for (Object object : room.getObjects()) {
            for (int i = 0; object instanceof Wall && i < 2; i++) {
                corner[0] = Math.min(corner[0], ((Wall) object).getPoint(i).x);
                corner[1] = Math.min(corner[1], ((Wall) object).getPoint(i).y);
            }
        }
        return corner;
    }

    /** Clicks (count 2: double-clicks) the point (x, y) of the room, measured from its corner, in the 2D view. */
    static void click(double x, double y, int count) {
        double[] corner = corner();
        RoomCommandsChild.canvas = canvas;
        RoomCommandsChild.click(corner[0] + x, corner[1] + y, count);
    }

    /** Clicks the point (x, y) of the room with Shift held, which adds what is there to the selection. */
    static void shiftClick(double x, double y) {
        double[] corner = corner();
        int px = (int) Math.round(50 * (corner[0] + x) + 100), py = (int) Math.round(50 * (corner[1] + y) + 100);
        int shift = InputEvent.SHIFT_DOWN_MASK;
        long t = System.currentTimeMillis();
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, shift | InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, shift, px, py, 1, false));
    }

    /** @return the selected object's kind and the texts of the properties window's buttons */
    static String selected() {
        List<String> texts = new ArrayList<String>();
        for (AbstractButton button : buttons((PropertiesPanel) client.properties.getPropertiesPanel())) {
            texts.add(button.getText());
        }
        RoomObject selected = room.getSelectedObject();
        return (selected == null ? null : selected.getClass().getSimpleName()) + " " + texts;
    }

    /** Starts the command of the command panel's button with the text; false where it is disabled. */
    static boolean start(String text) {
        for (Object button : client.commandPanel.buttons) {
            if (text.equals(((AbstractButton) button).getText()) && ((AbstractButton) button).isEnabled()) {
                ((AbstractButton) button).doClick();
                return true;
            }
        }
        return false;
    }

    /** Draws a region of the floor with the region command: a w x h rectangle from (x, y). */
    static void region(double x, double y, double w, double h) {
        start("Add Floor Region");
        click(x, y, 1);
        click(x + w, y, 1);
        click(x + w, y + h, 1);
        click(x, y + h, 2);
    }

    /** @return the floor's regions with their areas */
    static String regions(Floor floor) {
        List<String> regions = new ArrayList<String>();
        for (Object region : floor.getFloorRegions()) {
            regions.add(String.format(Locale.ROOT, "%.2f", Math.abs(((FloorRegion) region).getArea())));
        }
        return regions.toString();
    }

    /** @return the room's floor */
    static Floor floor() {
        for (Object object : room.getObjects()) {
            if (object instanceof Floor) {
                return (Floor) object;
            }
        }
        return null;
    }

    /** Draws the two regions of the room with the region command, the first where the floor is clicked. */
    static void regions() {
        click(1, 1, 1);
        region(0.5, 0.5, 2, 2);
        region(0.5, 2.5, 2, 1);
    }

    /** A product of the catalogue: boards of the length and width (in millimetres). */
    static void product(String key, String length, String width) {
        DecimalField2 product = new DecimalField2(key);
        product.title = "Oak " + key;
        product.setProperty("unit", "qm");
        product.setProperty("length", length);
        product.setProperty("width", width);
        client.getPriceStore().productList.add(product);
    }

    /**
     * Clicks the region at (x, y) in the 2D view and lays it with a new pattern, chosen in the
     * pattern selection that its "New pattern..." opens, with the product for each piece.
     */
    static void lay(double x, double y, String pattern, String product) {
        click(x, y, 1);
        newPattern(pattern, product);
    }

    /** Lays the selected regions with a new pattern through "New pattern...", the product for each piece. */
    static void newPattern(String pattern, String product) {
        answer("Choose a pattern", dialog -> {
            JTree tree = (JTree) find(dialog, JTree.class);
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(pattern)) {
                    tree.setSelectionRow(row);
                }
            }
            JTable table = (JTable) find(dialog, JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setRowSelectionInterval(row, row);
                answer("Choose a product", products -> {
                    ProductItemSelectionDialog choice = (ProductItemSelectionDialog) products;
                    choice.filterField.setText(product);
                    choice.table.setRowSelectionInterval(0, 0);
                    choice.ok.doClick();
                });
                ((JButton) findButton(dialog, "Product...")).doClick();
            }
            ((JButton) findButton(dialog, "OK")).doClick();
        });
        ((JButton) findButton((PropertiesPanel) client.properties.getPropertiesPanel(), "New pattern...")).doClick();
    }

    /** @return each region's pattern, its pieces in the 2D view and its laid area */
    static String laid(Floor floor) {
        List<String> laid = new ArrayList<String>();
        for (Object object : floor.getFloorRegions()) {
            FloorRegion region = (FloorRegion) object;
            double area = 0;
            for (Object item : region.getInstalledItems()) {
                area += ((ItemStatistics) item).elapsedTime + ((ItemStatistics) item).idleTime;
            }
            int pieces = 0;
            for (Object view : region.getRepresentations()) {
                pieces += view instanceof FloorRegion2D ? ((FloorRegion2D) view).getNode().getChild(1).getChildCount() : 0;
            }
            laid.add((region.getLayout() == null ? null : region.getLayout().model.typeName) + " " + (pieces > 0)
                + String.format(Locale.ROOT, " %.2f", area));
        }
        return laid.toString();
    }

    static void job(String job) throws Exception {
        client = ParkettstudioClientChild.client;
        room = client.viewer;
        wizardRoom();
        if (job.equals("patternsSelect")) {
            // the ready-made patterns of the client's start, which the room and the gallery share
            List<String> missing = new ArrayList<String>();
            for (PatternType type : PatternLibrary.patternTypes) {
                if (type != null && (room.getPatternManager().findPattern(type.name) == null
                    || !type.name.equals(room.getPatternManager().findPattern(type.name).typeName))) {
                    missing.add(type.name);
                }
            }
            result("patterns", missing + " " + room.getPatternManager().templates.size() + " "
                + (room.getPatternManager() == client.imageGallery.context.validator));
            SwingUtilities.invokeAndWait(() -> {
                result("command", start("Add Floor Region"));
                click(1, 1, 1);
                result("floor", selected());
                regions();
                Floor floor = floor();
                result("regions", regions(floor));
                click(1, 1, 1);
                result("region", selected() + " " + (room.getSelectedObject() == floor.getFloorRegions().get(0)));
                // a wall is drawn over the floor and clicked before it
                click(-0.1, 2, 1);
                result("wall", room.getSelectedObject().getClass().getSimpleName());
            });
            return;
        } else if (job.equals("patternsAccessories")) {
            // the floor clicked, then its Accessories...: the floor's row, its text shown in the tree's pane
            answer("Accessories", dialog -> {
                AccessoryDialog accessories = (AccessoryDialog) dialog;
                java.awt.Rectangle row = accessories.tree.getRowBounds(0);
                result("rows", accessories.tree.getRowCount() + " " + accessories.tree.getPathForRow(0).getLastPathComponent() + " "
                    + (accessories.split.getLeftComponent().getWidth() > row.x + row.width));
                dialog.dispose();
            });
            SwingUtilities.invokeAndWait(() -> {
                click(1, 1, 1);
                ((JButton) findButton((PropertiesPanel) client.properties.getPropertiesPanel(), "Accessories...")).doClick();
            });
            return;
        }
        if (job.equals("patternsNewForTwo")) {
            // both regions selected get one new pattern, one dialog and one undo step
            SwingUtilities.invokeAndWait(() -> {
                product("P-OAK", "490", "100");
                regions();
                click(1, 1, 1);
                shiftClick(1, 3);
                result("selected", selected() + " " + room.selection.size());
                newPattern("herringbone", "P-OAK");
            });
            SwingUtilities.invokeAndWait(() -> result("laid", laid(floor())));
            SwingUtilities.invokeAndWait(() -> client.undoAction.actionPerformed(null));
            SwingUtilities.invokeAndWait(() -> result("undone", laid(floor())));
            return;
        }
        if (job.equals("patternsNeighbour")) {
            // a region drawn along a laid region's right edge, its first point a little inside it
            SwingUtilities.invokeAndWait(() -> {
                product("P-OAK", "490", "100");
                click(1, 1, 1);
                region(0, 0, 2, 4);
                lay(1, 1, "regular_1_2", "P-OAK");
                result("first", regions(floor()));
                start("Add Floor Region");
                click(1.985, 0, 1);
                click(4, 0, 1);
                click(4, 4, 1);
                click(2, 4, 2);
                result("regions", regions(floor()));
                click(1, 2, 1);
                result("clicked", selected() + " " + (room.getSelectedObject() == floor().getFloorRegions().get(0)));
            });
            return;
        }
        if (job.equals("patternsSharedBoards")) {
            // one pattern, laid with short boards in one region and long boards in the other
            SwingUtilities.invokeAndWait(() -> {
                product("P-SHORT", "280", "140");
                product("P-LONG", "980", "140");
                click(1, 1, 1);
                region(0.5, 0.5, 1, 1);
                region(1.6, 0.5, 2, 4);
                lay(1, 1, "regular_1_2", "P-SHORT");
                lay(2.5, 2.5, "regular_1_2", "P-LONG");
                result("regions", regions(floor()));
                result("laid", laid(floor()));
                // the row step of the pattern's piece, which both regions share, for the long boards
                esign.Vector2d step = ((FloorRegion) floor().getFloorRegions().get(1)).getLayout().model.getChild(0).offset2;
                result("step", String.format(Locale.ROOT, "%.2f %.2f", step.x, step.y));
            });
            return;
        }
        SwingUtilities.invokeAndWait(() -> {
            product("P-OAK", "490", "100");
            product("P-ASH", "490", "70");
            regions();
            lay(1, 1, "herringbone", "P-OAK");
            lay(1, 3, "regular_1_2", "P-ASH");
        });
        Floor floor = floor();
        if (job.equals("patternsLay")) {
            SwingUtilities.invokeAndWait(() -> {
                result("laid", laid(floor));
                KeyValueEditor.EComboBox box = null;
                for (Object editor : ((PropertiesPanel) client.properties.getPropertiesPanel()).editors) {
                    box = editor instanceof ArrayListEditor ? ((ArrayListEditor) editor).comboBox : box;
                }
                result("choice", box.getItemCount() + " " + box.getSelectedIndex());
                // the second region takes the first region's pattern from the list
                box.setSelectedIndex(0);
                result("chosen", laid(floor));
            });
            for (String step : new String[] {"undone", "undoneTwice", "redone"}) {
                SwingUtilities.invokeAndWait(() -> (step.startsWith("undone") ? client.undoAction : client.redoAction).actionPerformed(null));
                SwingUtilities.invokeAndWait(() -> result(step, laid(floor)));
            }
        } else if (job.equals("patternsWaste")) {
            SwingUtilities.invokeAndWait(() -> {
                click(1, 1, 1);
                shiftClick(1, 3);
            });
            List<String> rows = new ArrayList<String>();
            answer("Waste", dialog -> {
                JTable table = (JTable) find(dialog, JTable.class);
                for (int row = 0; row < table.getRowCount(); row++) {
                    rows.add(String.format(Locale.ROOT, "%s %.2f %.2f %.2f", table.getValueAt(row, 0), table.getValueAt(row, 2),
                        table.getValueAt(row, 3), table.getValueAt(row, 4)));
                }
                ((JButton) findButton(dialog, "Close")).doClick();
            });
            perform(CalculateWasteAction.class);
            result("waste", rows);
        } else if (job.equals("patternsSave")) {
            result("laid", laid(floor));
            ClientActionsChild.choose("Save", "room");
            perform(SaveAsAction.class);
            SwingUtilities.invokeAndWait(() -> client.newDocument(false));
            result("new", room.getObjects().size());
            ClientActionsChild.choose("Open", "room.xml");
            perform(OpenAction.class);
            SwingUtilities.invokeAndWait(() -> result("opened", laid(floor()) + " " + floor().getFloorRegions().get(0)));
        }
    }
}
