/*
 * Drives the diagram editor through a real frame on the Swing event thread. It draws with a
 * palette tool, drags to move and resize, selects, and marquee-selects. It deletes and undoes
 * through the editor's actions and edits a property in the sheet. Each step is checked against the
 * model shapes, the edit parts' figures, the outline tree's rows and the selection. The undo
 * action is used repeatedly to step back through the whole history in reverse.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The diagram editor BaseEditor opens a diagram with its palette tool bar, its outline tree and
 * the property sheet: a rectangle drawn with the palette's tool lands in the diagram and the tree,
 * a shape moved, resized and deleted, each undone, and a property changed in the sheet.
 */
public class DiagramEditorJobTest {

    private JFrame frame;

    /**
     * Runs after each test; frame is still null when a test fails before the frame is created.
     */
    @After
    public void closeFrame() {
        if (frame != null) {
            frame.dispose();
        }
    }

    @Test
    public void editorDrawsMovesResizesDeletesAndChangesShapesUndoably() throws Exception {
        // Each test's editor supplies its canvas component, a LightweightPanel added to the given
        // parent.
        final BaseEditor editor = new BaseEditor() {
            public Component createComponent(DiagramView view, Container parent) {
                return parent.add(new LightweightPanel());
            }
        };
        final RectangleFigure box = new RectangleFigure();
        box.setLocation(new IntPoint(20, 30));
        box.setSize(new Dimension2(50, 40));
        editor.resources.addChild(box);
        final JPanel palette = new JPanel(new BorderLayout());
        final JPanel outline = new JPanel(new BorderLayout());
        // The sheet is fetched from the editor, then initialized and registered as a handler on
        // the model's controller, so the editor's selection reaches it.
        final ComponentHolder sheet = (ComponentHolder) editor.getAdapter(ComponentHolder.class);
        // The frame and all editor views are built on the event dispatch thread; invokeAndWait
        // blocks until they exist.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame();
                editor.start(null);
                editor.build(frame.getContentPane());
                editor.buildPanel(palette);
                editor.addDefaultListeners(outline);
                sheet.init();
                editor.getModel().controller.addHandler(sheet);
                frame.add(palette, BorderLayout.NORTH);
                frame.add(outline, BorderLayout.WEST);
                frame.add(sheet.getComponent(), BorderLayout.EAST);
                frame.setSize(1000, 400);
                frame.setVisible(true);
            }
        });
        DiagramViewJobTest.settle();
        DiagramView view = editor.documentView;
        Component canvas = view.getCanvas();
        JTree tree = (JTree) ((GraphicalEditor) editor.sceneView).getCanvas();
        ShapeEditPart boxPart = (ShapeEditPart) view.getEditPartRegistry().get(box);
        assertTrue(boxPart.getPrimary() instanceof BorderedShapeRenderer);
        // The box's figure bounds match the model: location (20, 30), size 50 by 40.
        assertEquals(new IntRectangle(20, 30, 50, 40), boxPart.getPrimary().getSelection());

        // the palette's rectangle tool draws a new rectangle, which the outline shows as a row
        final AbstractButton rectangleTool = (AbstractButton) ((Container) ((Container) editor.formView.getCanvas())
                .getComponent(1)).getComponent(1);
        assertEquals("RectangleOverlay", rectangleTool.getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                rectangleTool.doClick();
            }
        });
        // Drawing from (200, 100) to (260, 140) creates a rectangle whose location is the press
        // point.
        DiagramViewJobTest.drag(canvas, 200, 100, 260, 140);
        assertEquals(2, editor.resources.children.size());
        RectangleFigure drawn = (RectangleFigure) editor.resources.children.get(1);
        assertEquals(new IntPoint(200, 100), drawn.getLocation());
        // Three rows: the diagram plus one per shape, and the new third row holds the drawn
        // rectangle's part.
        assertEquals(3, tree.getRowCount());
        assertTrue(((TreeNode2) tree.getPathForRow(2).getLastPathComponent()).getUserObject() instanceof PhotoEditPart);

        // back to the selection tool: the box moved by a drag of its body, resized by its lower
        // right handle, then deleted
        final AbstractButton selectionTool = (AbstractButton) ((Container) ((Container) editor.formView.getCanvas())
                .getComponent(0)).getComponent(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                selectionTool.doClick();
            }
        });
        // Pressing inside the box body and dragging by (10, 5) moves it from (20, 30) to (30, 35).
        DiagramViewJobTest.drag(canvas, 40, 50, 50, 55);
        assertEquals(new IntPoint(30, 35), box.getLocation());
        // The moved box spans 30 to 80 across and 35 to 75 down, so (79, 74) is its lower right
        // corner. Dragging by (10, 5) grows 50 by 40 to 60 by 45.
        DiagramViewJobTest.drag(canvas, 79, 74, 89, 79);
        assertEquals(new Dimension2(60, 45), box.getSize());
        Action delete = editor.getActionMap().get(EditCommand.DELETE.label);
        Action undo = editor.getActionMap().get(EditCommand.UNDO.label);
        // Delete acts on the selected box, the last shape dragged, leaving only the drawn
        // rectangle.
        delete.actionPerformed(null);
        assertEquals(Arrays.asList(new Object[] {drawn}), editor.resources.children);
        assertEquals(2, tree.getRowCount());
        // Undoing the delete puts the box back ahead of the drawn rectangle.
        undo.actionPerformed(null);
        assertEquals(Arrays.asList(new Object[] {box, drawn}), editor.resources.children);

        // the selected box's X changed in the property sheet, and undone
        DiagramViewJobTest.mouse(canvas, MouseEvent.MOUSE_MOVED, 50, 60);
        DiagramViewJobTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, 50, 60);
        DiagramViewJobTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, 50, 60);
        JTable table = (JTable) AccessorySelectionDemoTest.find((Container) sheet.getComponent(), JTable.class);
        int x = ChildCommandsAndPropertySheetJobTest.rowOf(table, "X");
        assertEquals("30", table.getValueAt(x, 1));
        table.setValueAt("90", x, 1);
        assertEquals(new IntPoint(90, 35), box.getLocation());
        // The figure follows the model: the new X of 90 with the unchanged y 35 and size 60 by 45.
        assertEquals(new IntRectangle(90, 35, 60, 45),
                ((ShapeEditPart) view.getEditPartRegistry().get(box)).getPrimary().getSelection());
        // Undo walks back in reverse: first the X edit. The next two undo the resize and then the
        // move, back to 20, 30, 50, 40.
        undo.actionPerformed(null);
        assertEquals(new IntPoint(30, 35), box.getLocation());
        undo.actionPerformed(null);
        undo.actionPerformed(null);
        assertEquals(new IntRectangle(20, 30, 50, 40), new IntRectangle(box.getLocation().x, box.getLocation().y,
                box.getSize().width, box.getSize().height));
        // The last undo removes the drawn rectangle, leaving only the box.
        undo.actionPerformed(null);
        assertEquals(Arrays.asList(new Object[] {box}), editor.resources.children);
    }

    @Test
    public void marqueeSelectsMovedShapesAnywhereOnTheCanvas() throws Exception {
        final BaseEditor editor = new BaseEditor() {
            public Component createComponent(DiagramView view, Container parent) {
                return parent.add(new LightweightPanel());
            }
        };
        RectangleFigure box = new RectangleFigure();
        box.setLocation(new IntPoint(20, 30));
        box.setSize(new Dimension2(80, 50));
        EllipseShape ellipse = new EllipseShape();
        ellipse.setLocation(new IntPoint(150, 60));
        editor.resources.addChild(box);
        editor.resources.addChild(ellipse);
        final JPanel palette = new JPanel(new BorderLayout());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame();
                editor.start(null);
                editor.build(frame.getContentPane());
                editor.buildPanel(palette);
                frame.add(palette, BorderLayout.NORTH);
                frame.setSize(800, 400);
                frame.setVisible(true);
            }
        });
        DiagramViewJobTest.settle();
        DiagramView view = editor.documentView;
        Component canvas = view.getCanvas();
        // the ellipse moved by a drag of its body, then a marquee from the palette over both shapes
        DiagramViewJobTest.drag(canvas, 170, 80, 230, 150);
        assertEquals(new IntPoint(210, 130), ellipse.getLocation());
        // The marquee tool is group 0, button 1, beside the selection tool at button 0.
        final AbstractButton marqueeTool = (AbstractButton) ((Container) ((Container) editor.formView.getCanvas())
                .getComponent(0)).getComponent(1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                marqueeTool.doClick();
            }
        });
        // The marquee from (5, 5) to (300, 250) covers the box at (20, 30) and the moved ellipse
        // at (210, 130). Sets compare the selection without regard to order.
        DiagramViewJobTest.drag(canvas, 5, 5, 300, 250);
        assertEquals(new HashSet(Arrays.asList(new Object[] {view.getEditPartRegistry().get(box),
                view.getEditPartRegistry().get(ellipse)})), new HashSet(view.getSelectedParts()));
        // both deleted, and back again
        editor.getActionMap().get(EditCommand.DELETE.label).actionPerformed(null);
        assertTrue(editor.resources.children.isEmpty());
        editor.getActionMap().get(EditCommand.UNDO.label).actionPerformed(null);
        assertEquals(Arrays.asList(new Object[] {box, ellipse}), editor.resources.children);
    }
}
