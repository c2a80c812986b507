/*
 * Drives the editor's tools through an InputDispatcher with synthetic mouse events on a panel
 * viewer, then checks the model and the dispatcher's command stack. ContainerPart and ShapePart
 * supply the commands. Creation goes through a ChildCommandPolicy into a ShapeCreationCommand. A
 * resize request yields an anonymous NamedNode whose activate and deactivate set and restore the
 * size. viewerOf registers a part under both the canvas and the model, which hit testing and the
 * selection synchroniser respectively depend on. Each test builds its own diagram, viewers and
 * dispatcher, so no state carries between tests.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The editor's tools and viewers: the creation tool of a palette entry makes a child in one
 * command on the stack, and the selection synchroniser keeps the selection of two viewers of one
 * model in step.
 */
public class ToolsAndSelectionSyncJobTest {

    /** The part of a container shown on the whole canvas of its viewer; it creates children. */
    static final class ContainerPart extends BasicEditPart {
        /**
         * The model is set here, but passing null and calling setModel afterwards, as the
         * synchroniser test does, lets this class also stand in for a shape's part.
         */
        ContainerPart(final ContainerNode2 diagram) {
            setModel(diagram);
        }

        /**
         * Hands the request to a ChildCommandPolicy whose createChild is filled in here, and the
         * policy's getPlacement decides how the request reaches createChild and what comes back.
         */
        public NamedNode getCommand(AttributeHolder request) {
            ChildCommandPolicy policy = new ChildCommandPolicy() {
                public NamedNode createChild(CreateChildCommand create) {
                    // The create request carries the new shape as its value, and the cast fails
                    // for anything that isn't an AbstractShape. The bounds start at create.parent,
                    // which becomes the shape's location.
                    AbstractShape shape = (AbstractShape) create.getValue();
                    // a click without a drag gives the shape its own size
                    return new ShapeCreationCommand(shape, (ContainerNode2) getModel(), new IntRectangle(create.parent,
                            create.location != null ? create.location : shape.getSize()));
                }
            };
            return policy.getPlacement(request);
        }

        /**
         * Child visuals are not kept, since the tests only inspect the model and the command
         * stack.
         */
        public void addChildVisual(EditPart child, int index) {
        }

        public void removeChildVisual(EditPart child) {
        }

        /**
         * No edit policies are installed, so commands come straight from getCommand.
         */
        public void createEditPolicies() {
        }
    }

    /**
     * The part is registered twice: under the canvas in the view-property map, which hit testing
     * goes through, and under the model in the edit-part registry, where the synchroniser finds
     * each viewer's part for a model.
     */
    static SelectionMoveToolJobTest.PanelViewer viewerOf(EditPart part, Object model) {
        SelectionMoveToolJobTest.PanelViewer viewer = new SelectionMoveToolJobTest.PanelViewer();
        // The canvas must exist before mouse() builds events, because each event takes it as its
        // source.
        Component canvas = viewer.createCanvas(new JPanel());
        viewer.getViewPropertyMap().put(canvas, part);
        viewer.getEditPartRegistry().put(model, part);
        return viewer;
    }

