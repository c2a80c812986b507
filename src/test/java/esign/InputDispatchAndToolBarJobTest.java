/*
 * Builds a palette on the Swing event thread, shows it as a tool bar in a frame, and checks the
 * buttons, the dispatcher's active handler, mouse and key routing, the selection filter and an
 * active-entry stack's change events. showPalette fills the fields frame, toolBar, dispatcher,
 * select and marquee, so button and mouse work only after it has run. closeFrame disposes the
 * frame after each test. The last test uses no frame and calls only tool.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The editor's input side: the tool bar group built from the palette, the palette's tools giving
 * the input dispatcher its active tool, and mouse and key input dispatched to that tool (the
 * selection tool selects the part under the mouse).
 */
public class InputDispatchAndToolBarJobTest {

    private JFrame frame;
    private ToolBarGroup toolBar;
    private InputDispatcher dispatcher;
    private PaletteTool select;
    private PaletteTool marquee;

    /**
     * Runs after every test. The stack test never calls showPalette, so frame can be null there.
     * Disposing through invokeAndWait keeps the frame on the event thread and makes the test wait
     * until it is gone.
     */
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

    /**
     * Every tool made here names SelectionTool.class, so select and marquee both yield
     * SelectionTool handlers. The first test still expects a new handler instance when the tool
     * changes.
     */
    static PaletteTool tool(String name, String description) {
        return new PaletteTool(name, description, null, null, SelectionTool.class) {
        };
    }

