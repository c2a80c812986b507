package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A shape dragged with the move tool, the tool its part hands out when it is pressed: the drag
 * becomes a 'move' of the shape, which its container's layout policy turns into the shape's new
 * rectangle, as one command on the command stack.
 */
public class ShapeMoveDragTest {

    /**
     * A viewer that finds the part under the mouse by its figures, as the diagram view's
     * findPart does: the deepest figure
     * that is not left out, the part of it or of its nearest parent figure, else the viewer's
     * contents.
     */
    static final class FigureViewer extends GraphicalEditor {
        final CanvasController lightweightSystem = new CanvasController();

        public Component createCanvas(Container parent) {
            JPanel panel = new LightweightPanel();
            panel.setSize(400, 300);
            parent.add(panel);
            setCanvas(panel);
            // the root figure takes the canvas's colours, as the view's canvas has it
            lightweightSystem.setComponent(panel);
            return panel;
        }

        public void setRootEditPart(ShapeElement part) {
            super.setRootEditPart(part);
            lightweightSystem.setTool(((EdgeSource) part).getPrimary());
        }

        public EditPart findPart(IntPoint point, Collection exclusions, NodeFilter filter) {
            DrawingSurface figure = lightweightSystem.defaultTool.findChildrenAt(point.x, point.y,
                    exclusions == null ? Collections.EMPTY_LIST : exclusions);
            for (; figure != null; figure = figure.getParent()) {
                EditPart part = (EditPart) getViewPropertyMap().get(figure);
                if (part != null && (filter == null || filter.accepts(part)))
                    return part;
            }
            return getRootEditPart();
        }
    }

    /**
     * A diagram with one shape, at (20, 30), 50 x 40, and the other shapes given after it, shown
     * under the diagram's root part.
     */
    static final class Diagram {
        final ContainerNode2 model = new ContainerNode2(false);
        final RectangleFigure box = new RectangleFigure();
        final FigureViewer viewer = new FigureViewer();
        final DiagramEditPart root = new DiagramEditPart();
        final InputDispatcher dispatcher = new InputDispatcher();
        ShapeEditPart boxPart;

        Diagram() {
            this(new AbstractShape[0]);
        }

        Diagram(AbstractShape[] others) {
            box.setLocation(new IntPoint(20, 30));
            box.setSize(new Dimension2(50, 40));
            model.addChild(box);
            for (int i = 0; i < others.length; i++)
                model.addChild(others[i]);
            viewer.setRootEditPart(root);
            viewer.createCanvas(new JPanel());
            viewer.setEditPartFactory(ShapePartsJobTest.PARTS);
            viewer.setContents(model);
            // the root figure spans the canvas and lays out the figures, as the view's canvas has it
            viewer.lightweightSystem.defaultTool.setSelection(new IntRectangle(0, 0, 400, 300));
            viewer.lightweightSystem.defaultTool.update();
            boxPart = (ShapeEditPart) viewer.getEditPartRegistry().get(box);
        }

        void press(int x, int y) {
            dispatcher.setHandler(boxPart.createLayer(null));
            dispatcher.onMousePressed(mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK), viewer);
        }

