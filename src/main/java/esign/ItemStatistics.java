/*
 * Tallies PatternShape results for one installable item. The constructor takes the item, the flags
 * and the counter size from a first shape, and records that shape. Each later record call adds the
 * shape's footprint to elapsed or idle time. It also bumps the accepted or rejected count and a
 * per-priority count.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;

public final class ItemStatistics {
    public InstallableItem item;
    public int acceptedCount = 0;
    public int rejectedCount = 0;
    private boolean succeeded;
    public boolean reusable = false;
    public double elapsedTime = 0.0;
    public double idleTime = 0.0;
    private int[] countsByIndex;

    public ItemStatistics(PatternShape shape) {
        InstallableItem instItem = shape.installItem;
        boolean found = shape.isHidden();
        if (instItem != null) {
            this.item = instItem;
            instItem.getRowCount();
        }
        this.reusable = shape.locked;
        this.succeeded = found;
        // There is one counter per group index; a shape whose priority is outside 0 to group − 1
        // makes record throw ArrayIndexOutOfBoundsException.
        this.countsByIndex = new int[shape.group];
        for (int i = 0; i < shape.group; ++i) {
            this.countsByIndex[i] = 0;
        }
        this.record(shape);
    }

    public final void record(PatternShape shape) {
        if (shape.visible) {
            this.addElapsed(shape.getFootprint());
            ++this.acceptedCount;
        } else {
            this.addIdle(shape.getFootprint());
            ++this.rejectedCount;
        }
        this.countsByIndex[shape.priority]++;
    }

    public final int wasSuccessful() {
        return this.succeeded ? 1 : 0;
    }

    public final void addElapsed(double units) {
        this.elapsedTime += units;
    }

    public final void addIdle(double units) {
        this.idleTime += units;
    }

    public final int[] getCountsByIndex() {
        // Returns a copy, so callers cannot change the stored counts.
        return this.countsByIndex.clone();
    }
}
