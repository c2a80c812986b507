/*
 * Builds small polygon regions from double coordinates and runs them through containment,
 * AreaShape, booleanOp and the lower-level computeBoundary/computeResult pair. Results are
 * compared as fixed-point vertices, coordinate arrays, loop counts and areas. The helpers measure
 * results apart from the region code's own bookkeeping: area sums the loops from
 * toCoordinateArrays, and regionCount walks the circular next chain that a result split into
 * several pieces forms. Expected fixed coordinates such as 20000 for x = 2 imply 10000 fixed units
 * per coordinate unit.
 */
package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * The polygon region rules the room editor and the pattern code rest on: containment, boolean
 * operations through the sweep overlay, and what is dropped as degenerate. Every expected value is
 * worked out by hand.
 */
public class PolygonRegionTest {

    /**
     * Integer operation codes passed to booleanOp and computeResult; for example, DIFFERENCE (2)
     * keeps what lies in the first operand but not in the second.
     */
    private static final int UNION = 0, INTERSECTION = 1, DIFFERENCE = 2, XOR = 3;

    private static PolygonRegion square(double x, double y, double side) {
        return PolygonRegion.fromCoordinates(new double[][] {{x, y}, {x + side, y}, {x + side, y + side}, {x, y + side}});
    }

    private static final PolygonRegion L_SHAPE = PolygonRegion.fromCoordinates(
            new double[][] {{0, 0}, {2, 0}, {2, 1}, {1, 1}, {1, 2}, {0, 2}});

    private static boolean contains(PolygonRegion region, double x, double y) {
        // containsPoint takes fixed-point integers, so the test doubles pass through toFixed
        // first; a point on an edge, like (0,1) for the 2-unit square, counts as outside.
        return region.containsPoint(PolygonRegion.toFixed(x), PolygonRegion.toFixed(y));
    }

    /** Area of the region's outer loop less its holes, by the shoelace sum. */
    private static double area(PolygonRegion region) {
        double[][][] loops = region.toCoordinateArrays();
        double area = 0;
        for (int l = 0; l < loops.length; l++) {
            double twice = 0;
            for (int i = 0; i < loops[l].length; i++) {
                double[] p = loops[l][i], q = loops[l][(i + 1) % loops[l].length];
                twice += p[0] * q[1] - q[0] * p[1];
            }
            // Math.abs makes each loop's direction irrelevant; the first loop is the outer
            // boundary and every later one is subtracted as a hole, so a 4x4 frame around a 2x2
            // hole gives 16 - 4 = 12.
            area += (l == 0 ? 1 : -1) * Math.abs(twice) / 2;
        }
        return area;
    }

    private static int regionCount(PolygonRegion region) {
        int n = 0;
        PolygonRegion r = region;
        // The do-while counts the starting region before following next, so a lone region whose
        // next points to itself counts 1; a null region would throw a NullPointerException.
        do {
            n++;
        } while ((r = r.next) != region);
        return n;
    }

    @Test
    public void squareContainsItsInsideButNotItsBorder() {
        PolygonRegion square = square(0, 0, 2);
        assertTrue(contains(square, 1, 1));
        assertFalse(contains(square, 3, 1));
        assertFalse(contains(square, 0, 1));

        AreaShape shape = new AreaShape(square);
        assertEquals(new Rectangle2D.Double(0, 0, 2, 2), shape.getBounds2D());
        // The box (0.5,0.5)-(1.5,1.5) lies wholly inside; (1.5,1.5)-(2.5,2.5) sticks out past the
        // corner and only intersects; the box at (3,3) misses.
        assertTrue(shape.contains(0.5, 0.5, 1, 1));
        assertFalse(shape.contains(1.5, 1.5, 1, 1));
        assertTrue(shape.intersects(1.5, 1.5, 1, 1));
        assertFalse(shape.intersects(3, 3, 1, 1));

        // outer loops run counterclockwise: (0,0) (2,0) (2,2) (0,2), then close
        PathIterator it = shape.getPathIterator(null);
        int[] types = new int[5];
        double[] xs = new double[4], ys = new double[4], c = new double[6];
        // Reads exactly five segments; the close carries no coordinates, so only the first four
        // fill xs and ys, and isDone shows nothing follows.
        for (int i = 0; i < 5; i++, it.next()) {
            types[i] = it.currentSegment(c);
            if (i < 4) {
                xs[i] = c[0];
                ys[i] = c[1];
            }
        }
        assertTrue(it.isDone());
        assertArrayEquals(new int[] {PathIterator.SEG_MOVETO, PathIterator.SEG_LINETO, PathIterator.SEG_LINETO,
                PathIterator.SEG_LINETO, PathIterator.SEG_CLOSE}, types);
        assertArrayEquals(new double[] {0, 2, 2, 0}, xs, 0);
        assertArrayEquals(new double[] {0, 0, 2, 2}, ys, 0);
    }

