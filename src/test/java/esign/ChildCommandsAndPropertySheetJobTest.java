/*
 * Checks three node operations on one CommandStack: creating, reordering and removing a diagram's
 * children, and editing a selected node's property in the property sheet. Each operation is
 * executed on the stack and undone in reverse order. The sheet gets the stack through the
 * ObservedNode it is given as its model. editorOf lends the same stack to the undo and redo
 * actions through getAdapter. tableOf and rowOf find the sheet's table and a property's row by its
 * shown name.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The model nodes' child commands (a child created, removed and reordered, each one undoable
 * step of the command stack), the property sheet showing and changing a node's properties through
 * the stack, and the undo and redo actions over the stack.
 */
public class ChildCommandsAndPropertySheetJobTest {

    /** The editor part that hands its command stack to its actions. */
    static ModelProvider editorOf(final CommandStack stack) {
        return new ModelProvider() {
            public Model getModel() {
                return new Model(null);
            }

            // Answers only a request for CommandStack.class, with the captured stack; any other
            // key gets null.
            public Object getAdapter(Class key) {
                return key == CommandStack.class ? stack : null;
            }
        };
    }

    @Test
    public void childrenAreCreatedRemovedAndReorderedAsUndoableCommands() {
        CommandStack stack = new CommandStack();
        ContainerNode2 diagram = new ContainerNode2();
        RectangleFigure rectangle = new RectangleFigure();
        EllipseShape ellipse = new EllipseShape();
        // Added directly rather than through the stack, so no undo can take the rectangle away;
        // the third undo below stops at [rectangle].
        diagram.addChild(rectangle);

        // The bounds give the ellipse's location (10, 20) and its size, and the new child is
        // appended after the rectangle.
        stack.execute(new ShapeCreationCommand(ellipse, diagram, new IntRectangle(10, 20, 30, 40)));
        assertEquals(Arrays.asList(new Object[] {rectangle, ellipse}), diagram.children);
        assertEquals(new IntPoint(10, 20), ellipse.getLocation());
        assertEquals(30, ellipse.getSize().width);

        // Index 0 puts the ellipse ahead of the rectangle: [ellipse, rectangle].
        stack.execute(new ReorderCommand(ellipse, diagram, 0));
        assertSame(ellipse, diagram.children.get(0));

        // This command is set up through its fields instead of a constructor.
        RemoveChildCommand remove = new RemoveChildCommand();
        remove.parent = diagram;
        remove.child = rectangle;
        stack.execute(remove);
        assertEquals(Arrays.asList(new Object[] {ellipse}), diagram.children);

        // Undo runs in reverse. Undoing the removal puts the rectangle back at index 1, undoing
        // the reorder gives [rectangle, ellipse], and undoing the creation leaves [rectangle].
        // Redo then re-creates the ellipse at the end.
        stack.undo();
        assertEquals(Arrays.asList(new Object[] {ellipse, rectangle}), diagram.children);
        stack.undo();
        assertEquals(Arrays.asList(new Object[] {rectangle, ellipse}), diagram.children);
        stack.undo();
        assertEquals(Arrays.asList(new Object[] {rectangle}), diagram.children);
        stack.redo();
        assertEquals(Arrays.asList(new Object[] {rectangle, ellipse}), diagram.children);
    }

    @Test
    public void creationWithoutContainerCannotRun() {
        CommandStack stack = new CommandStack();
        // With a null container the creation is not run, so nothing reaches the stack and canUndo
        // stays false.
        stack.execute(new ShapeCreationCommand(new RectangleFigure(), null, new IntRectangle(0, 0, 5, 5)));
        assertFalse(stack.canUndo());
    }

    /**
     * Depth-first search in component order; returns the first JTable found, or null when no
     * nested container holds one.
     */
    static JTable tableOf(Container container) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof JTable) {
                return (JTable) c;
            }
            if (c instanceof Container) {
                JTable t = tableOf((Container) c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static int rowOf(JTable table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            // String.valueOf keeps a null cell from throwing, and trim lets a padded property name
            // still match.
            if (String.valueOf(table.getValueAt(row, 0)).trim().equals(name)) {
                return row;
            }
        }
        // Fails the test with the missing property's name instead of returning a row index that
        // isn't there.
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void propertySheetShowsAndChangesTheSelectedNodeUndoably() {
        CommandStack stack = new CommandStack();
        RectangleFigure rectangle = new RectangleFigure();
        rectangle.setLocation(new IntPoint(10, 20));
        ComponentHolder sheet = new ComponentHolder();
        sheet.init();
        sheet.setModel(new ObservedNode(stack));
        // Selecting the rectangle is what fills the sheet's rows with its properties.
        sheet.handle(null, new Selection(rectangle));

        JTable table = tableOf((Container) sheet.getComponent());
        int x = rowOf(table, "X");
        // Cells hold strings; "50" for Width comes from the rectangle as constructed, since no
        // size is set here.
        assertEquals("10", table.getValueAt(x, 1));
        assertEquals("50", table.getValueAt(rowOf(table, "Width"), 1));

        // Editing the cell runs a command on the shared stack, which moves the rectangle; the row
        // is looked up again before reading the updated value.
        table.setValueAt("15", x, 1);
        assertEquals(new IntPoint(15, 20), rectangle.getLocation());
        assertEquals("15", table.getValueAt(rowOf(table, "X"), 1));

        // the undo and redo actions of the editor name the change and take it back
        ModelProvider editor = editorOf(stack);
        StatusMessageTask undo = new StatusMessageTask(editor);
        TextLabelTool redo = new TextLabelTool(editor);
        // Undo is enabled because the X edit sits on the stack; redo is not, since nothing has
        // been undone yet.
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // The name is read after refreshEnabled and carries the pending command's name, "Set X
        // Property".
        undo.refreshEnabled();
        assertEquals("Undo Set X Property", undo.getValue(javax.swing.Action.NAME));
        undo.actionPerformed(null);
        assertEquals(new IntPoint(10, 20), rectangle.getLocation());
        // With its only command undone, undo turns off and redo becomes available.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.actionPerformed(null);
        assertEquals(new IntPoint(15, 20), rectangle.getLocation());
    }
}
