package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A pattern definition: a named list of tile pieces (e0, e1, ...) with the rules that place them.
 */
public final class ElementList {
    /** The pieces, each a TilePiece. */
    public ArrayList children = new ArrayList();
    /** Name of the pattern type, tooltip, preview image, unit (maker) of the definition. */
    public String typeName, tooltip, format, unit;
    /** false while the pattern is not known to fit. */
    public boolean enabled = true;
    private boolean[] flags = new boolean[] { true, true };

    public final int childCount() {
        return children.size();
    }

    /**
     * Throws ClassCastException if the entry at index is not a TilePiece.
     */
    public final TilePiece getChild(int index) {
        return (TilePiece) children.get(index);
    }

    /**
     * Adds a piece; from then on its expressions see the pattern's pieces.
     */
    public final void addChild(TilePiece piece) {
        piece.parent = this;
        children.add(piece);
    }

    public final boolean getFlag(int i) {
        return flags[i];
    }

    public final void setFlag(int i, boolean flag) {
        flags[i] = flag;
    }

    /**
     * Copies this definition into target, replacing target's pieces with copies. Pieces that share
     * one settings object here share one in target too.
     */
    public final void copyFrom(ElementList target) {
        target.typeName = typeName;
        target.tooltip = tooltip;
        target.format = format;
        target.unit = unit;
        target.enabled = enabled;
        System.arraycopy(flags, 0, target.flags, 0, flags.length);
        target.children.clear();
        for (int i = 0; i < children.size(); i++) {
            final TilePiece copy = new TilePiece();
            copy.copyFrom(getChild(i));
            for (int j = 0; j < i; j++)
                if (getChild(j).settings == getChild(i).settings)
                    copy.settings = target.getChild(j).settings;
            target.addChild(copy);
        }
    }

    /**
     * @return true if other has the same values and pieces of the same sizes and places.
     */
    public final boolean equalsContent(ElementList other) {
        if (other == this)
            return true;
        if (!(Utilities.equalsSafe(typeName, other.typeName) && Utilities.equalsSafe(tooltip, other.tooltip)
                && Utilities.equalsSafe(format, other.format) && Utilities.equalsSafe(unit, other.unit)
                && enabled == other.enabled && Arrays.equals(flags, other.flags)
                && childCount() == other.childCount()))
            return false;
        for (int i = 0; i < childCount(); i++) {
            final TilePiece p0 = getChild(i), p1 = other.getChild(i);
            if (!(p0.settings.equalsSettings(p1.settings) && p0.origin.equals(p1.origin)
                    && p0.offset1.equals(p1.offset1) && p0.offset2.equals(p1.offset2) && p0.angle == p1.angle))
                return false;
        }
        return true;
    }

    /**
     * Finds the first earlier piece whose settings are equal by value; -1 if there is none.
     */
    public final int findEquivalentBefore(int index) {
        final PenSettings settings = getChild(index).settings;
        for (int i = 0; i < index; i++)
            if (settings.equalsSettings(getChild(i).settings))
                return i;
        return -1;
    }

    /**
     * Checks every piece's condition and size link against the current sizes.
     *
     * @param feedback gets a warning for each rule that fails; may be null
     * @return true if all rules hold
     */
    public final boolean checkConditions(LogSink feedback) {
        boolean result = true;
        for (int i = 0; i < children.size(); i++) {
            final TilePiece piece = getChild(i);
            final String[] rules = { piece.settings.condition, piece.settings.sizeLink };
            for (int r = 0; r < rules.length; r++) {
                if (rules[r] != null && piece.eval(rules[r]) == 0.0) {
                    result = false;
                    if (feedback != null)
                        feedback.logWarning("e" + i + ": " + rules[r]);
                }
            }
        }
        return result;
    }

    /**
     * Gives each piece the size of its item (length from getWidth, width from getHeight) and
     * checks the rules.
     *
     * @param items one item per piece; null entries leave the piece's size as it is
     * @param feedback gets the failed rules; may be null
     * @return true if all rules hold for these sizes
     */
    public final boolean evaluate(InstallableItem[] items, LogSink feedback) {
        for (int i = 0; i < children.size() && items != null && i < items.length; i++) {
            if (items[i] != null) {
                getChild(i).setLength(items[i].getWidth());
                getChild(i).setWidth(items[i].getHeight());
            }
        }
        return checkConditions(feedback);
    }
}
