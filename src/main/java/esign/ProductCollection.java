package esign;

import java.util.Iterator;

// collection of products, keyed by identifier
public final class ProductCollection implements ItemSource {

    // concrete store (= collection of products)
    public CatalogManager store;

    // instantiate product collection on store
    public ProductCollection(CatalogManager wrapper) {

        this.store = wrapper;
    }

    // number of products in collection
    public final int size() {

        return store.products.size();
    }

    // matching product, or NULL
    public final NumericValue get(Identifier key) {

        return (NumericValue)store.products.get(key);
    }

    // array of unique IDs of products within index range
    public final Identifier [] keysInRange(int left, int right) {

        // left and right are both inclusive, and order follows the key set iterator. Example: left
        // 2 and right 4 skip two keys and return three. right < left - 1 fails on a negative array
        // size, and a range past the end throws NoSuchElementException.
        Identifier [] array;

        // as many elements as range is wide
        array = new Identifier[right - left + 1];

        // walk hash map chain
        Iterator i = store.products.keySet().iterator();

        // skip existing elements
        for (int n = 0; n < left; n++)
            i.next();

        // add new elements to array
        for (int n = 0; n < array.length; n++)
            array[n] = (Identifier)i.next();

        return array;
    }

    // add product to collection
    public final void add(NumericValue product) {

        // check item type
        if ((product instanceof DecimalField2) == false) {

            // Only DecimalField2 instances are accepted. A null product also fails this check.
            throw new IllegalArgumentException(
                    "specified product " + product + " is not of the supported type ProductItemImpl");
        }

        // check for valid key
        Identifier key = product.getKey();

        // key valid?
        if (key.name == null || key.name.length() == 0) {

            // The key name must be non-null and non-empty.
            throw new IllegalArgumentException(
                    "product has no valid key: " + key);
        }

        // product for last key, if any
        Object put = store.products.put(key, product);

        // restore previous product
        if (put != null) {

            // A duplicate key puts the previous product back, so the map keeps the old entry and
            // no listeners are notified.
            store.products.put(key, put);
            throw new IllegalArgumentException("key already exists: " + key);
        }

        // notify model and listeners
        store.model.notifyAdded((DecimalField2)product);
    }

    // remove product from collection
    public final boolean remove(Identifier key) {

        DecimalField2 product = null;

        // Listeners are notified only when a product was actually removed.
        if ((product = (DecimalField2)store.products.remove(key)) != null)

            // notify model and listeners
            store.model.notifyRemoved(product);

        if (product != null) return true;

        return false;
    }
}
