package esign;

/**
 * Size and rules of a tile piece: its length and width, the flags the pattern sets on it and the
 * conditions (expressions over length, width and e0.length, e0.width, ...) its size must meet.
 * Pieces of one pattern may share one settings object, and then always have the same size.
 */
public final class PenSettings {
    /** Size of the piece. */
    public double length, width;
    /** Square tiles, boxed pieces, irregular lengths. */
    public boolean square, boxed, irregular;
    /** The piece's flags. */
    public boolean[] flags = new boolean[4];
    /** Condition that the size must meet, or null. */
    public String condition;
    /** Rule that links the size to another piece's size, or null. */
    public String sizeLink;

    /**
     * Clears all flags.
     */
    public final void clearFlags() {
        java.util.Arrays.fill(flags, false);
    }

    /**
     * Sets the flag at index i.
     */
    public final void setFlag(int i, boolean flag) {
        flags[i] = flag;
    }

    /**
     * Sets the condition that the size must meet.
     */
    public final void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * Sets the rule that links the size to another piece's size.
     */
    public final void setSizeLink(String sizeLink) {
        this.sizeLink = sizeLink;
    }

    /**
     * @return true if other has the same size, flags and rules.
     */
    public final boolean equalsSettings(PenSettings other) {
        return other == this || other != null && length == other.length && width == other.width
            && square == other.square && boxed == other.boxed && irregular == other.irregular
            && java.util.Arrays.equals(flags, other.flags)
            && com.belretra.util.Utilities.equalsSafe(condition, other.condition)
            && com.belretra.util.Utilities.equalsSafe(sizeLink, other.sizeLink);
    }

    /**
     * Copies the values of this settings object into target.
     */
    public final void copyTo(PenSettings target) {
        target.length = length;
        target.width = width;
        target.square = square;
        target.boxed = boxed;
        target.irregular = irregular;
        target.flags = (boolean[]) flags.clone();
        target.condition = condition;
        target.sizeLink = sizeLink;
    }
}
