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
}
