package esign;

/**
 * A product of the catalogue: a keyed item with a value, a label, a title
 * and two description texts.
 */
public interface ProductItem extends NumericValue
{
    /**
     * @return the display title of the product
     */
    public String getTitle();

    /**
     * @param i 0 for the short, 1 for the long description
     * @return the description text
     */
    public String getDescription(int i);
}
