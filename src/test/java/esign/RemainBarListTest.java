package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The leftover bars of a laying: kept by item, the best fitting one reused and cut, its rest kept
 * again.
 */
public class RemainBarListTest {

    private static ItemSnapshot board(String name, int rows) {
        final ItemSnapshot item = new ItemSnapshot(name);
        item.priority = rows;
        return item;
    }

    @Test
    public void theShortestLongerLeftoverIsReusedAndItsRestKept() {
        final ItemSnapshot oak = board("oak", 1);
        final RemainBarList remains = new RemainBarList();
        remains.addPrimary(new ItemPlacement(oak, 0.1, 1.00, false));
        final ItemPlacement fitting = new ItemPlacement(oak, 0.1, 0.55, false);
        remains.addPrimary(fitting);
        remains.addPrimary(new ItemPlacement(oak, 0.1, 0.45, true));
        remains.addPrimary(new ItemPlacement(board("beech", 1), 0.1, 0.41, false));

        // 0.45 is mirrored and 0.41 another item: 0.55 fits best, is cut to 0.40 and 0.15 is kept
        final ItemPlacement used = remains.takeRemain(oak, 0.40, 0.001, 0, 0, false, true);
        assertSame(fitting, used);
        assertEquals(0.40, used.height, 1e-9);
        final ArrayList left = remains.bucketFor(oak);
        assertEquals(3, left.size());
        final ItemPlacement rest = (ItemPlacement) left.get(2);
        assertEquals(0.15, rest.height, 1e-9);
        assertEquals(0.1, rest.width, 1e-9);

        // a leftover of exactly the length asked for is not taken
        assertNull(remains.takeRemain(oak, 1.00, 0.001, 0, 0, false, true));
        // an item without rows matches by name alone, so the mirrored 0.45 serves too
        assertTrue(remains.hasRemain(board("oak", 0), 0.42, 0.001, 0, true, -1));
        assertEquals(2, remains.bucketFor(oak).size());
    }

    @Test
    public void cuttingLossTwoReusesNothingAndOtherLossesKeepNoRest() {
        final ItemSnapshot oak = board("oak", 1);
        final RemainBarList remains = new RemainBarList();
        remains.addPrimary(new ItemPlacement(oak, 0.1, 0.8, false));
        assertFalse(remains.hasRemainStrict(oak, 0.3, 0.001, 2, false, 0, true));
        assertEquals(1, remains.bucketFor(oak).size());
        assertNull(remains.bucketFor(board("ash", 1)));

        // a loss without cutting takes the whole bar and keeps no rest
        final ItemPlacement used = remains.takeRemain(oak, 0.3, 0.001, 5, 0, false, true);
        assertEquals(0.8, used.height, 1e-9);
        assertTrue(remains.bucketFor(oak).isEmpty());
    }
}
