/*
 * Checks that seven builders, one each from PatternLibrary2 through PatternLibrary8, each give a
 * pattern that fits a 2 x 1.5 rectangle. Each test builds one pattern and hands it to
 * assertCoversRectangle. That helper checks the pattern's conditions and builds a PatternFitter
 * over the rectangle. It then generates cells for every piece, using an item sized from that
 * piece, and requires checkFit to accept all the cell lists together.
 */
package esign;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The job of PatternLibrary2 … PatternLibrary8: a builder gives a pattern whose pieces, laid over a
 * rectangle by the PatternFitter, each with an item of its size,, cover it once.
 */
public class OtherPatternLibrariesJobsTest {

    /**
     * Fails if the conditions fail, if any piece yields no cells, or if checkFit rejects the
     * combined cells.
     */
    private static void assertCoversRectangle(LayoutTemplate pattern) {
        // the expressions on pieces added later are evaluated with the whole pattern
        assertTrue(pattern.checkConditions(null));
        final ProjectContext context = new ProjectContext();
        context.outline = PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {2, 0}, {2, 1.5}, {0, 1.5}});
        context.filled = true;
        final PatternFitter generator = new PatternFitter(null, context);
        generator.build(context.outline);
        // Holds one cell list per piece, indexed like the pattern's children, so checkFit sees
        // every piece's cells at once.
        final ArrayList[] cells = new ArrayList[pattern.childCount()];
        for (int i = 0; i < cells.length; i++) {
            final ItemSnapshot item = new ItemSnapshot("e" + i);
            // The item takes its sizes from the piece itself, so the cells match the piece's own
            // dimensions.
            item.baseValue = pattern.getChild(i).getLength();
            item.offset = pattern.getChild(i).getWidth();
            cells[i] = generator.generateCells(pattern, pattern.getChild(i), item, i);
            // The message names the pattern and the piece, so a piece that lands nowhere on the
            // rectangle is identified.
            assertTrue(pattern.typeName + " e" + i, !cells[i].isEmpty());
        }
        assertTrue(pattern.typeName, generator.checkFit(cells));
    }

    @Test
    public void jasoLayoutOfPatternLibrary2CoversARectangle() {
        assertCoversRectangle(new PatternLibrary2().createJasoLayout("jaso"));
    }

    @Test
    public void jasoStaggeredOfPatternLibrary3CoversARectangle() {
        assertCoversRectangle(new PatternLibrary3().createJasoStaggered("jaso_staggered"));
    }

    @Test
    public void irregularLayoutOfPatternLibrary4CoversARectangle() {
        assertCoversRectangle(new PatternLibrary4().createIrregularLayout("irregular"));
    }

    @Test
    public void fourWayPatternOfPatternLibrary5CoversARectangle() {
        assertCoversRectangle(new PatternLibrary5().buildFourWayPattern("four_way"));
    }

    @Test
    public void narrowHerringboneOfPatternLibrary6CoversARectangle() {
        assertCoversRectangle(new PatternLibrary6().buildNarrowHerringbone("narrow_herringbone"));
    }

    @Test
    public void diagonalTileOfPatternLibrary7CoversARectangle() {
        assertCoversRectangle(new PatternLibrary7().createDiagonalTile("diagonal", 0.3));
    }

    @Test
    public void turnSignOfPatternLibrary8CoversARectangle() {
        assertCoversRectangle(new PatternLibrary8().buildTurnSign("turn"));
    }
}
