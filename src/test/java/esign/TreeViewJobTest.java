package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The tree view of the editor: TreePanel shows the diagram's shapes as rows, follows the model's
 * changes, and keeps its selection in step with another viewer of the model through the
 * selection synchroniser.
 */
public class TreeViewJobTest {

    private JFrame frame;

    @After
    public void closeFrame() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.dispose();
                }
            });
        }
    }

    /** The model of the part that the row shows. */
    static Object modelAt(JTree tree, int row) {
        TreeNode2 node = (TreeNode2) tree.getPathForRow(row).getLastPathComponent();
        return ((EditPart) node.getUserObject()).getModel2();
    }

    @Test
    public void treeShowsTheModelAndKeepsTheSelectionInStep() throws Exception {
        final ContainerNode2 diagram = new ContainerNode2();
        final RectangleFigure rectangle = new RectangleFigure();
        final EllipseShape ellipse = new EllipseShape();
        diagram.addChild(rectangle);
        diagram.addChild(ellipse);
        final TreePanel[] view = new TreePanel[1];
        final JTree[] tree = new JTree[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame("outline");
                JPanel panel = new JPanel();
                view[0] = new TreePanel();
                new InputDispatcher().register(view[0]);
                tree[0] = (JTree) view[0].createCanvas(panel);
                view[0].setContents(diagram);
                tree[0].expandRow(0);
                frame.getContentPane().add(panel);
                frame.pack();
                frame.setVisible(true);
            }
        });
        TreePanel outline = view[0];
        JTree jtree = tree[0];

        // the diagram with its two shapes below it, each row showing its part
        assertEquals(3, jtree.getRowCount());
        assertSame(diagram, modelAt(jtree, 0));
        assertSame(rectangle, modelAt(jtree, 1));
        assertSame(ellipse, modelAt(jtree, 2));
        assertEquals(ContainerTreeEditPart.class.getName(), String.valueOf(jtree.getPathForRow(0).getLastPathComponent()));
        EditPart rectanglePart = (EditPart) outline.getEditPartRegistry().get(rectangle);
        assertSame(rectangle, rectanglePart.getModel2());

        // a shape added to the model gets its row
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                diagram.addChild(new RectangleFigure());
            }
        });
        assertEquals(4, jtree.getRowCount());

        // the diagram viewer knows the same models under its own parts
        ToolsAndSelectionSyncJobTest.ContainerPart diagramRectangle = new ToolsAndSelectionSyncJobTest.ContainerPart(null);
        diagramRectangle.setModel(rectangle);
        SelectionMoveToolJobTest.PanelViewer diagramView =
                ToolsAndSelectionSyncJobTest.viewerOf(diagramRectangle, rectangle);
        SelectionSynchronizer sync = new SelectionSynchronizer();
        sync.addItem(outline);
        sync.addItem(diagramView);

        // a row selected in the tree selects the shape in the diagram
        jtree.setSelectionRow(1);
        assertEquals(Arrays.asList(new Object[] {rectanglePart}), outline.getSelectedParts());
        assertEquals(Arrays.asList(new Object[] {diagramRectangle}), diagramView.getSelectedParts());

        // a selection in the diagram selects the row in the tree
        diagramView.clearSelection();
        assertNull(jtree.getSelectionPaths());
        diagramView.selectPart(diagramRectangle);
        TreePath[] selected = jtree.getSelectionPaths();
        assertEquals(1, selected.length);
        assertSame(rectanglePart, ((TreeNode2) selected[0].getLastPathComponent()).getUserObject());

        // a shape removed from the model loses its row and its part
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                diagram.removeChild(ellipse);
            }
        });
        assertEquals(3, jtree.getRowCount());
        assertTrue(outline.getEditPartRegistry().get(ellipse) == null);
    }
}
