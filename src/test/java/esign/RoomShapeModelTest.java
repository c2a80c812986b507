package esign;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The L and U shapes' models (SpringBalancer, UShape over SpanDistributor), which the room shape
 * wizard sizes: a new length spreads to the dependent segments and is reported to the room
 * listeners, and a length below a ranked inner segment is refused unless forced.
 */
public class RoomShapeModelTest {

    @Test
    public void lengthsSpreadToDependentSegmentsAndShortOnesAreRefused() {
        SpringBalancer l = new SpringBalancer();
        final List<String> changes = new ArrayList<String>();
        RoomListener listener = new RoomListener() {
            public void roomChanged(ValueEntry entry) {
                changes.add(entry.index + "=" + entry.value);
            }
        };
        l.addRoomListener(listener);
        l.addRoomListener(listener);
        l.addRoomListener(null);
        assertEquals(6, l.count);

        // the width is split between the two inner segments of its side
        l.setLengthAt(0, 10);
        l.applyPendingLength(false);
        assertEquals("[2=5.0, 4=5.0]", changes.toString());

        // an inner segment set by hand keeps its length, the other one takes the rest
        l.setLengthAt(2, 6);
        l.applyPendingLength(false);
        assertEquals("[2=5.0, 4=5.0, 4=4.0]", changes.toString());

        // a width below that inner segment is refused, unless forced
        l.setLengthAt(0, 3);
        l.applyPendingLength(false);
        assertEquals(10.0, l.getSegment(0).defaultSpacing, 0);
        l.applyPendingLength(true);
        assertEquals(3.0, l.getSegment(0).defaultSpacing, 0);
        assertEquals(null, l.getSegment(6));
    }

    /** @return the lengths of the outline's edges, edge i from point i to the next */
    private static String edges(SpanDistributor shape) {
        shape.initPoints();
        double[][] p = shape.getPoints();
        List<String> edges = new ArrayList<String>();
        for (int i = 0; i < p[0].length; i++) {
            int next = (i + 1) % p[0].length;
            edges.add(String.valueOf(Math.round(Math.hypot(p[0][next] - p[0][i], p[1][next] - p[1][i]) * 1000) / 1000.0));
        }
        return edges.toString();
    }

    @Test
    public void theUShapesArmsFillItsBottomAndItsInnerBottomStaysLevel() {
        UShape u = new UShape();
        assertEquals("[4.0, 4.0, 4.0, 1.333, 2.0, 1.334, 2.0, 1.333]", edges(u));
        // a wider bottom is shared by the arms and the inner bottom
        u.setLengthAt(1, 7);
        u.applyPendingLength(false);
        assertEquals(7.0, u.getSegment(3).defaultSpacing + u.getSegment(5).defaultSpacing + u.getSegment(7).defaultSpacing, 1e-9);
        // a longer left side lengthens the right one
        u.setLengthAt(0, 5);
        u.applyPendingLength(false);
        assertEquals("5.0 5.0", u.getSegment(0).defaultSpacing + " " + u.getSegment(2).defaultSpacing);
        // an inner side as long as its side makes both arms alike, half as deep as the sides
        u.setLengthAt(6, 6);
        u.applyPendingLength(false);
        assertEquals("12.0 12.0 6.0", u.getSegment(0).defaultSpacing + " " + u.getSegment(2).defaultSpacing + " " + u.getSegment(4).defaultSpacing);
        assertEquals(edges(u), "[12.0, 7.0, 12.0, " + u.getSegment(3).defaultSpacing + ", 6.0, " + u.getSegment(5).defaultSpacing + ", 6.0, " + u.getSegment(7).defaultSpacing + "]");
    }
}
