package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The handles of a selected shape: the move handle around it, hit only on its border, hands out
 * the selection move tool; the eight resize handles sit on its corners and sides and hand out
 * the resize tool of their direction.
 */
public class ShapeHandlesJobTest {

    @Test
    public void shapeGetsAMoveHandleAndEightResizeHandles() {
        BaseNode2 root = new BaseNode2();
        root.setSelection(new IntRectangle(0, 0, 100, 100));
        BaseNode2 figure = new BaseNode2();
        figure.setSelection(new IntRectangle(20, 20, 40, 40));
        root.addChild(figure);
        EdgeSource part = FiguresAndHandlesJobTest.part(figure, new int[] {2});

        List handles = new ArrayList();
        ShapeListFactory.addDefaultCommands(part, handles);
        assertEquals(9, handles.size());
        BaseNode2 handleLayer = new BaseNode2();
        handleLayer.setSelection(new IntRectangle(0, 0, 100, 100));
        for (int i = 0; i < handles.size(); i++) {
            handleLayer.addChild((DrawingSurface) handles.get(i));
        }
        handleLayer.layout();

        ShapeEditor move = (ShapeEditor) handles.get(0);
        assertTrue(move.getAction() instanceof SelectionMoveTool);
        // the move handle lies on the shape's outline: its border is hit, its inside is not
        IntRectangle r = move.getSelection();
        assertTrue(move.containsPoint(r.y, r.x + r.height / 2));
        assertFalse(move.containsPoint(r.y + r.width / 2, r.x + r.height / 2));

        // the handles sit at the corners and sides of the shape
        for (int i = 1; i < handles.size(); i++) {
            Command2 resize = (Command2) handles.get(i);
            assertTrue(resize.getAction() instanceof ResizeHandleTool);
            IntPoint centre = ((DrawingSurface) resize).getSelection().getCenter();
            assertTrue(centre + " on the outline", near(centre.x, 20) || near(centre.x, 60) || near(centre.y, 20) || near(centre.y, 60));
        }
    }

    /** A handle's centre lies within a pixel of the point it marks. */
    static boolean near(int a, int b) {
        return Math.abs(a - b) <= 1;
    }
}
