package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The selection manager (parts selected and deselected, the last one primary) and the palette
 * groups holding their entries.
 */
public class SelectionAndPaletteJobTest {

    /** A part that records its selection state and focus. */
    static class Part implements EditPart {
        final String name;
        int state;
        boolean focus;

        Part(String name) {
            this.name = name;
        }

        public void setIndex(int state) {
            this.state = state;
        }

        public void setActive(boolean active) {
            focus = active;
        }

        public NamedNode getCommand(AttributeHolder request) {
            return null;
        }

        public EditPart getParent() {
            return null;
        }

        public Object getModel2() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** A viewer that records the focus it is given. */
    static class Viewer implements Tool {
        EditPart focus;
        Object source;

        public void setFocus(EditPart part) {
            focus = part;
        }

        public Object getSelectionSource() {
            return source;
        }
    }

    @Test
    public void partsAreSelectedAndDeselected() {
        Viewer viewer = new Viewer();
        List selected = new ArrayList();
        final int[] changes = new int[1];
        SelectionManager manager = SelectionManager.create();
        manager.init(viewer, selected, new Runnable() {
            public void run() {
                changes[0]++;
            }
        });
        Part a = new Part("a");
        Part b = new Part("b");
        manager.setSelected(a);
        assertTrue(a.focus);
        manager.select(a);
        manager.select(b);
        assertEquals("[a, b]", manager.getSelection().toString());
        assertEquals(1, a.state);
        assertEquals(2, b.state);
        manager.deselect(b);
        assertEquals(0, b.state);
        assertEquals(2, a.state);
        assertEquals("[a]", selected.toString());
        assertEquals(3, changes[0]);

        manager.setSelection(new Selection(new Object[] {b, a}));
        assertEquals(1, b.state);
        assertEquals(2, a.state);
        assertNull(manager.selected);
        assertTrue(!a.focus);
        manager.setSelection(Selection.EMPTY);
        assertEquals(0, a.state);
        // with nothing selected, the selection stands for the viewer's source
        viewer.source = "diagram";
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
        drawer.insertEntry(-1, line);
        drawer.insertEntry(0, new PaletteEntry("Select", null, "$Palette Tool"));
        assertEquals("[Palette Entry (Select), Palette Entry (Line)]", drawer.entries.toString());
        assertEquals("[Parent]", events.toString());
        line.setName("Line");
        line.setDescription("a straight line");
        drawer.removeEntry(line);
        assertEquals("[Parent, Description, Parent]", events.toString());
        assertEquals(1, drawer.entries.size());
    }

    @Test
    public void groupRefusesEntriesOfTypesItDoesNotTake() {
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
        assertTrue(tools.entries.isEmpty());
        PaletteEntry tool = new PaletteEntry("Select", null, "$Palette Tool");
        tools.insertEntry(-1, tool);
        assertSame(tool, tools.entries.get(0));
    }
}