    @Test
    public void lShapeLeavesItsNotchOut() {
        assertTrue(contains(L_SHAPE, 0.5, 1.5));
        assertTrue(contains(L_SHAPE, 1.5, 0.5));
        assertFalse(contains(L_SHAPE, 1.5, 1.5));
        assertEquals(3, area(L_SHAPE), 0);
    }

    @Test
    public void crossingSquaresCombineThroughTheSweep() {
        PolygonRegion a = square(0, 0, 2), b = square(1, 1, 2);

        PolygonRegion union = PolygonRegion.booleanOp(a, b, UNION);
        assertEquals(1, regionCount(union));
        // Three corners of each square stay on the outline, (2,2) and (1,1) are hidden, and the
        // crossings (2,1) and (1,2) are added: 3 + 3 + 2 = 8 vertices; area 4 + 4 - 1 = 7.
        assertEquals(8, union.toCoordinateArrays()[0].length);
        assertEquals(7, area(union), 0);

        PolygonRegion intersection = PolygonRegion.booleanOp(a, b, INTERSECTION);
        // These expected vertices run clockwise (shoelace sum -2 for the 1x1 overlap), and the
        // array also fixes the starting vertex.
        assertArrayEquals(new double[][] {{2, 1}, {1, 1}, {1, 2}, {2, 2}}, intersection.toCoordinateArrays()[0]);

        PolygonRegion difference = PolygonRegion.booleanOp(a, b, DIFFERENCE);
        assertArrayEquals(new double[][] {{0, 0}, {0, 2}, {1, 2}, {1, 1}, {2, 1}, {2, 0}}, difference.toCoordinateArrays()[0]);

        PolygonRegion xor = PolygonRegion.booleanOp(a, b, XOR);
        // Each piece is one square less the 1x1 overlap, 4 - 1 = 3, and the two pieces are
        // separate regions linked by next.
        assertEquals(2, regionCount(xor));
        assertEquals(3, area(xor), 0);
        assertEquals(3, area(xor.next), 0);

        // the operands themselves are left as they were
        assertEquals(4, a.loops.count);
        assertEquals(4, area(a), 0);
    }

    @Test
    public void sweepInsertsTheCrossingVerticesIntoBothRings() {
        // computeResult runs on the boundaries directly so the rings it changes in place can be
        // read afterwards; its return value is not used.
        PolygonRegion a = square(0, 0, 2).computeBoundary(), b = square(1, 1, 2).computeBoundary();
        PolygonRegion.computeResult(a, b, INTERSECTION);
        // (2,1) is added on a's right edge and (1,2) on its top edge
        int[] expected = {0, 0, 20000, 0, 20000, 10000, 20000, 20000, 10000, 20000, 0, 20000};
        int[] found = new int[a.loops.count * 2];
        DoubleLinkNode v = a.loops.head;
        for (int i = 0; i < found.length; i += 2, v = v.next) {
            found[i] = v.x;
            found[i + 1] = v.y;
        }
        assertArrayEquals(expected, found);
        // b gains the same two crossings, (2,1) on its bottom edge and (1,2) on its left edge, so
        // it holds 4 + 2 = 6 vertices.
        assertEquals(6, b.loops.count);
    }

