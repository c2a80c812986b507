package esign;

/**
 * Puts the content read from a catalogue file into a catalogue. While
 * {@link CatalogManager#loader} is set, it takes the place of
 * {@link CatalogManager#applyContainer}.
 */
public interface CatalogLoader
{
    /**
     * @param catalog the catalogue being loaded
     * @param result the products, categories and item lists read from the file
     */
    public void load(CatalogManager catalog, ObjectCollection result);
}
