package esign;

/**
 * A source of catalogue items, looked up by key.
 */
public interface ItemSource
{
    /**
     * @param key the item key
     * @return the item of that key, or null
     */
    public NumericValue get(Identifier key);
}
