package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.x3d.X3DBrowser;
import com.belretra.x3d.shout3d.Shout3DBrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * PatternFitter's job: a pattern of the library, resolved with its products, laid over a floor
 * region of a made-up shape (generate) gives pieces, cut at the region's edges, that cover it
 * once, shown as face sets in the 3D browser; and a region smaller than one piece (a pattern that
 * does not fit its region: PatternLibraryJobsTest, through PatternFitter.checkFit).
 */
public class PatternFitterJobTest {

    /** An L-shaped floor of 5 m2. */
    private static final PolygonRegion FLOOR = PolygonRegion.fromCoordinates(
        new double[][] {{0, 0}, {3, 0}, {3, 1}, {1, 1}, {1, 3}, {0, 3}});

    private static PatternFitter fitter(LayoutTemplate pattern, PolygonRegion region, X3DBrowser browser) {
        ItemBinding binding = new ItemBinding();
        binding.setModel(pattern);
        assertTrue(new PatternManager().resolve(binding));
        CopyState segment = new CopyState();
        segment.geometry = binding;
        Shape2 elements = new Shape2();
        elements.addSegment(segment);
        ProjectContext context = new ProjectContext();
        context.setRoot(elements);
        PatternFitter fitter = new PatternFitter(browser, context);
        fitter.build(region);
        return fitter;
    }

    @Test
    public void laysAPatternOverAFloorRegionAsPiecesCutAtItsEdges() {
        LayoutTemplate herringbone = new PatternLibrary().createHerringbone("herringbone");
        herringbone.enabled = true;
        Shout3DBrowser browser = new Shout3DBrowser();
        browser.getPanel("start.wrl");
        PatternFitter fitter = fitter(herringbone, FLOOR, browser);
        GroupNode scene = (GroupNode) fitter.generate(null);

        double laid = 0;
        int cut = 0;
        for (int i = 0; i < fitter.shapes.size(); i++) {
            PatternShape shape = (PatternShape) fitter.shapes.get(i);
            laid += shape.getArea();
            cut += shape.count == 1 ? 1 : 0;
        }
        assertEquals(5.0, laid, 5.0 * 0.005);
        assertTrue(cut > 0 && cut < fitter.shapes.size());
        // one face set a piece
        assertEquals(fitter.shapes.size(), scene.getChildren().length);
    }

    @Test
    public void aRuleThatCannotBeReadIsLoggedAsAnError() {
        LayoutTemplate regular = new PatternLibrary().createRegular1_1("regular_1_1");
        regular.getChild(0).settings.condition = "e0.width >";
        // a size that waits for a piece the pattern lacks, so the rules are checked again
        regular.getChild(0).eval("e5.length");
        List logged = new ArrayList();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Logger logger = Logger.getLogger("com.belretra.parquet.PatternParquet");
        logger.addHandler(handler);
        try {
            fitter(regular, FLOOR, null).generate(null);
        } finally {
            logger.removeHandler(handler);
        }
        assertTrue(logged.toString(), logged.size() == 1 && ((String) logged.get(0)).contains("':Error\t"));
    }

    @Test
    public void aRegionSmallerThanOnePieceIsCoveredByCutPieces() {
        PolygonRegion small = PolygonRegion.fromCoordinates(new double[][] {{0.1, 0.1}, {0.3, 0.1}, {0.3, 0.15}, {0.1, 0.15}});
        LayoutTemplate regular = new PatternLibrary().createRegular1_1("regular_1_1");
        PatternFitter fitter = fitter(regular, small, null);
        fitter.generate(null);
        // the pieces that the region's centre falls among, each cut
        double laid = 0;
        for (int i = 0; i < fitter.shapes.size(); i++) {
            assertEquals(1, ((PatternShape) fitter.shapes.get(i)).count);
            laid += ((PatternShape) fitter.shapes.get(i)).getArea();
        }
        assertEquals(0.01, laid, 1e-9);

    }
}
