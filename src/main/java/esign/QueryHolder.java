package esign;

import java.util.List;

/**
 * A stored product query that a node of the accessory selection can hold in
 * place of a category: selecting the node shows the products it yields.
 */
public interface QueryHolder
{
    /**
     * @return the product items of the query
     */
    public List getProductItems();
}
