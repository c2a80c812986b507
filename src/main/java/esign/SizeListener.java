package esign;

/**
 * A geometry that follows a zoom and a shift of its view.
 */
public interface SizeListener {

    /**
     * Scales the geometry by the given factor.
     */
    public void setScale(double scale);

    /**
     * Shifts the geometry by the given amounts.
     */
    public void setSize(int width, int height);
}
