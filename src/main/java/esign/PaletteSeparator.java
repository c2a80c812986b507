package esign;

/**
 * Palette item: separator; items of this type within palette catalog
 * shall be used to segregate the whole catalog into particular
 * categories of items.
 * 
 */
public final class PaletteSeparator extends PaletteEntry {
    /**
     * Every separator is built with this same name and the registry name.
     */
    public static final Object SEPARATOR_NAME = "$Palette Separator";
    public PaletteSeparator() {
        this("");
    }
    public PaletteSeparator(String s) {
        super(ClassRegistry.registryName, "", SEPARATOR_NAME);
    }
}