    /**
     * Every event is for button 1 with one click and a zero timestamp. Callers pass the
     * button-down mask for presses and drags and no modifiers for releases.
     */
    static MouseEvent mouse(SelectionMoveToolJobTest.PanelViewer viewer, int id, int x, int y, int modifiers) {
        return new MouseEvent(viewer.getCanvas(), id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * A press, two drags and a release make exactly one child, and one undo both removes it and
     * empties the stack, so the whole gesture was a single command.
     */
    @Test
    public void creationToolDragsOutAChildInOneUndoableCommand() {
        ContainerNode2 diagram = new ContainerNode2();
        ContainerPart part = new ContainerPart(diagram);
        SelectionMoveToolJobTest.PanelViewer viewer = viewerOf(part, diagram);

        // Each creation asks the ClassInstantiator for its shape, which is why the final assertion
        // sees a different object after the undo.
        ToolItem ellipses = new ToolItem("Ellipse", "an ellipse", new ClassInstantiator(EllipseShape.class), null, null);
        InputDispatcher dispatcher = new InputDispatcher();
        dispatcher.setHandler(ellipses.createController());

        dispatcher.onMouseMoved(mouse(viewer, MouseEvent.MOUSE_MOVED, 10, 20, 0), viewer);
        dispatcher.onMousePressed(mouse(viewer, MouseEvent.MOUSE_PRESSED, 10, 20, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 30, 40, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 50, 60, InputEvent.BUTTON1_DOWN_MASK), viewer);
        // Drags only track the gesture, and the command is executed on release.
        assertTrue(diagram.children.isEmpty());
        dispatcher.onMouseReleased(mouse(viewer, MouseEvent.MOUSE_RELEASED, 50, 60, 0), viewer);

        assertEquals(1, diagram.children.size());
        AbstractShape ellipse = (AbstractShape) diagram.children.get(0);
        assertTrue(ellipse instanceof EllipseShape);
        assertEquals(new IntPoint(10, 20), ellipse.getLocation());
        // Dragging from 10,20 to 50,60 spans 40 pixels each way, and the created shape is 41 by
        // 41.
        assertEquals(41, ellipse.getSize().width);
        assertEquals(41, ellipse.getSize().height);

        // The dispatcher's settings own the command stack that the tool executed on.
        dispatcher.settings.undo();
        assertTrue(diagram.children.isEmpty());
        assertFalse(dispatcher.settings.canUndo());

        // the next drag makes a new shape, not the undone one again
        dispatcher.onMouseMoved(mouse(viewer, MouseEvent.MOUSE_MOVED, 5, 5, 0), viewer);
        dispatcher.onMousePressed(mouse(viewer, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 25, 15, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseReleased(mouse(viewer, MouseEvent.MOUSE_RELEASED, 25, 15, 0), viewer);
        assertEquals(1, diagram.children.size());
        assertTrue(diagram.children.get(0) != ellipse);
    }

    @Test
    public void clickWithoutDragOrOverNoPartCreatesNothing() {
        ContainerNode2 diagram = new ContainerNode2();
        SelectionMoveToolJobTest.PanelViewer viewer = viewerOf(new ContainerPart(diagram), diagram);
        // Removing the canvas entry is what makes the press land on no part.
        viewer.getViewPropertyMap().clear();
        InputDispatcher dispatcher = new InputDispatcher();
        dispatcher.setHandler(new ToolItem("Ellipse", null, new ClassInstantiator(EllipseShape.class), null, null)
                .createController());

        // an empty spot: no part is hit, so there is no command to run
        dispatcher.onMouseMoved(mouse(viewer, MouseEvent.MOUSE_MOVED, 10, 20, 0), viewer);
        dispatcher.onMousePressed(mouse(viewer, MouseEvent.MOUSE_PRESSED, 10, 20, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 50, 60, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseReleased(mouse(viewer, MouseEvent.MOUSE_RELEASED, 50, 60, 0), viewer);
        assertTrue(diagram.children.isEmpty());
        assertFalse(dispatcher.settings.canUndo());
    }

    /**
     * Both viewers hold their own ContainerPart for the same diagram, and the synchroniser maps a
     * selection through its model to the other viewer's part, so selecting first selects second
     * and clearing either side clears both.
     */
    @Test
    public void selectionSynchronizerKeepsTwoViewersInStep() {
        ContainerNode2 diagram = new ContainerNode2();
        RectangleFigure rectangle = new RectangleFigure();
        ContainerPart first = new ContainerPart(diagram);
        ContainerPart second = new ContainerPart(diagram);
        SelectionMoveToolJobTest.PanelViewer left = viewerOf(first, diagram);
        SelectionMoveToolJobTest.PanelViewer right = viewerOf(second, diagram);
        // This part is registered only in the left viewer's registry, so the right viewer has no
        // part for the rectangle.
        ContainerPart leftRectangle = new ContainerPart(null);
        leftRectangle.setModel(rectangle);
        left.getEditPartRegistry().put(rectangle, leftRectangle);

        SelectionSynchronizer sync = new SelectionSynchronizer();
        sync.addItem(left);
        sync.addItem(right);

        left.selectPart(first);
        assertEquals(Arrays.asList(new Object[] {second}), right.getSelectedParts());
        // The mapped part also becomes the active part on the other side, not just a member of the
        // selection.
        assertSame(second, right.getActivePart());

        right.clearSelection();
        assertEquals(Collections.EMPTY_LIST, left.getSelectedParts());

        // a part that the other viewer does not show is left out there
        left.addSelected(leftRectangle);
        left.addSelected(first);
        assertEquals(Arrays.asList(new Object[] {second}), right.getSelectedParts());
    }

    /** The part of a shape on the whole canvas; it resizes its shape by a resize request's growth. */
    static final class ShapePart extends BasicEditPart implements EdgeSource {
        final BaseNode2 figure = new BaseNode2();

        /**
         * The parent is assigned directly instead of through a viewer. The resize test uses a
         * second ShapePart purely as this parent.
         */
        ShapePart(AbstractShape shape, EditPart parent) {
            setModel(shape);
            this.parent = parent;
            // With bounds 10,10 and size 50 by 50 the bottom right corner is at 60,60, which is
            // where the resize test presses.
            figure.setSelection(new IntRectangle(10, 10, 50, 50));
        }

        /**
         * Only requests whose value is "resize" get a command, and any other request gets null.
         * The old size and the growth are captured when the command is built, so onActivate sets
         * old plus growth and onDeactivate puts back exactly the captured size.
         */
        public NamedNode getCommand(AttributeHolder request) {
            if (!"resize".equals(request.value)) {
                return null;
            }
            final AbstractShape shape = (AbstractShape) getModel();
            final Dimension2 old = shape.getSize();
            // The request must be a ModelNode carrying the growth in outputs, and any other type
            // fails the cast.
            final Dimension2 growth = ((ModelNode) request).outputs;
            return new NamedNode("resize") {
                public void onActivate() {
                    // Dragging from 60,60 to 80,70 gives a growth of 20 by 10, so 50 by 50 becomes
                    // 70 by 60.
                    shape.setSize(new Dimension2(old.width + growth.width, old.height + growth.height));
                }

                public void onDeactivate() {
                    shape.setSize(old);
                }
            };
        }

        /**
         * getPrimary and getTarget both return the one figure whose bounds the constructor set.
         */
        public DrawingSurface getPrimary() {
            return figure;
        }

        public java.util.List getItems() {
            return null;
        }

        public java.util.List getSecondaries() {
            return null;
        }

        public DrawingSurface getTarget() {
            return figure;
        }

        public void connect(EditPart part, DrawingSurface doc, Object obj) {
        }

        public void addChildVisual(EditPart child, int index) {
        }

        public void removeChildVisual(EditPart child) {
        }

        public void createEditPolicies() {
        }
    }

    /**
     * The size stays at 50 during the drags and changes only on release, in one command that a
     * single undo reverses, leaving nothing else to undo.
     */
    @Test
    public void resizeHandleDragResizesTheSelectedShapeInOneUndoableCommand() {
        RectangleFigure rectangle = new RectangleFigure();
        rectangle.setSize(new Dimension2(50, 50));
        // This ShapePart only serves as the parent, and its own shape is never resized.
        ShapePart diagram = new ShapePart(new RectangleFigure(), null);
        ShapePart part = new ShapePart(rectangle, diagram);
        SelectionMoveToolJobTest.PanelViewer viewer = viewerOf(part, rectangle);
        viewer.selectPart(part);

        InputDispatcher dispatcher = new InputDispatcher();
        // the handle at the bottom right corner
        dispatcher.setHandler(new ResizeHandleTool(part, 16 | 4));
        dispatcher.onMousePressed(mouse(viewer, MouseEvent.MOUSE_PRESSED, 60, 60, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 70, 65, InputEvent.BUTTON1_DOWN_MASK), viewer);
        dispatcher.onMouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 80, 70, InputEvent.BUTTON1_DOWN_MASK), viewer);
        assertEquals(50, rectangle.getSize().width);
        dispatcher.onMouseReleased(mouse(viewer, MouseEvent.MOUSE_RELEASED, 80, 70, 0), viewer);

        assertEquals(70, rectangle.getSize().width);
        assertEquals(60, rectangle.getSize().height);
        dispatcher.settings.undo();
        assertEquals(50, rectangle.getSize().width);
        assertFalse(dispatcher.settings.canUndo());
    }

    @Test
    public void selectionPolicyHearsItsPartSelectedAndDeselected() {
        ContainerNode2 diagram = new ContainerNode2();
        ContainerPart part = new ContainerPart(diagram);
        SelectionMoveToolJobTest.PanelViewer viewer = viewerOf(part, diagram);
        // The callbacks append to one trace, so each assertion checks the whole sequence of calls
        // so far.
        final StringBuffer calls = new StringBuffer();
        SelectionTool2 handles = new SelectionTool2() {
            public void onStateActive() {
                calls.append("show ");
            }

            public void onStateReset() {
                calls.append("hide ");
            }
        };
        // begin already reports the unselected state, which is why the trace opens with a hide
        // before any selection.
        handles.attach(part);
        handles.begin();
        assertEquals("hide ", calls.toString());

        // selected alone, the part is the primary selection and the handles show
        viewer.selectPart(part);
        assertEquals("hide show ", calls.toString());
        // For a selection request the policy answers with the part it is attached to.
        assertSame(part, handles.getAnchor(new AttributeHolder("selection")));

        viewer.clearSelection();
        assertEquals("hide show hide ", calls.toString());

        // once the policy ends, selections no longer reach it
        handles.end();
        viewer.selectPart(part);
        assertEquals("hide show hide ", calls.toString());
    }
}
