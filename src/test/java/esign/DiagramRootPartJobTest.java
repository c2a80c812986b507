package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The diagram view's root part: its layers found by their keys, and the marquee it hands out,
 * which selects the shapes lying wholly inside it.
 */
public class DiagramRootPartJobTest {

    ContainerNode2 diagram = new ContainerNode2(false);
    RectangleFigure box = shape(new RectangleFigure(), 20, 30);
    RectangleFigure second = shape(new RectangleFigure(), 100, 30);
    RectangleFigure far = shape(new RectangleFigure(), 300, 250);
    DiagramView viewer = new DiagramView();
    DiagramEditPart root = (DiagramEditPart) viewer.getRootEditPartHolder();

    RectangleFigure shape(RectangleFigure shape, int x, int y) {
        shape.setLocation(new IntPoint(x, y));
        shape.setSize(new Dimension2(50, 40));
        diagram.addChild(shape);
        return shape;
    }

    /**
     * The view on a panel, showing the diagram's shapes, on the event thread, where the view lays
     * its figures out after it; the tests run there after that too.
     */
    void show() throws Exception {
        EventQueue.invokeAndWait(() -> {
            viewer.createCanvas(new JPanel());
            viewer.getCanvas().setSize(500, 400);
            viewer.setEditPartFactory(ShapePartsJobTest.PARTS);
            viewer.setContents(diagram);
        });
    }

    EditPart part(Object model) {
        return (EditPart) viewer.getEditPartRegistry().get(model);
    }

    /** A drag of the root part's marquee from one point to another. */
    SubTool marquee(int modifiers, int x1, int y1, int x2, int y2) {
        SubTool tool = root.createLayer(new AttributeHolder("selection"));
        tool.activate();
        tool.setTool(viewer);
        tool.onMousePressed(new MouseEvent(viewer.getCanvas(), MouseEvent.MOUSE_PRESSED, 0L,
                modifiers | InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1), viewer);
        tool.onMouseDragged(new MouseEvent(viewer.getCanvas(), MouseEvent.MOUSE_DRAGGED, 0L,
                modifiers | InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1), viewer);
        return tool;
    }

    void release(SubTool tool, int x, int y) {
        tool.onMouseReleased(new MouseEvent(viewer.getCanvas(), MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false,
                MouseEvent.BUTTON1), viewer);
    }

    @Test
    public void layersAreFoundByTheirKeys() throws Exception {
        show();
        EventQueue.invokeAndWait(() -> {
            assertSame(root, KeyedProviderLookup.find(root));
            assertTrue(root.resolve("Grid Layer") instanceof GridView);
            assertTrue(root.resolve("Connection Layer") instanceof IndexedEventHandler);
            assertTrue(root.resolve("Guide Layer") instanceof LayoutWithValues);
            assertSame(root.getTarget(), root.resolve("Primary Layer"));
            assertEquals(null, root.resolve("No Layer"));

            // the diagram's figure lies in the primary layer; a policy of a shape finds the feedback
            // layer through the root
            ContainerEditPart contents = (ContainerEditPart) part(diagram);
            assertSame(root.resolve("Primary Layer"), contents.getPrimary().getParent());
            HoverHighlight policy = new HoverHighlight();
            policy.attach(part(box));
            assertSame(root.resolve("Feedback Layer"), policy.getFeedbackLayer());
        });
    }

    @Test
    public void marqueeSelectsTheShapesInside() throws Exception {
        show();
        EventQueue.invokeAndWait(() -> {
            SubTool tool = marquee(0, 5, 5, 200, 120);
            // while dragging, the marquee's rectangle shows in the feedback layer
            DrawingSurface rectangle = (DrawingSurface) root.resolve("Feedback Layer").getChildren().get(0);
            assertEquals(new IntRectangle(5, 5, 196, 116), rectangle.getSelection());
            assertTrue(rectangle.isShowing());
            release(tool, 200, 120);
            assertEquals(0, root.resolve("Feedback Layer").getChildren().size());
            // the shapes are gathered in a hash set, so the order of the selection is not fixed
            assertEquals(new HashSet(Arrays.asList(new Object[] {part(box), part(second)})),
                    new HashSet(viewer.getSelectedParts()));
            assertEquals(2, viewer.getSelectedParts().size());
        });
    }

    @Test
    public void marqueeTouchingNoShapeSelectsNothing() throws Exception {
        show();
        EventQueue.invokeAndWait(() -> {
            viewer.selectPart(part(far));
            release(marquee(0, 400, 10, 450, 60), 450, 60);
            assertEquals(Arrays.asList(new Object[0]), viewer.getSelectedParts());
        });
    }

    @Test
    public void gridFollowsTheViewersSnapProperties() throws Exception {
        show();
        EventQueue.invokeAndWait(() -> {
            GridView grid = (GridView) root.resolve("Grid Layer");
            assertEquals(false, grid.isVisible());
            viewer.setProperty("SnapToGrid.GridSpacing", new Dimension2(20, 30));
            viewer.setProperty("SnapToGrid.isVisible", Boolean.TRUE);
            assertTrue(grid.isVisible());
            assertEquals(20, grid.cellWidth);
            assertEquals(30, grid.cellHeight);
            assertSame(root.gridSnapPolicy, viewer.getProperty(ZoomController.class.toString()));
        });
    }

    @Test
    public void layerManagerFindsItsLayersAndFollowsTheGrid() throws Exception {
        LayerManager manager = new LayerManager();
        viewer.setRootEditPart(manager);
        show();
        EventQueue.invokeAndWait(() -> {
            assertSame(manager, KeyedProviderLookup.find(manager));
            assertSame(manager.getTarget(), manager.resolve("Primary Layer"));
            assertSame(manager.getLayerGroup(), manager.resolve("Grid Layer").getParent());
            assertSame(manager.resolve("Feedback Layer"), ((ContainerEditPart) part(diagram)).resolve("Feedback Layer"));
            assertSame(manager.layerRegistry, viewer.getProperty(ZoomController.class.toString()));
            viewer.setProperty("SnapToGrid.isVisible", Boolean.TRUE);
            assertTrue(manager.resolve("Grid Layer").isVisible());
            manager.deactivate();
            assertEquals(null, viewer.getProperty(ZoomController.class.toString()));
        });
    }

    @Test
    public void ctrlMarqueeTogglesAndAltMarqueeAdds() throws Exception {
        show();
        EventQueue.invokeAndWait(() -> {
            viewer.selectPart(part(box));
            // with Ctrl the selected shape inside goes out of the selection, the other comes in
            release(marquee(InputEvent.CTRL_DOWN_MASK, 5, 5, 200, 120), 200, 120);
            assertEquals(Arrays.asList(new Object[] {part(second)}), viewer.getSelectedParts());
            // with Alt the shapes inside join the selection
            viewer.selectPart(part(far));
            release(marquee(InputEvent.ALT_DOWN_MASK, 5, 5, 80, 120), 80, 120);
            assertEquals(Arrays.asList(new Object[] {part(box), part(far)}), viewer.getSelectedParts());
        });
    }
}
