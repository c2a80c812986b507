package esign;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The L shape's model (SpringBalancer over SpanDistributor), which the room shape wizard sizes: a
 * new length spreads to the dependent segments and is reported to the room listeners, and a
 * length below a ranked inner segment is refused unless forced.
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
}
