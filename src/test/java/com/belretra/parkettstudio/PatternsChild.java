package com.belretra.parkettstudio;

import static com.belretra.parkettstudio.ParkettstudioClientChild.answer;
import static com.belretra.parkettstudio.ParkettstudioClientChild.buttons;
import static com.belretra.parkettstudio.ParkettstudioClientChild.findButton;
import static com.belretra.parkettstudio.ParkettstudioClientChild.perform;
import static com.belretra.parkettstudio.ParkettstudioClientChild.result;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.parkettstudio.actions.RunWizardAction;

import esign.DrawingCanvas;
import esign.Matrix;
import esign.MeasureImagePanel;
import esign.ShapeWizardPage;
import esign.UnitValueField;
import esign.WizardDialog;
import esign.WizardPage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * One job of the floors, floor regions and their patterns (issue 50), run by ClientActionsChild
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

    static void job(String job) throws Exception {
        client = ParkettstudioClientChild.client;
        room = client.viewer;
        wizardRoom();
        result("room", room.getObjects().size() + " " + java.util.Arrays.toString(corner()));
        if (job.equals("patternsSelect")) {
            SwingUtilities.invokeAndWait(() -> {
                result("command", start("Add Floor Region"));
                click(1, 1, 1);
                result("floor", selected());
                region(0.5, 0.5, 2, 2);
                region(0.5, 2.5, 2, 1);
                Floor floor = floor();
                result("regions", regions(floor));
                click(1, 1, 1);
                result("region", selected() + " " + (room.getSelectedObject() == floor.getFloorRegions().get(0)));
                // a wall is drawn over the floor and clicked before it
                click(-0.1, 2, 1);
                result("wall", room.getSelectedObject().getClass().getSimpleName());
            });
        }
    }
}
