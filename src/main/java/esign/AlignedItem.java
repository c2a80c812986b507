package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.parquet.pattern.InstallableItem;

import java.io.File;

/**
 * A catalogue item laid in a pattern, with the texture it is shown with. Its sizes are the item's
 * properties, which the catalogue keeps in millimetres, in metres, as the pattern lays: getWidth is
 * the "length", getPrice the "width" (as the pattern code reads them), and getHeight and getDepth,
 * the shortest and longest length, are the length too.
 */
public final class AlignedItem implements InstallableItem {
    /** The catalogue item. */
    public NumericValue numericValue;
    /** Its texture, or null. */
    public Texture texture;
    /** The textures the texture comes from, or null. */
    public TextureDatabase textureDatabase;

    public AlignedItem(NumericValue numericValue, Texture texture, TextureDatabase textureDatabase) {
        this.numericValue = numericValue;
        this.texture = texture;
        this.textureDatabase = textureDatabase;
    }

    /** @return the item's key name */
    public final String getName() {
        return numericValue.getKey().name;
    }

    /** @return the catalogue item */
    public final Object getData() {
        return numericValue;
    }

    public final double getWidth() {
        return size("length");
    }

    public final double getHeight() {
        return getWidth();
    }

    public final double getDepth() {
        return getWidth();
    }

    public final double getPrice() {
        return size("width");
    }

    /** @return the item's display name */
    public final String getDescription() {
        return numericValue.getTitle();
    }

    /** @return no geometry files */
    public final String[] listEntries(File geometryDirectory) {
        return new String[0];
    }

    public final int getRowCount() {
        return 1;
    }

    public final int getColumnCount() {
        return 1;
    }

    /** A size property in metres, given in millimetres as a number or its text; 0 when it is missing. */
    private double size(String name) {
        final Object value = numericValue.getProperty(name);
        return (value instanceof Number ? ((Number) value).doubleValue()
            : value != null ? Double.parseDouble(value.toString()) : 0.0) / 1000;
    }
}
