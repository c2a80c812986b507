package esign;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * Panning the diagram: with the space key held, a drag scrolls the diagram's view the other way;
 * without it, a drag scrolls nothing.
 */
public class SpacePanModeJobTest {

    /** A viewer on a diagram holder. */
    static final class HolderViewer extends GraphicalEditor {
        public Component createCanvas(Container parent) {
            ModelHolder2 holder = new ModelHolder2();
            new CanvasController().setComponent(holder);
            holder.setSize(100, 100);
            setCanvas(holder);
            return holder;
        }
    }

    static MouseEvent mouse(Component canvas, int id, int x, int y, int modifiers) {
        return new MouseEvent(canvas, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }

    static KeyEvent space(Component canvas, int id) {
        return new KeyEvent(canvas, id, 0L, 0, KeyEvent.VK_SPACE, ' ');
    }

    static void drag(SpacePanMode tool, HolderViewer viewer) {
        Component canvas = viewer.getCanvas();
        tool.onMousePressed(mouse(canvas, MouseEvent.MOUSE_PRESSED, 60, 50, InputEvent.BUTTON1_DOWN_MASK), viewer);
        tool.onMouseDragged(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 40, 40, InputEvent.BUTTON1_DOWN_MASK), viewer);
        tool.onMouseDragged(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 30, 30, InputEvent.BUTTON1_DOWN_MASK), viewer);
        tool.onMouseReleased(mouse(canvas, MouseEvent.MOUSE_RELEASED, 30, 30, 0), viewer);
    }

    @Test
    public void spaceDragScrollsTheDiagram() {
        HolderViewer viewer = new HolderViewer();
        ModelHolder2 holder = (ModelHolder2) viewer.createCanvas(null);
        PointPairFigure view = holder.getModel();
        view.setSelection(new IntRectangle(0, 0, 100, 100));
        BaseNode2 diagram = new BaseNode2();
        diagram.setSelection(new IntRectangle(0, 0, 400, 400));
        view.setTarget(diagram);
        view.refresh();
        SpacePanMode tool = new SpacePanMode();

        // a drag without the space key scrolls nothing
        drag(tool, viewer);
        assertEquals(new IntPoint(0, 0), view.currentLocation());

        // with the space key held the view follows the drag: 30 left and 20 up scroll 30 right
        // and 20 down, and a second drag goes on from there
        tool.onKeyPressed(space(viewer.getCanvas(), KeyEvent.KEY_PRESSED), viewer);
        drag(tool, viewer);
        assertEquals(new IntPoint(30, 20), view.currentLocation());
        drag(tool, viewer);
        assertEquals(new IntPoint(60, 40), view.currentLocation());

        // the space key released, a drag scrolls nothing again
        tool.onKeyReleased(space(viewer.getCanvas(), KeyEvent.KEY_RELEASED), viewer);
        drag(tool, viewer);
        assertEquals(new IntPoint(60, 40), view.currentLocation());
    }
}
