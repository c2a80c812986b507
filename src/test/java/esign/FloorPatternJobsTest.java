package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import org.junit.Test;

/**
 * The floor pattern jobs: the factory builds its floor patterns, and a list of them is saved and
 * loaded through PatternListConverter; with the rules they rest on (size rules of the pieces, a
 * step that waits for a piece added later, an empty list).
 */
public class FloorPatternJobsTest {

    private final FloorPatternFactory factory = new FloorPatternFactory();
    private final PatternLibrary library = new PatternLibrary();
    private final PatternManager manager = new PatternManager();

    @Test
    public void buildsFloorPatternsWhosePiecesCoverTheFloorOnce() {
        final LayoutTemplate grid = factory.createGridFloor("grid");
        assertEquals("grid", grid.typeName);
        assertEquals("objectflor", grid.unit);
        assertEquals(6, grid.childCount());
        // three strips flat and three turned, all of one shared outline
        assertEquals(Math.PI / 2, grid.getChild(3).angle, 0);
        assertSame(grid.getChild(0).outline, grid.getChild(5).outline);
        assertTrue(library.fitPattern(manager, grid));
        assertTrue(library.fitPattern(manager, factory.createSlabFloor("slab")));

        // the stepped floor comes disabled; its first step names the second piece, added later,
        // and waits for it: 0.305 + 0.75 * 0.305
        final LayoutTemplate step = factory.createStepFloor("step");
        assertFalse(library.fitPattern(manager, step));
        assertFalse(step.getChild(0).isResolved());
        assertTrue(step.checkConditions(null));
        assertEquals(0.53375, step.getChild(0).offset1.x, 1e-9);
        assertEquals(-0.1525, step.getChild(1).origin.y, 1e-9);
        step.enabled = true;
        assertTrue(library.fitPattern(manager, step));
    }

    @Test
    public void sizeRulesOfTheFloorPiecesAreChecked() {
        final LayoutTemplate inset = factory.createInsetFloor("inset");
        assertTrue(inset.checkConditions(null));
        inset.scope = inset.newContext().constants;
        assertTrue(inset.validateChildren(new InstallableItem[] {sized(0.305, 0.305), sized(0.102, 0.102)}, null));
        // a tile 0.61 long is twice as long as wide, which the A tile may be
        assertTrue(inset.validateChildren(new InstallableItem[] {sized(0.61, 0.305), sized(0.102, 0.102)}, null));
        // A wider than 0.457, or a length neither its width nor twice it
        assertFalse(inset.validateChildren(new InstallableItem[] {sized(0.5, 0.5), sized(0.102, 0.102)}, null));
        assertFalse(inset.validateChildren(new InstallableItem[] {sized(0.4, 0.305), sized(0.102, 0.102)}, null));
        // the turned B square must stay within half of each side of A
        assertFalse(inset.validateChildren(new InstallableItem[] {sized(0.305, 0.305), sized(0.25, 0.25)}, null));
    }

    @Test
    public void aListOfFloorPatternsIsSavedAndLoaded() {
        final ListSelection list = new ListSelection();
        list.items.addElement(bound(factory.createCornerFloor("corner")));
        list.items.addElement(bound(factory.createSlabFloor("slab")));
        final XStream xstream = XMLUtilities.createXStream();
        xstream.registerConverter(new PatternListConverter(null));
        xstream.registerConverter(new PatternConverter2());
        final String xml = xstream.toXML(list);

        final ListSelection loaded = (ListSelection) xstream.fromXML(xml);
        assertEquals(2, loaded.items.size());
        for (int i = 0; i < 2; i++) {
            final LayoutTemplate saved = ((ItemBinding) list.items.get(i)).model;
            final LayoutTemplate read = ((ItemBinding) loaded.items.get(i)).model;
            assertTrue(saved.typeName, saved.equalsContent(read));
            assertEquals(saved.childCount(), ((ItemBinding) loaded.items.get(i)).size());
        }
        // the lists made from one selection share its selection
        loaded.createList().setSelectedIndex(1);
        assertEquals("slab", loaded.getSelected().model.typeName);
        assertEquals(1, loaded.createList().getSelectedIndex());

        // loading into a given list appends to what it holds
        final ListSelection target = new ListSelection();
        target.items.addElement(bound(factory.createGridFloor("grid")));
        xstream.registerConverter(new PatternListConverter(target));
        assertSame(target, xstream.fromXML(xml));
        assertEquals(3, target.items.size());
        assertEquals("corner", ((ItemBinding) target.items.get(1)).model.typeName);

        // an empty list writes no patterns and reads back empty
        final String empty = xstream.toXML(new ListSelection());
        assertFalse(empty, empty.contains("patterns"));
        xstream.registerConverter(new PatternListConverter(null));
        assertEquals(0, ((ListSelection) xstream.fromXML(empty)).items.size());
    }

    private static ItemBinding bound(LayoutTemplate pattern) {
        final ItemBinding binding = new ItemBinding();
        binding.setModel(pattern);
        return binding;
    }

    private static ItemSnapshot sized(double length, double width) {
        final ItemSnapshot item = new ItemSnapshot("tile");
        item.baseValue = length;
        item.offset = width;
        return item;
    }
}
