package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.Test;

import shout3d.core.Coordinate;
import shout3d.core.IndexedFaceSet;
import shout3d.core.Node;
import shout3d.core.Shape;

/**
 * The camera tool of the 3D scene panel (from its palette entry, run by the input dispatcher):
 * its drags pan, rotate and zoom the view, Ctrl locks a drag to one axis, and a press and release
 * at one spot picks a point in the view's image; a click past the image and events from a tree
 * view are left alone.
 */
public class CameraToolJobTest {

    private final Scene2 scene = new Scene2();
    private final SelectionMoveToolJobTest.PanelViewer viewer = new SelectionMoveToolJobTest.PanelViewer();
    private final InputDispatcher dispatcher = new InputDispatcher();

    public CameraToolJobTest() {
        viewer.createCanvas(new JPanel());
        CameraNode entry = new CameraNode(scene);
        assertEquals("!Camera", entry.name);
        dispatcher.setHandler(entry.createController());
    }

    private MouseEvent mouse(int x, int y, int modifiers) {
        return new MouseEvent(viewer.getCanvas(), MouseEvent.MOUSE_DRAGGED, 0L, modifiers, x, y, 1, false);
    }

    /** Press, then the tool's start of the drag, at one spot. */
    private void begin(Tool source, int x, int y) {
        dispatcher.onMousePressed(mouse(x, y, InputEvent.BUTTON1_DOWN_MASK), source);
        dispatcher.onMouseReleased(mouse(x, y, InputEvent.BUTTON1_DOWN_MASK), source);
    }

    @Test
    public void dragsPanRotateAndZoomTheView() {
        begin(viewer, 100, 100);
        assertTrue(scene.dragging);

        // left: 500 pixels pan one unit, y upward
        dispatcher.onMouseClicked(mouse(150, 80, InputEvent.BUTTON1_DOWN_MASK), viewer);
        assertEquals(0.1f, scene.pan[0], 1e-6);
        assertEquals(0.04f, scene.pan[1], 1e-6);
        // right: 100 pixels rotate one unit, both negated
        dispatcher.onMouseClicked(mouse(130, 90, InputEvent.BUTTON3_DOWN_MASK), viewer);
        assertEquals(-0.1f, scene.rotation[0], 1e-6);
        assertEquals(0.2f, scene.rotation[1], 1e-6);
        assertEquals(0f, scene.rotation[2], 0);
        // right with Shift: the vertical movement turns about the third axis
        dispatcher.onMouseClicked(mouse(130, 110, InputEvent.BUTTON3_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), viewer);
        assertEquals(0.2f, scene.rotation[2], 1e-6);
        assertEquals(-0.1f, scene.rotation[0], 1e-6);
        // middle: 100 pixels upward zoom one unit in
        dispatcher.onMouseClicked(mouse(130, 60, InputEvent.BUTTON2_DOWN_MASK), viewer);
        assertEquals(0.5f, scene.zoom, 1e-6);
        assertEquals(0.1f, scene.pan[0], 1e-6);

        // the drag ends away from its press: no pick, even with a pick button and an image
        scene.primaryPickButton.setSelected(true);
        scene.display(new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB));
        dispatcher.onMouseEntered(mouse(130, 60, 0), viewer);
        assertFalse(scene.dragging);
        assertNull(scene.primaryPoint);
    }

    @Test
    public void ctrlLocksTheDragToTheAxisOfItsFirstMove() {
        int ctrl = InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
        begin(viewer, 100, 100);
        dispatcher.onMouseClicked(mouse(110, 97, ctrl), viewer);
        assertEquals(0.02f, scene.pan[0], 1e-6);
        assertEquals(0f, scene.pan[1], 0);
        // still horizontal while Ctrl stays held
        dispatcher.onMouseClicked(mouse(110, 117, ctrl), viewer);
        assertEquals(0.02f, scene.pan[0], 1e-6);
        assertEquals(0f, scene.pan[1], 0);
        // a move without Ctrl frees both axes and forgets the lock
        dispatcher.onMouseClicked(mouse(115, 122, InputEvent.BUTTON1_DOWN_MASK), viewer);
        assertEquals(0.03f, scene.pan[0], 1e-6);
        assertEquals(-0.01f, scene.pan[1], 1e-6);
        // equal movement on both axes locks it vertical
        dispatcher.onMouseClicked(mouse(119, 126, ctrl), viewer);
        assertEquals(0.03f, scene.pan[0], 1e-6);
        assertEquals(-0.018f, scene.pan[1], 1e-6);
    }

    @Test
    public void aClickOnTheImagePicksAPointAndOnePastItsEdgeIsIgnored() {
        // a 2 by 2 tile in the z = 0 plane, seen by the stand-in's default view from z 10
        Coordinate corners = new Coordinate();
        corners.point.setValue(new float[] {-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
        IndexedFaceSet faces = new IndexedFaceSet();
        faces.coord.setValue(corners);
        faces.coordIndex.setValue(new int[] {0, 1, 2, 3, -1});
        Shape tile = new Shape();
        tile.geometry.setValue(faces);
        scene.scene.getScene().addChildren(new Node[] {tile});
        // the view made active, then its mode set, renders and shows the view at the panel's size
        scene.viewPanel.setSize(200, 200);
        Scene2.getActiveCheckBox(scene).setSelected(true);
        Scene2.getModeCheckBox(scene).setSelected(true);
        assertEquals(200, scene.viewPanel.getImage().getHeight());

        scene.secondaryPickButton.setSelected(true);
        begin(viewer, 100, 80);
        dispatcher.onMouseEntered(mouse(100, 80, 0), viewer);
        assertFalse(scene.dragging);
        // 20 pixels above the middle: 10 tan(22.5 degrees) * 20 / 100 up the tile
        assertNotNull(scene.secondaryPoint);
        assertEquals(0f, scene.secondaryPoint.xValue, 1e-4);
        assertEquals(0.8284f, scene.secondaryPoint.yValue, 1e-4);
        assertNull(scene.primaryPoint);

        // past the right edge of the image: nothing is picked
        scene.secondaryPoint = null;
        begin(viewer, 200, 80);
        dispatcher.onMouseEntered(mouse(200, 80, 0), viewer);
        assertNull(scene.secondaryPoint);
    }

    @Test
    public void eventsFromATreeViewAreRefused() {
        TreePanel tree = new TreePanel();
        begin(tree, 100, 100);
        assertFalse(scene.dragging);
        dispatcher.onMouseClicked(mouse(150, 80, InputEvent.BUTTON1_DOWN_MASK), tree);
        assertEquals(0f, scene.pan[0], 0);
        assertEquals(0f, scene.pan[1], 0);
    }
}
