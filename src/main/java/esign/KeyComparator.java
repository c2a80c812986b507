package esign;

/**
 * Compares CatalogItem objects by item key to sort a list by item.
 */
final public class KeyComparator
    extends OrderedComparator {
  /**
   * Compares two catalog objects by item key.
   * @param item1 The first object to compare.
   * @param item2 The second object to compare.
   * @return The result of comparing the item keys.
   */
  @Override
  final public int compareItems(CatalogItem item1, CatalogItem item2) {
    // Neither item may be null, because getItem is called on both.
    return compareNatural(item1.getKey(), item2.getKey());
  }
}
