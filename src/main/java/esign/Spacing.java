/*
 * Holds a row and column count and a default spacing for a grid.
 */
package esign;

public final class Spacing
{

    public int rows, columns;
    public double defaultSpacing;

    public Spacing(double defaultGap, int columns)
    {
        // Starts at 4, then the given gap replaces it. The single-argument constructor keeps 4,
        // and rows stays 0 in both.
        defaultSpacing = 4;
        this.defaultSpacing = defaultGap;
        this.columns = columns;
    }

    public Spacing(int columns)
    {
        defaultSpacing = 4;
        this.columns = columns;
    }
}