    @Test
    public void crossingAtAnOffGridPointIsRoundedToTheNearestFixedPoint() {
        PolygonRegion triangle = PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {3, 0}, {0, 3}});
        PolygonRegion sliver = PolygonRegion.fromCoordinates(new double[][] {{1, -1}, {1, 4}, {0.5, 4}});
        // the sliver's slanted edge x = 1 - (y + 1) / 10 meets y = 0 at x = 0.9 and x + y = 3 at
        // (0.66667, 2.33333), which rounds to (6667, 23333)
        PolygonRegion intersection = PolygonRegion.booleanOp(triangle, sliver, INTERSECTION);
        DoubleLinkNode h = intersection.loops.head;
        int[] found = new int[8];
        for (int i = 0; i < 8; i += 2, h = h.next) {
            found[i] = h.x;
            found[i + 1] = h.y;
        }
        // The ring starts at (0.9,0) = 9000 and runs along y = 0 to (1,0), up x = 1 to (1,2) on x
        // + y = 3, then to the slanted crossing, where 0.66667 x 10000 = 6666.7 becomes 6667.
        assertArrayEquals(new int[] {9000, 0, 10000, 0, 10000, 20000, 6667, 23333}, found);
    }

    @Test
    public void touchingSquaresShareNoInside() {
        PolygonRegion a = square(0, 0, 2);
        // sharing an edge: the union merges into one rectangle
        PolygonRegion side = square(2, 0, 2);
        // Only a border is shared, so no inside overlaps and the intersection is null rather than
        // an empty region.
        assertNull(PolygonRegion.booleanOp(a, side, INTERSECTION));
        // (2,0) and (2,2) lie on straight runs of the merged outline and are dropped, leaving 4
        // corners.
        assertArrayEquals(new double[][] {{0, 0}, {0, 2}, {4, 2}, {4, 0}},
                PolygonRegion.booleanOp(a, side, UNION).toCoordinateArrays()[0]);
        // An area of 4 means the difference is all of a, because a neighbour that only touches
        // takes nothing away.
        assertEquals(4, area(PolygonRegion.booleanOp(a, side, DIFFERENCE)), 0);
        // sharing a corner: the union keeps two regions
        PolygonRegion corner = square(2, 2, 1);
        assertNull(PolygonRegion.booleanOp(a, corner, INTERSECTION));
        assertEquals(2, regionCount(PolygonRegion.booleanOp(a, corner, UNION)));
    }

    @Test
    public void differenceWithAnInnerSquareLeavesAHole() {
        PolygonRegion frame = PolygonRegion.booleanOp(square(0, 0, 4), square(1, 1, 2), DIFFERENCE);
        assertEquals(2, frame.toCoordinateArrays().length);
        assertEquals(12, area(frame), 0);
        assertFalse(contains(frame, 2, 2));
        assertTrue(contains(frame, 0.5, 2));
        // cutting the L-shape's corner square out of it
        PolygonRegion notch = PolygonRegion.booleanOp(L_SHAPE, square(0.5, 0.5, 1), DIFFERENCE);
        // The square covers [0.5,1.5]x[0.5,1] = 0.5 plus [0.5,1]x[1,1.5] = 0.25 of the L, so 3 -
        // 0.75 = 2.25 remains.
        assertEquals(3 - 0.75, area(notch), 1e-12);
    }

    @Test
    public void degeneratePolygonsAreDropped() {
        // collinear points enclose nothing
        assertNull(PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {1, 0}, {2, 0}}));
        // a symmetric bow tie has a signed area of zero
        assertNull(PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {2, 2}, {2, 0}, {0, 2}}));
        assertNull(PolygonRegion.rectangle(0, 0, 0, 1));
        // a repeated and a collinear point are removed, leaving the triangle
        PolygonRegion triangle = PolygonRegion.fromCoordinates(new double[][] {{0, 0}, {1, 0}, {1, 0}, {2, 0}, {2, 2}});
        assertArrayEquals(new double[][] {{0, 0}, {2, 2}, {2, 0}}, triangle.toCoordinateArrays()[0]);
        // a null operand: union copies the other, intersection is empty
        PolygonRegion a = square(0, 0, 1);
        assertEquals(1, area(PolygonRegion.booleanOp(null, a, UNION)), 0);
        assertNull(PolygonRegion.booleanOp(a, null, INTERSECTION));
        assertSame(null, PolygonRegion.booleanOp(null, null, UNION));
    }
}
