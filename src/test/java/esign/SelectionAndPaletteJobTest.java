/*
 * Tests a viewer's selection manager and the palette's group class through the fields and methods
 * they expose. The first test takes the selection manager from a ToolBarGroup viewer and drives it
 * with setSelected, select, deselect and setSelection. It reads each part's state from
 * getChildCount, the manager's selected field and the viewer's selectedParts list. The other two
 * tests insert and remove entries in a Group2, record the entry's property change events, and use
 * a subclass that narrows which entry types isSelectable accepts.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The selection manager of a viewer (parts selected and deselected, the last one primary) and
 * the palette groups holding their entries.
 */
public class SelectionAndPaletteJobTest {

    /**
     * Wraps a new palette entry of type "Tool" with the given name in a toolbar item, passing null
     * for the other arguments, so each test gets fresh parts that share no state.
     */
    static ToolBarGroup.ToolBarItem part(String name) {
        return new ToolBarGroup.ToolBarItem(new PaletteEntry(name, null, "Tool"), null);
    }

    @Test
    public void partsAreSelectedAndDeselected() {
        ToolBarGroup viewer = new ToolBarGroup();
        SelectionManager manager = viewer.selectionManager;
        ToolBarGroup.ToolBarItem a = part("a");
        ToolBarGroup.ToolBarItem b = part("b");
        manager.setSelected(a);
        assertTrue(a.focus);
        manager.select(a);
        manager.select(b);
        // Here getChildCount carries the selection state: after selecting a and then b, a reads 1
        // and b, the last one, reads 2.
        assertEquals(Arrays.asList(new Object[] {a, b}), manager.getSelection().asList());
        assertEquals(1, a.getChildCount());
        assertEquals(2, b.getChildCount());
        // Deselecting the last part hands the 2 to a, now the only selected part, and the viewer's
        // selectedParts list follows the manager.
        manager.deselect(b);
        assertEquals(0, b.getChildCount());
        assertEquals(2, a.getChildCount());
        assertEquals(Arrays.asList(new Object[] {a}), viewer.selectedParts);

        // Setting a whole selection reorders it, so a is last and reads 2 while b reads 1; the
        // call also clears the manager's selected field and a's focus flag.
        manager.setSelection(new Selection(new Object[] {b, a}));
        assertEquals(1, b.getChildCount());
        assertEquals(2, a.getChildCount());
        assertNull(manager.selected);
        assertFalse(a.focus);
        manager.setSelection(Selection.EMPTY);
        assertEquals(0, a.getChildCount());
        // with nothing selected, the selection stands for the viewer's source
        viewer.selectionSource = "diagram";
        // The source is set after the selection was emptied, so getSelection picks it up when it
        // is called, not when the selection changed.
        assertEquals("[diagram]", manager.getSelection().toString());
    }

    @Test
    public void groupsHoldTheirEntries() {
        Group2 drawer = new Group2("Tools", "the tools", null, "Palette_Drawer");
        final List events = new ArrayList();
        PaletteEntry line = new PaletteEntry("Line", "draws a line", "Line");
        line.changeSupport.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                events.add(event.getPropertyName());
            }
        });
        // Index -1 appends; index 0 then inserts before it, which gives the order Select, Line.
        drawer.insertEntry(-1, line);
        drawer.insertEntry(0, new PaletteEntry("Select", null, "$Palette Tool"));
        assertEquals("[Palette Entry (Select), Palette Entry (Line)]", drawer.entries.toString());
        // The listener records property names, and so far only the insert has fired, as one Parent
        // event.
        assertEquals("[Parent]", events.toString());
        // Setting the name to its current value fires nothing, a new description fires
        // Description, and the removal fires Parent again.
        line.setName("Line");
        line.setDescription("a straight line");
        drawer.removeEntry(line);
        assertEquals("[Parent, Description, Parent]", events.toString());
        assertEquals(1, drawer.entries.size());
    }

    @Test
    public void groupRefusesEntriesOfTypesItDoesNotTake() {
        // The anonymous subclass accepts only the "$Palette Tool" type, and insertEntry checks
        // that before it adds anything.
        Group2 tools = new Group2("Tools", null, null, "Palette_Drawer") {
            @Override
            public boolean isSelectable(Object type) {
                return "$Palette Tool".equals(type);
            }
        };
        try {
            tools.insertEntry(-1, new PaletteEntry("Note", null, "Note"));
            fail("a note is no tool");
        } catch (IllegalArgumentException expected) {
        }
        // The refused insert threw before touching the list, so it is still empty.
        assertTrue(tools.entries.isEmpty());
        PaletteEntry tool = new PaletteEntry("Select", null, "$Palette Tool");
        tools.insertEntry(-1, tool);
        assertSame(tool, tools.entries.get(0));
    }
}