    /** A palette of one drawer with two tools between separators, shown as the frame's tool bar. */
    private void showPalette() throws Exception {
        // Everything is built on the event thread. Because invokeAndWait returns only after run
        // has finished, the fields set inside are ready for the test thread afterwards.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PaletteRoot palette = new PaletteRoot();
                PaletteDrawer tools = new PaletteDrawer("Tools");
                select = tool("Select", "select parts");
                marquee = tool("Marquee", "select parts in a frame");
                // The separators are placed first, doubled between the tools and last. The first
                // test expects only the middle one to survive, which leaves button, separator,
                // button at indexes 0, 1 and 2.
                tools.insertEntry(-1, new PaletteSeparator());
                tools.insertEntry(-1, select);
                tools.insertEntry(-1, new PaletteSeparator());
                tools.insertEntry(-1, new PaletteSeparator());
                tools.insertEntry(-1, marquee);
                tools.insertEntry(-1, new PaletteSeparator());
                palette.insertEntry(-1, tools);
                // Makes select the palette's initial tool. The first test expects it as the
                // current item, with button 0 selected.
                palette.palette = select;

                frame = new JFrame("palette");
                JPanel panel = new JPanel();
                toolBar = new ToolBarGroup();
                // The canvas is made inside the panel before the dispatcher gets the view. Later
                // code casts getCanvas() to a JToolBar whose first child is the drawer's own
                // JToolBar.
                toolBar.createCanvas(panel);
                dispatcher = new InputDispatcher();
                dispatcher.setView(toolBar);
                // The dispatcher gets the whole palette root and takes its active handler from the
                // palette's current tool.
                dispatcher.setTool(palette);
                frame.getContentPane().add(panel);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    /**
     * Index counts separators too, so 0 is the Select button and 2 is the Marquee button.
     */
    private JToggleButton button(int index) {
        JToolBar drawer = (JToolBar) ((JToolBar) toolBar.getCanvas()).getComponent(0);
        return (JToggleButton) drawer.getComponent(index);
    }

    @Test
    public void toolBarIsBuiltFromThePaletteAndItsToolsGiveTheActiveTool() throws Exception {
        showPalette();
        JToolBar canvas = (JToolBar) toolBar.getCanvas();
        assertEquals(1, canvas.getComponentCount());
        JToolBar drawer = (JToolBar) canvas.getComponent(0);
        // the leading, doubled and trailing separators are left out
        assertEquals(3, drawer.getComponentCount());
        assertTrue(drawer.getComponent(1) instanceof JToolBar.Separator);
        assertEquals("Select", button(0).getText());
        assertEquals("select parts in a frame", button(2).getToolTipText());

        // the palette's first tool is the current one, and its tool is active
        assertSame(select, toolBar.currentItem);
        assertTrue(button(0).isSelected());
        InputHandler first = dispatcher.activeHandler;
        assertTrue(first instanceof SelectionTool);

        // The click runs on the event thread. When invokeAndWait returns, the current item, the
        // button states and the handler have already been switched.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(2).doClick();
            }
        });
        assertSame(marquee, toolBar.currentItem);
        assertFalse(button(0).isSelected());
        assertTrue(button(2).isSelected());
        assertNotSame(first, dispatcher.activeHandler);
    }

    /**
     * Converts the point (4, 4) inside the given component into canvas coordinates, so the event
     * lands inside that button. For example, a button at x = 30 in the canvas gives an event at x
     * = 34. The source is the canvas, with one click of button 1.
     */
    private MouseEvent mouse(int id, Component over) {
        Point p = SwingUtilities.convertPoint(over, 4, 4, toolBar.getCanvas());
        return new MouseEvent(toolBar.getCanvas(), id, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void mouseAndKeysReachTheActiveToolWhichSelectsThePartUnderTheMouse() throws Exception {
        showPalette();
        final JToggleButton marqueeButton = button(2);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Press, then release, both at the same point over the marquee button and both on
                // the event thread. The selection is checked only after the pair.
                dispatcher.onMousePressed(mouse(MouseEvent.MOUSE_PRESSED, marqueeButton), toolBar);
                dispatcher.onMouseReleased(mouse(MouseEvent.MOUSE_RELEASED, marqueeButton), toolBar);
            }
        });
        // The registry maps a palette entry to its edit part. The clicked part must be the only
        // selected part and also the active one.
        EditPart marqueePart = (EditPart) toolBar.getEditPartRegistry().get(marquee);
        assertEquals(1, toolBar.selectedParts.size());
        assertSame(marqueePart, toolBar.selectedParts.get(0));
        assertEquals(2, marqueePart.getChildCount());
        assertSame(marqueePart, toolBar.getActivePart());

        // Escape is the selection tool's; a key without a binding is left to others
        KeyEvent escape = new KeyEvent(toolBar.getCanvas(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        // Key events are sent straight from the test thread. isConsumed tells whether the active
        // tool handled the key.
        dispatcher.onKeyPressed(escape, toolBar);
        assertTrue(escape.isConsumed());
        KeyEvent a = new KeyEvent(toolBar.getCanvas(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
        dispatcher.onKeyPressed(a, toolBar);
        assertFalse(a.isConsumed());
    }

    @Test
    public void partsOutsideAViewerAreNotSelectable() throws Exception {
        showPalette();
        // A matcher from a fresh SelectionTool, not the dispatcher's handler. It must accept a
        // part the viewer registered and reject a ToolBarItem built outside any viewer.
        NodeFilter selectable = new SelectionTool().createMatcher();
        EditPart shown = (EditPart) toolBar.getEditPartRegistry().get(select);
        assertTrue(selectable.accepts(shown));
        assertFalse(selectable.accepts(new ToolBarGroup.ToolBarItem(select, new JToggleButton())));
        // nothing under the mouse: nothing is selected
        assertNull(toolBar.findPart(new IntPoint(-5, -5), null, selectable));
    }

    /**
     * Uses no frame, so closeFrame finds frame null and skips disposal. The listener records the
     * new value of each "Active Entry" change, in order.
     */
    @Test
    public void paletteStackKeepsItsActiveEntryAmongItsTools() {
        final java.util.List changes = new java.util.ArrayList();
        ActiveEntryGroup stack = new ActiveEntryGroup();
        stack.changeSupport.addPropertyChangeListener("Active Entry", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent event) {
                changes.add(event.getNewValue());
            }
        });
        PaletteTool a = tool("A", null);
        PaletteTool b = tool("B", null);
        stack.insertEntry(-1, a);
        stack.insertEntry(-1, b);
        // Across two inserts and one removal exactly two events are expected, carrying a and then
        // b.
        stack.removeEntry(a);
        assertEquals(java.util.Arrays.asList(new Object[] {a, b}), changes);
        // Inserting a separator must throw IllegalArgumentException. If it returns, the
        // AssertionError fails the test; the catch does not take it, because it catches only
        // IllegalArgumentException.
        try {
            stack.insertEntry(-1, new PaletteSeparator());
            throw new AssertionError("a stack holds tools only");
        } catch (IllegalArgumentException expected) {
        }
    }
}
