/*
 * Gathers identifiers reachable from a starting identifier in the catalog's category registry,
 * then maps each one to a NumericValue from the product list. Duplicates collapse in a HashSet, so
 * the order of the result is unspecified unless comparator is set before collectItems.
 */
package esign;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ItemCollector
{

    public ItemCollector(CatalogManager catalogmanager)
    {
        comparator = null;
        source = catalogmanager;
    }

    public final HashSet collectIds(Identifier id)
    {
        HashSet hashset = new HashSet();
        collectRecursive(source.model, id, hashset);
        return hashset;
    }

    public final List collectItems(Identifier id)
    {
        HashSet hashset = collectIds(id);
        ItemSource itemsource = source.productList;
        // The array is sized from the set, and Arrays.asList returns a fixed-size list backed by
        // that array.
        NumericValue items[] = new NumericValue[hashset.size()];
        int i = 0;
        for(Iterator iterator = hashset.iterator(); iterator.hasNext();)
        {
            Identifier key = (Identifier)iterator.next();
            items[i] = itemsource.get(key);
            i++;
        }

        if(comparator != null)
            Arrays.sort(items, comparator);
        return Arrays.asList(items);
    }

    public final void collectRecursive(CategoryRegistry registry, Identifier id, HashSet hashset)
    {
        // childCount bounds the dependent keys and getLevel bounds the child keys; a count of 3,
        // for example, requests the range 0 to 2. The starting id is added only if one of these
        // lookups returns it.
        int i = registry.childCount(id);
        if(i > 0)
        {
            Identifier aidentifier[] = registry.dependentKeysInRange(id, 0, i - 1);
            for(int j = aidentifier.length - 1; j >= 0; j--)
                hashset.add(aidentifier[j]);

        }
        int k = registry.getLevel(id);
        if(k > 0)
        {
            Identifier aidentifier1[] = registry.childKeysInRange(id, 0, k - 1);
            // Recursion stops at ids whose getLevel is 0 or less.
            for(int l = 0; l < k; l++)
                collectRecursive(registry, aidentifier1[l], hashset);

        }
    }

    public CatalogManager source;
    /**
     * Null until a caller sets it. While it is null, the items stay in set order.
     */
    public Comparator comparator;
}
