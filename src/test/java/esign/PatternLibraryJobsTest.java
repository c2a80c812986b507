package esign;

import com.belretra.parquet.pattern.InstallableItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.util.MessageResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/**
 * The pattern library jobs: listing its pattern types, laying a pattern's pieces over a rectangle,
 * and the rules they rest on (cut pieces at the edges, size rules, no pattern at all).
 */
public class PatternLibraryJobsTest {

    private final PatternLibrary library = new PatternLibrary();
    private final PatternManager manager = new PatternManager();

    private static PatternFitter generatorOver(double w, double h) {
        final ProjectContext context = new ProjectContext();
        context.outline = PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {w, 0}, {w, h}, {0, h}});
        context.filled = true;
        final PatternFitter generator = new PatternFitter(null, context);
        generator.build(context.outline);
        return generator;
    }

    private static double widthOf(PolygonRegion cell) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        final double[][] loop = cell.toCoordinateArrays()[0];
        for (int i = 0; i < loop.length; i++) {
            min = Math.min(min, loop[i][0]);
            max = Math.max(max, loop[i][0]);
        }
        return max - min;
    }

    @Test
    public void listsItsPatternTypesAndResolvesThemByNumber() {
        final ArrayList names = new ArrayList();
        for (int i = 0; i < PatternLibrary.patternTypes.length; i++) {
            if (PatternLibrary.patternTypes[i] != null) {
                names.add(PatternLibrary.patternTypes[i].name);
                assertEquals(i, PatternLibrary.indexOfType(PatternLibrary.patternTypes[i].name));
            }
        }
        assertEquals(Arrays.asList(new String[] {"herringbone", "double_herringbone", "tripple_herringbone",
            "irregular", "regular_1_2", "regular_1_3", "regular_1_4", "boxed", "ladder_2"}), names);
        assertEquals(-1, PatternLibrary.indexOfType("no_such_pattern"));
        assertEquals(-1, PatternLibrary.indexOfType(null));

        // a repeat count n adds the key, n-1 empty slots, and the key again
        final ArrayList slots = new ArrayList();
        assertEquals("tripple_herringbone", PatternLibrary.resolveName(2, "k", slots));
        assertEquals(Arrays.asList(new String[] {"k", null, null, "k"}), slots);
        slots.clear();
        assertEquals("regular_1_2", PatternLibrary.resolveName(5, "k", slots));
        assertEquals(Arrays.asList(new String[] {"k"}), slots);
        // the gap at 4 and numbers past the table name nothing and leave the slots alone
        slots.clear();
        assertNull(PatternLibrary.resolveName(4, "k", slots));
        assertNull(PatternLibrary.resolveName(99, "k", slots));
        assertTrue(slots.isEmpty());
    }

    @Test
    public void laysTheTilesOfAPatternOverARectangleCuttingThemAtTheEdges() {
        final LayoutTemplate pattern = library.createRegular1_2("regular_1_2");
        final ItemBinding binding = new ItemBinding();
        binding.setModel(pattern);
        assertTrue(manager.resolve(binding));
        assertEquals(0.49, binding.getResolvedItem(0).getWidth(), 0);

        // two rows of 0.49 x 0.07 boards over a 1.0 x 0.14 floor, the second row shifted by 0.245
        final PatternFitter generator = generatorOver(1.0, 0.14);
        final ArrayList cells = generator.generateCells(pattern, pattern.getChild(0), binding.getResolvedItem(0), 0);
        final double[] widths = new double[cells.size()];
        double area = 0;
        for (int i = 0; i < widths.length; i++) {
            widths[i] = Math.round(widthOf(((PatternTemplate) cells.get(i)).shape) * 1000) / 1000.0;
            area += PatternFitter.areaOf(((PatternTemplate) cells.get(i)).shape);
        }
        Arrays.sort(widths);
        // whole boards inside, the ends cut at the edges: 0.02 and 0.265 on the right, 0.245 on the left
        assertTrue(Arrays.toString(widths), Arrays.equals(new double[] {0.02, 0.245, 0.265, 0.49, 0.49, 0.49}, widths));
        assertEquals(0.14, area, 1e-4);
        assertTrue(generator.checkFit(new ArrayList[] {cells}));
    }

    @Test
    public void fitsPatternsWhosePiecesCoverTheAreaOnceAndNoOthers() {
        // the herringbone comes disabled and is only fitted once enabled
        final LayoutTemplate herringbone = library.createHerringbone("herringbone");
        assertFalse(library.fitPattern(manager, herringbone));
        herringbone.enabled = true;
        assertTrue(library.fitPattern(manager, herringbone));

        // steps shorter than the board make the boards overlap
        final LayoutTemplate overlapping = library.createRegular1_1("regular_1_1");
        overlapping.getChild(0).offset1 = new Vector2d(0.3, 0.0);
        assertFalse(library.fitPattern(manager, overlapping));
        assertFalse(overlapping.enabled);

        // a pattern with a tooltip is taken without fitting
        assertTrue(library.fitPattern(manager, library.createBoxed("boxed")));
    }

    @Test
    public void sizeRulesOfThePiecesAreChecked() {
        final LayoutTemplate herringbone = library.createHerringbone("herringbone");
        herringbone.scope = herringbone.newContext().constants;
        assertTrue(herringbone.validateChildren(new InstallableItem[] {sized(0.49, 0.1), sized(0.49, 0.1)}, null));
        // e1's size is linked to e0's
        assertFalse(herringbone.validateChildren(new InstallableItem[] {sized(0.49, 0.1), sized(0.6, 0.1)}, null));

        final LayoutTemplate staggered = library.createStaggeredBond("staggered");
        assertTrue(staggered.checkConditions(null));
        // the end piece must be at least as long as two rows are wide
        assertFalse(staggered.validateChildren(new InstallableItem[] {
            sized(0.56, 0.14), sized(0.56, 0.14), sized(0.2, 0.14)}, null));
    }

    @Test
    public void aBindingWithoutPatternIsNotLaid() {
        final ItemBinding empty = new ItemBinding();
        assertFalse(manager.resolve(empty));
        final ArrayList warnings = new ArrayList();
        final Shape2 shape = new Shape2();
        final CopyState segment = new CopyState();
        segment.geometry = empty;
        shape.addSegment(segment);
        assertFalse(library.validateAll(shape, manager, sink(warnings), keys()));
        assertEquals(Arrays.asList(new String[] {"Parquet.no_pattern_definition"}), warnings);

        // a pattern without pieces has nothing to break
        final LayoutTemplate none = new LayoutTemplate();
        assertTrue(none.checkConditions(null));
    }

    private static ItemSnapshot sized(double length, double width) {
        final ItemSnapshot item = new ItemSnapshot("board");
        item.baseValue = length;
        item.offset = width;
        return item;
    }

    private static MessageResources keys() {
        return new MessageResources("keys", false) {
            public String findPattern(Locale locale, String key) {
                return key;
            }
        };
    }

    private static LogSink sink(final ArrayList warnings) {
        return new LogSink() {
            public void logError(Throwable t) { }
            public void logError(String s) { }
            public void logWarning(Throwable t) { }
            public void logWarning(String s) { warnings.add(s); }
            public void logInfo(Throwable t) { }
            public void logInfo(String s) { }
        };
    }
}
