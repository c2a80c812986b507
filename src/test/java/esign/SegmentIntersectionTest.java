/*
 * Checks the static segment test (the first segment's two end points, then the other's), the
 * self-intersection check over a two-row x/y point array, a PointPath's hits and bounds, and
 * SweepOverlay.splitQuotient, which returns its quotient and remainder through one-element arrays.
 */
package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The segment tests hit testing and self-intersection rest on, and the sweep's rounding.
 */
public class SegmentIntersectionTest {

    @Test
    public void crossingAndTouchingSegmentsIntersect() {
        assertTrue(SegmentIntersection.segmentsIntersect(0, 0, 2, 2, 0, 2, 2, 0));
        // touching at an end point, or an end point on the other segment
        assertTrue(SegmentIntersection.segmentsIntersect(0, 0, 1, 1, 1, 1, 2, 0));
        assertTrue(SegmentIntersection.segmentsIntersect(0, 0, 2, 0, 1, 0, 1, 5));
        // The vertical segment starts at y 1, above the horizontal one, and the next pair runs
        // parallel one unit apart, so neither touches.
        assertFalse(SegmentIntersection.segmentsIntersect(0, 0, 2, 0, 1, 1, 1, 5));
        assertFalse(SegmentIntersection.segmentsIntersect(0, 0, 2, 0, 0, 1, 2, 1));
    }

    @Test
    public void selfIntersectionCountsOnlyInteriorCrossings() {
        // rows hold x and y: the bow tie (0,0) (2,2) (2,0) (0,2) crosses at (1,1)
        assertTrue(PolygonRegion.hasSelfIntersection(new double[][] {{0, 2, 2, 0}, {0, 2, 0, 2}}));
        // The same points in this order form a square whose edges meet only at their shared
        // corners.
        assertFalse(PolygonRegion.hasSelfIntersection(new double[][] {{0, 2, 2, 0}, {0, 0, 2, 2}}));
    }

    @Test
    public void pathHitsARectangleByAPointOrAcrossADiagonal() {
        PointPath path = new PointPath();
        path.addPoint(-5, 5);
        path.addPoint(15, 5);
        IntRectangle box = new IntRectangle(0, 0, 10, 10);
        assertTrue(path.intersects(box));
        assertFalse(path.intersects(new IntRectangle(0, 6, 10, 10)));
        // The bounds count end pixels inclusively: 15 - (-5) + 1 = 21 wide, and 1 high.
        assertTrue(new IntRectangle(-5, 5, 21, 1).equals(path.getShape()));
    }

    @Test
    public void sweepRoundsQuotientsToTheNearestInteger() {
        SweepOverlay sweep = new SweepOverlay();
        int[] q = new int[1], rem = new int[1];
        // For example, 7 / 2 = 3.5 rounds up to 4 with remainder 7 - 8 = -1, and -7 / 2 = -3.5
        // rounds up to -3 with remainder -1. Then -5 / 3 ≈ -1.67 rounds to -2 with remainder 1,
        // and 6 / 3 = 2 leaves 0.
        sweep.splitQuotient(7, 2, q, rem);
        assertArrayEquals(new int[] {4, -1}, new int[] {q[0], rem[0]});
        sweep.splitQuotient(-7, 2, q, rem);
        assertArrayEquals(new int[] {-3, -1}, new int[] {q[0], rem[0]});
        sweep.splitQuotient(-5, 3, q, rem);
        assertArrayEquals(new int[] {-2, 1}, new int[] {q[0], rem[0]});
        sweep.splitQuotient(6, 3, q, rem);
        assertArrayEquals(new int[] {2, 0}, new int[] {q[0], rem[0]});
    }
}
