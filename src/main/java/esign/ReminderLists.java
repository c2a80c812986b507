/*
 * Holds BarRemainder entries in four lists indexed by barKind, each kept sorted by ascending
 * usableRemainder. addEntry inserts an entry, and takeEntry finds the first fit and may remove it.
 * accumulate adds every stored area into the totals array supplied by the caller, so each further
 * call adds the same entries again.
 */
package esign;

import com.belretra.util.Log;

import java.util.Enumeration;
import java.util.Vector;

public final class ReminderLists {
    private Vector[] lists;
    public double[] totals;

    public ReminderLists(double[] totals) {
        // barKind and targetListNumber must be 0 to 3.
        this.lists = new Vector[4];
        this.totals = totals;
        for (int i = 0; i < this.lists.length; i++) {
            this.lists[i] = new Vector();
        }
    }

    public final void addEntry(BarRemainder reminder) {
        String logInfo = reminder.usableBorder == 2 ? " (für linken Rand)" : " (für rechten Rand)";
        if (Log.isEnabled(8L)) {
            Log.debug("    Addiere " + (float)reminder.usableRemainder + logInfo + " zu Liste " + reminder.barKind);
        }
        int i = 0;
        Enumeration elements = this.lists[reminder.barKind].elements();
        while (elements.hasMoreElements()) {
            BarRemainder listEntry = (BarRemainder)elements.nextElement();
            // The strict comparison puts a new entry after equal ones: adding 3 to [2, 5, 5] lands
            // at index 1, while adding 5 appends.
            if (reminder.usableRemainder < listEntry.usableRemainder) {
                this.lists[reminder.barKind].insertElementAt(reminder, i);
                return;
            }
            ++i;
        }
        this.lists[reminder.barKind].addElement(reminder);
    }

    /**
     * Each list is ascending, so the match is the smallest remainder within range. A value of -1
     * disables min or max, and border 0 accepts either side. Returns null when nothing fits.
     */
    public final BarRemainder takeEntry(int targetListNumber, double min, double max, boolean remove, int borderLeftOrRight) {
        int i = 0;
        Enumeration elements = this.lists[targetListNumber].elements();
        while (elements.hasMoreElements()) {
            BarRemainder listEntry = (BarRemainder)elements.nextElement();
            if ((min == -1.0 || listEntry.usableRemainder >= min) && (max == -1.0 || listEntry.usableRemainder <= max) && (borderLeftOrRight == listEntry.usableBorder || borderLeftOrRight == 0)) {
                String logInfo = " (wird NICHT entfernt)";
                if (remove) {
                    // The element is removed during enumeration, but the method returns right
                    // after.
                    this.lists[targetListNumber].removeElementAt(i);
                    logInfo = "";
                }
                if (Log.isEnabled(8L)) {
                    Log.debug("    Hole " + (float)listEntry.usableRemainder + " aus Liste " + listEntry.barKind + logInfo);
                }
                return listEntry;
            }
            ++i;
        }
        return null;
    }

    public final void accumulate() {
        // totals needs at least four slots.
        for (byte i = 0; i < 4; i++) {
            Enumeration e = this.lists[i].elements();
            while (e.hasMoreElements()) {
                BarRemainder item = (BarRemainder)e.nextElement();
                this.totals[i] += item.area;
                if (Log.isEnabled(8L)) {
                    Log.debug("adding blend:" + item.area + "reminderList Nr: " + i);
                }
            }
        }
    }

}
