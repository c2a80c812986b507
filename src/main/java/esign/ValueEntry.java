/*
 * Pairs an integer index with a double value. The second constructor fills them from a Spacing's
 * columns and defaultSpacing.
 */
package esign;

public final class ValueEntry {
    public int index;
    public double value;

    public ValueEntry(final int index, final double value) {
        this.index = index;
        this.value = value;
    }

    public ValueEntry(final Spacing spacing) {
        this(spacing.columns, spacing.defaultSpacing);
    }
}
