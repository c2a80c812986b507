/*
 * A rectangle built from two spacings, segment 0 and segment 1, whose corners are derived from
 * half of each default spacing.
 */
package esign;

/** A rectangle defined by two spacings, one for each direction. */
public class RectangleShape extends SpanDistributor {

    public RectangleShape() {
        leftSegments.addElement(new Spacing(0));
        rightSegments.addElement(new Spacing(1));

        count = 2;
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    @Override
    public void initPoints() {
        // --- outer contour ---
        double u = getSegment(0).defaultSpacing / 2.0;
        // Example: spacings 4 and 2 give u = 2 and v = 1, so the first row is {-1,-1,1,1} and the
        // second row is {-2,2,2,-2}, giving four corners.
        double v = getSegment(1).defaultSpacing / 2.0;

        points = new double[][]{{-v, -v, v, v}, {-u, u, u, -u}};
    }

    @Override
    public void onSelectionChanged(int segmentNr) {
    }
}
