package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * Bend points of a polygon shape, dragged with the mouse through their handles' trackers: through
 * the bend point tool a point is added (a segment's middle handle), moved and removed (dropped on
 * the line between its neighbours), each as one command that the command stack undoes; through
 * the polygon part's bend point policy a polygon's point is moved as one undoable command. The
 * figure shows the drag while it lasts.
 */
public class BendpointJobTest {

    SelectionMoveToolJobTest.PanelViewer viewer = new SelectionMoveToolJobTest.PanelViewer();
    InputDispatcher dispatcher = new InputDispatcher();

    /** The viewer with a diagram holding the shape, whose part the root part made. */
    ContainerEditPart show(AbstractShape shape) {
        ContainerNode2 diagram = new ContainerNode2(false);
        diagram.addChild(shape);
        viewer.createCanvas(new JPanel());
        viewer.setEditPartFactory(new PartFactoryBase() {
            public EditPart apply(EditPart parent, Object model) {
                ContainerEditPart part;
                if (model instanceof Diamond) {
                    // the polygon part with the bend point tool, as the diagram's part factory gives it
                    part = new PolygonEditPart() {
                        public void onDetach() {
                            super.onDetach();
                            installEditPolicy("BendpointEditPolicy", new ElementFactory());
                        }
                    };
                } else {
                    part = new BendpointEditPart();
                }
                part.setContent(model);
                return part;
            }
        });
        ContainerEditPart root = new ContainerEditPart();
        root.setLayout(viewer);
        root.setContent(diagram);
        root.beginEdit();
        return (ContainerEditPart) viewer.getEditPartRegistry().get(shape);
    }

    MouseEvent mouse(int id, int x, int y, int modifiers) {
        return new MouseEvent(viewer.getCanvas(), id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** The handle pressed where its locator puts it and dragged to (x, y); the button stays down. */
    void drag(Object handle, int x, int y) {
        IntPoint at = ((AnchoredLabelPlacer) ((AbstractSceneElement) handle).handler).measureLabel();
        dispatcher.setHandler(((AbstractSceneElement) handle).getTool());
        dispatcher.onMousePressed(mouse(MouseEvent.MOUSE_PRESSED, at.x, at.y, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK), viewer);
    }

    void release(int x, int y) {
        dispatcher.onMouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x, y, 0), viewer);
    }

    static String points(PointPath path) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < path.count; i++)
            text.append(path.getPoint(i).x).append(',').append(path.getPoint(i).y).append(' ');
        return text.toString().trim();
    }

    @Test
    public void bendpointsAddedMovedAndRemovedAsUndoableCommands() {
        Diamond diamond = new Diamond();
        ContainerEditPart part = show(diamond);
        Connection2 figure = (Connection2) part.getPrimary();
        assertEquals("30,0 60,30 30,60 0,30", points(figure.getPathData()));
        ElementFactory tool = (ElementFactory) part.policies.get("BendpointEditPolicy");

        // per point a handle in the middle of the segment after it, which adds a point, and one
        // on the point, which moves it
        List handles = tool.createHandleList();
        assertEquals(8, handles.size());
        assertTrue(handles.get(0) instanceof BendpointTool2);
        assertEquals(new IntPoint(45, 15), ((AnchoredLabelPlacer) ((BendpointTool2) handles.get(0)).handler).measureLabel());
        assertEquals(new IntPoint(60, 30), ((AnchoredLabelPlacer) ((BendpointEditPart2) handles.get(3)).handler).measureLabel());

        // a point added between the first two; the figure shows it while the drag lasts
        drag(handles.get(0), 50, 5);
        assertEquals("30,0 50,5 60,30 30,60 0,30", points(figure.getPathData()));
        assertEquals(4, diamond.points.count);
        release(50, 5);
        assertEquals("30,0 50,5 60,30 30,60 0,30", points(diamond.points));
        assertEquals(points(diamond.points), points(figure.getPathData()));

        // the new point moved away from its neighbours' line
        handles = tool.createHandleList();
        drag(handles.get(3), 58, 2);
        release(58, 2);
        assertEquals("30,0 58,2 60,30 30,60 0,30", points(diamond.points));

        // the point dropped on the line between its neighbours is removed
        handles = tool.createHandleList();
        drag(handles.get(3), 44, 16);
        release(44, 16);
        assertEquals("30,0 60,30 30,60 0,30", points(diamond.points));
        assertEquals(points(diamond.points), points(figure.getPathData()));

        dispatcher.settings.undo();
        assertEquals("30,0 58,2 60,30 30,60 0,30", points(diamond.points));
        dispatcher.settings.undo();
        assertEquals("30,0 50,5 60,30 30,60 0,30", points(diamond.points));
        dispatcher.settings.undo();
        assertEquals("30,0 60,30 30,60 0,30", points(diamond.points));
        assertEquals(points(diamond.points), points(figure.getPathData()));
    }

    @Test
    public void bendpointDraggedOverTheLineAndOffItIsMovedNotRemoved() {
        Diamond diamond = new Diamond();
        ContainerEditPart part = show(diamond);
        Connection2 figure = (Connection2) part.getPrimary();
        ElementFactory tool = (ElementFactory) part.policies.get("BendpointEditPolicy");
        List handles = tool.createHandleList();

        // on the line from (30,0) to (30,60), within 7 pixels: the point is gone from the figure
        drag(handles.get(3), 35, 30);
        assertEquals("30,0 30,60 0,30", points(figure.getPathData()));
        // off the line again: the point is back, at the mouse
        dispatcher.onMouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 50, 30, InputEvent.BUTTON1_DOWN_MASK), viewer);
        assertEquals("30,0 50,30 30,60 0,30", points(figure.getPathData()));
        release(50, 30);
        assertEquals("30,0 50,30 30,60 0,30", points(diamond.points));

        // a removal does not carry over to the next drag: the first point, dragged near the old
        // line but away from its own neighbours' line, is moved
        drag(tool.createHandleList().get(3), 35, 30);
        release(35, 30);
        assertEquals("30,0 30,60 0,30", points(diamond.points));
        drag(tool.createHandleList().get(1), 32, 40);
        release(32, 40);
        assertEquals("32,40 30,60 0,30", points(diamond.points));
    }

    @Test
    public void polygonPointMovedAsUndoableCommand() {
        Quadrilateral quadrilateral = new Quadrilateral();
        ContainerEditPart part = show(quadrilateral);
        assertTrue(part instanceof BendpointEditPart);
        Connection2 figure = (Connection2) part.getPrimary();
        assertEquals("45,0 60,15 15,60 0,45", points(figure.getPathData()));

        BendpointEditPolicy policy = (BendpointEditPolicy) part.policies.get("BendpointEditPolicy");
        List handles = policy.createHandleList();
        assertEquals(4, handles.size());
        drag(handles.get(2), 20, 70);
        assertEquals("45,0 60,15 20,70 0,45", points(figure.getPathData()));
        assertEquals("45,0 60,15 15,60 0,45", points(quadrilateral.points));
        release(20, 70);
        assertEquals("45,0 60,15 20,70 0,45", points(quadrilateral.points));
        assertEquals(points(quadrilateral.points), points(figure.getPathData()));

        dispatcher.settings.undo();
        assertEquals("45,0 60,15 15,60 0,45", points(quadrilateral.points));
        assertEquals(points(quadrilateral.points), points(figure.getPathData()));
    }
}
