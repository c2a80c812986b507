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
            && com.belretra.util.Utilities.equalsSafe(sizeLink, other.sizeLink)
            && keepAspectRatio == other.keepAspectRatio && wholeNumberedSize == other.wholeNumberedSize
            && variableLength == other.variableLength && java.util.Arrays.equals(forms, other.forms);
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
        target.flags = flags.clone();
        target.condition = condition;
        target.sizeLink = sizeLink;
        target.keepAspectRatio = keepAspectRatio;
        target.wholeNumberedSize = wholeNumberedSize;
        target.variableLength = variableLength;
        target.forms = forms.clone();
    }

    /** true if an item must have the piece's aspect ratio (width to length). */
    public boolean keepAspectRatio;
    /** true if an item's length must be a whole multiple of its width. */
    public boolean wholeNumberedSize;
    /** true if an item may come in varying lengths. */
    public boolean variableLength = true;
    /** The item forms the piece takes, by index: 0 single boards, 1 mats. */
    public boolean[] forms = new boolean[] { true, true };

    /**
     * @return true if the piece takes items of that form (0 single boards, 1 mats)
     */
    public final boolean isItemFormSupported(int form) {
        return forms[form];
    }

    public final void setItemFormSupported(int form, boolean supported) {
        forms[form] = supported;
    }
}
