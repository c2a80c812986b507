package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Remain bar list. Keeps left over bars, grouped by item, for later reuse.
 */
public final class RemainBarList {
    /**
     * Both maps are keyed by item id; each list keeps placements in insertion order.
     */
    private HashMap primaryBuckets = new HashMap();
    private HashMap secondaryBuckets = new HashMap();

    static {
        Logger.getLogger("com.belretra.parquet.RemainBarList");
    }

    /**
     * Add primary.
     */
    public final void addPrimary(ItemPlacement item) {
        // The first placement for an id creates that id's list.
        ArrayList list = (ArrayList) primaryBuckets.get(item.getItemId());
        if (list != null) {
            list.add(item);
            return;
        }
        list = new ArrayList();
        list.add(item);
        primaryBuckets.put(item.getItemId(), list);
    }

    /**
     * Add secondary.
     */
    public final void addSecondary(ItemPlacement item) {
        ArrayList list = (ArrayList) secondaryBuckets.get(item.getItemId());
        if (list != null) {
            list.add(item);
            return;
        }
        list = new ArrayList();
        list.add(item);
        secondaryBuckets.put(item.getItemId(), list);
    }

    /**
     * Hole die primaeren Vorraete.
     */
    public final ArrayList bucketFor(InstallableItem item) {
        // Only primary buckets are searched, keyed by getName(). This must equal getItemId() of
        // the stored placements to find anything.
        return (ArrayList) primaryBuckets.get(item.getName());
    }

    /**
     * Tue den Rest hinzu.
     */
    private void splitRemainder(double tolerance, double diff, ItemPlacement remain) {
        // Only a leftover longer than the tolerance is kept; it inherits width and mirrored flag
        // from the used piece.
        if (diff > tolerance) {
            // Falls wir einen Remain haben.
            ItemPlacement newRemain = new ItemPlacement(remain.item, remain.width, diff, remain.mirrored);
            addPrimary(newRemain);
        }
    }

    /**
     * Hole die naechste Strecke die mindestens so gross ist, und sage ob es eine gab.
     */
    public final boolean hasRemain(InstallableItem item, double minLength, double tolerance, int cuttingLoss, boolean mirror, int mode) {
        // This is not a pure check. takeRemain removes the chosen piece from its bucket and may
        // add a remainder.
        ItemPlacement remain = takeRemain(item, minLength, tolerance, cuttingLoss, mode, mirror, true);
        if (remain != null)
            return true;
        return false;
    }

    /**
     * Hole die naechste Strecke die mindestens so gross ist, und sage ob es eine gab.
     */
    public final boolean hasRemainStrict(InstallableItem item, double minLength, double tolerance, int cuttingLoss, boolean mirror, int mode, boolean match) {
        ItemPlacement remain = takeRemain(item, minLength, tolerance, cuttingLoss, mode, mirror, match);
        if (remain != null)
            return true;
        return false;
    }

    /**
     * Hole die naechste Strecke die mindestens so gross ist.
     */
    public final ItemPlacement takeRemain(InstallableItem item, double minLength, double tolerance, int cuttingLoss, int mode, boolean mirror, boolean match) {
        // Search the list whether or not there is an entry present.
        double rt = 1000000.0;
        // rt starts at 1,000,000, so any piece with a smaller positive excess can be chosen.
        ItemPlacement r = null;
        int position = -1;
        // A cutting loss of 2 disables reuse entirely.
        if (cuttingLoss == 2)
            return null;

        ArrayList list = bucketFor(item);
        if (list == null)
            return r;
        for (int i = 0; i < list.size(); i++) {
            ItemPlacement item2 = (ItemPlacement) list.get(i);
            // Verify that this item is accepted by the current
            // installation.

            if (item2.matches(item, mirror, match)) {
                // This is a best fit: the smallest positive excess wins, and ties keep the earlier
                // piece. Exact-length pieces (diff 0) are never chosen. Example: minLength 40 with
                // pieces of 100, 55 and 45 gives diffs 60, 15 and 5, so 45 is picked with rt 5.
                double diff = item2.height - minLength;
                if ((diff < rt) && (diff > 0.0)) {
                    rt = diff;
                    position = i;
                }
            }
        }
        // Hier haben wir das Item... jetzt nachsehen, ob wir
        // eventuell auch splitten wollen.
        if (position == -1)
            return null;
        // The stored object itself is trimmed and returned, not a copy.
        r = (ItemPlacement) list.get(position);
        // Verwende diese Leiste.
        switch (cuttingLoss) {
            case 0: {
                // The piece is cut to the requested length. The excess rt goes back as a new
                // primary piece unless mode is -1.
                r.setHeight(minLength);
                list.remove(position);
                if (mode != -1) {
                    splitRemainder(0.001, rt, r);
                }
                break;
            }
            // This is like case 0, but the remainder takes the mirror argument instead of the
            // piece's own flag.
            case 1: {
                r.setHeight(minLength);
                list.remove(position);
                if ((rt > 0.001) && (mode != -1)) {
                    ItemPlacement newRemain = new ItemPlacement(r.item, r.width, rt, mirror);
                    addPrimary(newRemain);
                }
                break;
            }
            case 3: {
                r.setHeight(minLength);
                list.remove(position);
                if ((rt > 0.001) && (mode != -1)) {
                    ItemPlacement newRemain = new ItemPlacement(r.item, r.width, rt, mirror);
                    addPrimary(newRemain);
                }
                break;
            }
            // Any other value removes the piece at full length and keeps no remainder.
            default: {
                list.remove(position);
                break;
            }
        }
        return r;
    }
}
