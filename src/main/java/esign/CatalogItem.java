package esign;

/**
 * An entry of the catalogue: a product, category or value, found by its key.
 */
public interface CatalogItem
{
    /**
     * @return the unique key of the item
     */
    public Identifier getKey();

    /**
     * @return the display name of the item
     */
    public String getName();

    /**
     * @param i 0 for the short, 1 for the long description
     * @return the description text
     */
    public String getDescription(int i);

    /**
     * @param i 0 or 1
     * @return the path of that image, relative to the gallery
     */
    public String getImage(int i);

    /**
     * @param name property name
     * @return the property's value, or null
     */
    public Object getProperty(String name);
}
