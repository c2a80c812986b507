package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import org.junit.Test;

/**
 * The pattern items' job: a herringbone, bracing, cube and stairs pattern laid over a floor region
 * of a made-up shape gives its pieces, cut at the region's edges, and the waste (LayingResult);
 * with the rules under it (a region smaller than one piece, a pattern that does not fit its
 * region).
 */
public class PatternItemsJobTest {

    /** A board 0.5 long and 0.1 wide: getWidth is its length, getPrice its width. */
    private static ItemSnapshot board() {
        ItemSnapshot item = new ItemSnapshot("oak");
        item.baseValue = 0.5;
        item.offset = 0.1;
        return item;
    }

    /** A floor of 6.25 m2: a 3 x 2.2 rectangle with its upper right corner cut off aslant. */
    private static PolygonRegion floor() {
        return PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {3, 0}, {3, 1.5}, {2, 2.2}, {0, 2.2}});
    }

    private static LayingResult lay(BasePatternItem pattern, PolygonRegion region) {
        pattern.outline = region;
        Transform scene = pattern.generate(null);
        if (pattern.browser == null)
            assertNull(scene);
        else {
            // shown as one face set a piece, turned by the pattern's angle
            assertEquals(pattern.shapes.size(), ((GroupNode) scene).getChildren().length);
            assertEquals(pattern.angle, scene.getRotation().alpha, 1e-6);
        }
        LayingResult result = new LayingResult();
        result.copyFrom(pattern);
        return result;
    }

    private static double laidArea(BasePatternItem pattern) {
        double laid = 0;
        for (int i = 0; i < pattern.shapes.size(); i++)
            laid += ((PatternShape) pattern.shapes.get(i)).getArea();
        return laid;
    }

    @Test
    public void fourPatternsLaidOverAFloorGiveTheirPiecesCutsAndWaste() {
        BracingPattern bracing = new BracingPattern(1, 0, null, board());
        BracingPattern turnedBracing = new BracingPattern(0, 0, null, board());
        turnedBracing.angle = Math.PI / 6;
        Shout3DBrowser browser = new Shout3DBrowser();
        browser.getPanel("start.wrl");
        BasePatternItem[] patterns = {new HerringbonePattern(1, browser, board()), bracing, turnedBracing,
            new CubePattern(null, board()), new StairsPattern(null, board())};
        String[] types = {"Fischgr\u00e4t", "Stabverband 1:2", "Stabverband 1:1", "W\u00fcrfel", "Treppe"};
        for (int p = 0; p < patterns.length; p++) {
            LayingResult result = lay(patterns[p], floor());
            assertEquals(types[p], result.layingType);
            assertEquals(6.25, result.area, 1e-3);
            assertEquals("oak", result.ids[0]);
            assertEquals(0.5, result.pieces[1].x, 0);
            // the pieces cover the floor once; some are cut at its edges
            assertEquals(6.25, laidArea(patterns[p]), 2e-3);
            boolean cut = false;
            for (int i = 0; i < patterns[p].shapes.size(); i++)
                cut |= ((PatternShape) patterns[p].shapes.get(i)).getArea() < 0.05 - 1e-4;
            assertTrue(types[p], cut);
            // what the boards used hold beyond the floor is the waste
            double used = 0, waste = 0;
            for (int k = 0; k < 4; k++) {
                used += result.quantities[k] * 0.05;
                waste += result.waste[k];
            }
            assertTrue(types[p], waste > 0);
            assertEquals(types[p], 6.25, used - waste, 2e-3);
        }
        // the 1:2 bracing lays the offcuts of one edge at the other: fewer boards than pieces laid
        assertTrue(bracing.quantities[0] < bracing.shapes.size());
    }

    @Test
    public void aRegionSmallerThanOnePieceTakesOneBoardCutOnEverySide() {
        BracingPattern bracing = new BracingPattern(1, 0, null, board());
        bracing.origin = new Vector2d(-0.1, -0.02);
        LayingResult result = lay(bracing, PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {0.3, 0}, {0.3, 0.05}, {0, 0.05}}));
        assertEquals(1, result.quantities[0]);
        assertEquals(1, bracing.shapes.size());
        assertEquals(0.015, laidArea(bracing), 1e-9);
        assertEquals(0.035, result.waste[0], 1e-9);
    }

    @Test
    public void aCubePatternOfWholeCubesLaysNoneWhereNoCubeFits() {
        CubePattern cubes = new CubePattern(null, board());
        cubes.setFillMode(false);
        LayingResult result = lay(cubes, PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {0.4, 0}, {0.4, 0.4}, {0, 0.4}}));
        assertEquals(0, result.quantities[0] + result.quantities[1]);
        assertEquals(0, cubes.shapes.size());
        assertEquals(0, result.waste[0] + result.waste[1], 0);
        // over the floor it lays whole cubes only: none cut, nothing wasted
        result = lay(cubes, floor());
        assertTrue(result.quantities[0] > 0);
        assertEquals(0, result.waste[0] + result.waste[1], 0);
        assertEquals((result.quantities[0] + result.quantities[1]) * 0.05, laidArea(cubes), 1e-3);
    }
}
