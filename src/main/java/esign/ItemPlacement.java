/*
 * Pairs an installable item with a single outline ring of coordinates plus orientation flags that
 * are used when matching placements. The outline either comes from the first ring of a
 * PolygonRegion or is built from width and height.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;

public final class ItemPlacement {
    public InstallableItem item;
    public double width;
    public double height;
    private double[][] vertices;
    /**
     * Both flags default to true, and the polygon constructor leaves them that way.
     */
    public boolean mirrored = true;
    public boolean rotated = true;

    public ItemPlacement(InstallableItem item, PolygonRegion coordinates) {
        this.item = item;
        this.vertices = coordinates.toCoordinateArrays()[0];
    }

    public ItemPlacement(InstallableItem item, double width, double height, boolean mirrored) {
        this.item = item;
        this.width = width;
        this.height = height;
        this.mirrored = mirrored;
        this.updateVertices();
    }

    public ItemPlacement(InstallableItem item, double width, double height, boolean mirrored, boolean rotated) {
        this.item = item;
        this.width = width;
        this.height = height;
        this.mirrored = mirrored;
        this.rotated = rotated;
        this.updateVertices();
    }

    private void updateVertices() {
        // Flat array with width at indices 3 and 5 and height at indices 4 and 6, which are the
        // slots setHeight rewrites.
        this.vertices = new double[][]{{0.0D, 0.0D, 0.0D, this.width, this.height, this.width, this.height, 0.0D}};
    }

    public final boolean matches(InstallableItem item, boolean mirrored, boolean rotated) {
        boolean nameMatches = this.item.getName().equals(item.getName());
        // Items with no rows match on name alone; otherwise both flags must be equal as well.
        if (item.getRowCount() == 0) {
            return nameMatches;
        } else {
            return nameMatches && this.mirrored == mirrored && this.rotated == rotated;
        }
    }

    public final String getItemId() {
        return this.item.getName();
    }

    public final void setHeight(double height) {
        this.height = height;
        this.vertices[0][4] = height;
        this.vertices[0][6] = height;
    }
}
