package esign;

/**
 * Represents an extended indexed face set element interface declaring visual
 * properties
 */
public interface IndexedFaceSet2 extends ShapeHolder
{
    /**
     * Returns the fill color and the texture coordinates
     *
     * @return the fill color and the texture coordinates
     */
    public TexCoords getFill();

    /**
     * Returns the opacity factor
     *
     * @return the opacity factor
     */
    public float getOpacity();

    /**
     * Returns the dash pattern
     *
     * @return the dash pattern
     */
    public int[] getDashPattern();

    /**
     * Tests whether this object is visible or not
     *
     * @return {@code true} if this object is visible, {@code false} if hidden
     */
    public boolean isVisible();

    /**
     * Tests whether this object is selected or not
     *
     * @return {@code true} if this object is selected, {@code false} otherwise
     */
    public boolean isSelected();

    /**
     * Sets the fill color
     *
     * @param fill the new fill as a color and associated texture coordinates
     */
    public void setFill(TexCoords fill);

    /**
     * Sets the stroke color
     *
     * @param stroke the new stroke as a color and associated texture coordinates
     */
    public void setStroke(TexCoords stroke);

    /**
     * Sets the dash pattern
     *
     * @param pattern the new dash pattern
     */
    public void setDashPattern(int[] pattern);

    /**
     * Sets the visibility
     *
     * @param visible the new visibility flag value
     */
    public void setVisible(boolean visible);
}
