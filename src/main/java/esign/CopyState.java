/*
 * Carries geometry, style and scale, and copies them into another instance.
 */
package esign;

public final class CopyState {
    public ItemBinding geometry;
    public Vector2d style;
    public double scale;

    public final void copyTo(CopyState c, boolean copy) {
        ItemBinding g = this.geometry;
        // With copy false the target shares this geometry object; with copy true it gets its own
        // copy.
        if (g != null && copy) {
            g = new ItemBinding();
            this.geometry.copyTo(g);
        }
        c.geometry = g;
        c.style = this.style == null ? null : new Vector2d(this.style);
        c.scale = this.scale;
    }
}
