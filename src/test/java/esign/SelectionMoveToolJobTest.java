package esign;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * Selection with the selection move tool, the tool a part hands out when it is pressed: a click
 * selects the part alone, a Shift click adds it, a Ctrl click takes a selected part out again.
 */
public class SelectionMoveToolJobTest {

    /** A viewer on a plain panel. */
    static final class PanelViewer extends GraphicalEditor {
        public Component createCanvas(Container parent) {
            JPanel panel = new JPanel();
            panel.setSize(200, 200);
            parent.add(panel);
            setCanvas(panel);
            return panel;
        }
    }

    /** A shape's part without children. */
    static final class ShapePart extends BasicEditPart {
        public void addChildVisual(EditPart child, int index) {
        }

        public void removeChildVisual(EditPart child) {
        }

        public void createEditPolicies() {
        }
    }

    static void click(PanelViewer viewer, EditPart part, int modifiers) {
        SelectionMoveTool tool = new SelectionMoveTool(part);
        tool.onMousePressed(new MouseEvent(viewer.getCanvas(), MouseEvent.MOUSE_PRESSED, 0L,
                modifiers | InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1), viewer);
        tool.onMouseReleased(new MouseEvent(viewer.getCanvas(), MouseEvent.MOUSE_RELEASED, 0L, modifiers, 10, 10,
                1, false, MouseEvent.BUTTON1), viewer);
    }

    @Test
    public void clicksSelectAddAndToggleParts() {
        PanelViewer viewer = new PanelViewer();
        viewer.createCanvas(new JPanel());
        ShapePart first = new ShapePart();
        ShapePart second = new ShapePart();

        click(viewer, first, 0);
        assertEquals(Arrays.asList(new Object[] {first}), viewer.getSelectedParts());

        click(viewer, second, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(Arrays.asList(new Object[] {first, second}), viewer.getSelectedParts());

        click(viewer, first, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Arrays.asList(new Object[] {second}), viewer.getSelectedParts());

        // a plain click on a selected part makes it the only selection
        click(viewer, first, InputEvent.SHIFT_DOWN_MASK);
        click(viewer, first, 0);
        assertEquals(Arrays.asList(new Object[] {first}), viewer.getSelectedParts());
    }
}