        void drag(int x, int y) {
            dispatcher.onMouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK), viewer);
        }

        void release(int x, int y) {
            dispatcher.onMouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x, y, 0), viewer);
        }

        MouseEvent mouse(int id, int x, int y, int modifiers) {
            return new MouseEvent(viewer.getCanvas(), id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
        }
    }

    @Test
    public void aDraggedShapeShowsItsFeedbackAndMovesInOneUndoableCommand() {
        Diagram diagram = new Diagram();
        DrawingSurface feedbackLayer = diagram.root.resolve("Feedback Layer");
        diagram.press(40, 50);
        // the press selects the shape, whose move handle and eight resize handles show
        assertEquals(Arrays.asList(new Object[] {diagram.boxPart}), diagram.viewer.getSelectedParts());
        assertEquals(9, diagram.root.resolve("Handle Layer").getChildren().size());
        diagram.drag(50, 55);
        diagram.drag(70, 60);

        // while dragging, the shape's figure stays and its feedback shows where it will go
        assertEquals(new IntRectangle(20, 30, 50, 40), diagram.boxPart.getPrimary().getSelection());
        assertEquals(1, feedbackLayer.getChildren().size());
        DrawingSurface feedback = (DrawingSurface) feedbackLayer.getChildren().get(0);
        assertEquals(new IntRectangle(50, 40, 50, 40), feedback.getSelection());
        assertTrue(feedback.isShowing());

        diagram.release(70, 60);
        assertEquals(0, feedbackLayer.getChildren().size());
        assertEquals(new IntPoint(50, 40), diagram.box.getLocation());

        diagram.dispatcher.settings.undo();
        assertEquals(new IntPoint(20, 30), diagram.box.getLocation());
        assertFalse(diagram.dispatcher.settings.canUndo());
    }

    @Test
    public void aMoveOutsideTheParentsBoundsIsNotClipped() {
        Diagram diagram = new Diagram();
        diagram.press(40, 50);
        // the first step of the drag finds the target under the mouse, leaving out the dragged
        // shape's figure: the diagram's part, the shape's parent, which stays the target
        diagram.drag(46, 56);
        // the mouse leaves the view and the diagram's figure, both 400 x 300
        diagram.drag(440, 330);
        diagram.release(440, 330);

        // the shape lies where it was dropped, past its parent's right and bottom edges
        assertEquals(new IntPoint(420, 310), diagram.box.getLocation());
        assertEquals(new Dimension2(50, 40), diagram.box.getSize());
        assertTrue(diagram.dispatcher.settings.canUndo());
        diagram.dispatcher.settings.undo();
        assertEquals(new IntPoint(20, 30), diagram.box.getLocation());
        assertFalse(diagram.dispatcher.settings.canUndo());
    }

    @Test
    public void aShapeDroppedOnAContainerShapeMovesIntoItInOneUndoableCommand() {
        RectangleFigure container = new RectangleFigure();
        container.setLocation(new IntPoint(150, 30));
        container.setSize(new Dimension2(200, 150));
        Diagram diagram = new Diagram(new AbstractShape[] {container});
        ShapeEditPart containerPart = (ShapeEditPart) diagram.viewer.getEditPartRegistry().get(container);
        DrawingSurface diagramFigure = ((ContainerEditPart) diagram.viewer.getEditPartRegistry().get(diagram.model)).getPrimary();
        Color diagramColor = diagramFigure.getBackground();
        Color containerColor = containerPart.getPrimary().getBackground();
        diagram.press(40, 50);
        // the first steps of the drag lie over the diagram; each step looks for the target anew,
        // and the container takes the shape as an 'add children' request carrying the dragged part
        diagram.drag(50, 120);
        diagram.drag(100, 130);
        diagram.drag(200, 100);
        // the target shows its feedback, the diagram's is taken back
        assertEquals(Color.GRAY, containerPart.getPrimary().getBackground());
        assertEquals(diagramColor, diagramFigure.getBackground());
        diagram.release(200, 100);
        assertEquals(containerColor, containerPart.getPrimary().getBackground());

        // the shape leaves the diagram for the container, in its model and its figure
        assertEquals(Arrays.asList(new Object[] {container}), diagram.model.children);
        assertEquals(Arrays.asList(new Object[] {diagram.box}), container.children);
        DrawingSurface boxFigure = ((ShapeEditPart) diagram.viewer.getEditPartRegistry().get(diagram.box)).getPrimary();
        assertTrue(containerPart.getPrimary().getChildren().contains(boxFigure));
        diagram.dispatcher.settings.undo();
        assertEquals(Arrays.asList(new Object[] {diagram.box, container}), diagram.model.children);
        assertEquals(0, container.children.size());
        assertFalse(diagram.dispatcher.settings.canUndo());
    }
}
