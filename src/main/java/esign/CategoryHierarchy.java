package esign;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The category tree of a {@link CatalogManager}: a root category, every
 * category below it by key, and for each category the keys of the products
 * linked to it.
 */
public final class CategoryHierarchy extends CategoryRegistry {

    /** The catalogue this tree belongs to. */
    public CatalogManager catalog;

    /** Every category of the tree by key, the root included. */
    public HashMap categories;

    /** For each category key, the LinkedHashSet of the product keys linked to it. */
    public LinkedHashMap childKeys;

    /**
     * Creates an empty tree holding only the root.
     * @param catalog the catalogue this tree belongs to
     */
    public CategoryHierarchy(CatalogManager catalog) {
        this.catalog = catalog;
        initialize();
    }

    /**
     * Drops all categories and links and starts again with a new root.
     */
    public final void initialize() {
        categories = new HashMap();
        childKeys = new LinkedHashMap();
        root = new TreeNode4(Category.ROOT.name);
        addCategory(root);
    }

    /**
     * @param key category key
     * @return the category of that key, or null
     */
    public final TreeNode4 get(Category key) {
        return (TreeNode4) categories.get(key);
    }

    /**
     * Adds a category, with the categories below it, under a parent.
     * @param parentKey key of the parent category
     * @param child the new category
     * @return false if the child already has a parent or is there already
     * @throws IllegalArgumentException if the parent is unknown
     */
    public final boolean addChild(Category parentKey, TreeNode4 child) {
        TreeNode4 parent = get(parentKey);
        if (parent == null) {
            throw new IllegalArgumentException("unknown category: " + parentKey);
        }
        return parent.addChild(child);
    }

    /**
     * Links products to a category.
     * @param key category key
     * @param items the product keys (Identifier)
     * @throws IllegalArgumentException if the category is unknown
     */
    public final void linkAll(Category key, List items) {
        LinkedHashSet keys = (LinkedHashSet) childKeys.get(key);
        if (keys == null) {
            throw new IllegalArgumentException("unknown category: " + key);
        }
        keys.addAll(items);
    }

    /**
     * A new product is linked to no category yet, so nothing changes here.
     * @param product the product added to the catalogue
     */
    public final void notifyAdded(DecimalField2 product) {
    }

    /**
     * Unlinks a removed product from every category.
     * @param product the product removed from the catalogue
     */
    public final void notifyRemoved(DecimalField2 product) {
        for (Iterator i = childKeys.values().iterator(); i.hasNext(); ) {
            ((LinkedHashSet) i.next()).remove(product.key);
        }
    }

    /**
     * Links one product to a category.
     * @param key category key
     * @param item product key
     * @return false if the category is unknown or the product was linked already
     */
    public final boolean link(Category key, Identifier item) {
        LinkedHashSet keys = (LinkedHashSet) childKeys.get(key);
        return keys != null && keys.add(item);
    }

    public final boolean removeFromParent(Category key) {
        TreeNode4 category = get(key);
        return category != null && category.parent != null && category.parent.removeChild(category);
    }

    public final TreeNode4 parent(Category key) {
        TreeNode4 category = get(key);
        return category == null ? null : category.parent;
    }

    public final boolean unlink(Category key, Identifier item) {
        LinkedHashSet keys = (LinkedHashSet) childKeys.get(key);
        return keys != null && keys.remove(item);
    }

    public final Identifier[] getDependents(Identifier item) {
        Vector result = new Vector();
        for (Iterator i = childKeys.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            if (((LinkedHashSet) entry.getValue()).contains(item)) {
                result.add(entry.getKey());
            }
        }
        return (Identifier[]) result.toArray(new Identifier[result.size()]);
    }

    /**
     * @param key category key
     * @return the keys of the products linked to the category, or null if it is unknown
     */
    public final Identifier[] childKeyArray(Category key) {
        LinkedHashSet keys = (LinkedHashSet) childKeys.get(key);
        return keys == null ? null : (Identifier[]) keys.toArray(new Identifier[keys.size()]);
    }

    public final int childCount(Category key) {
        LinkedHashSet keys = (LinkedHashSet) childKeys.get(key);
        return keys == null ? -1 : keys.size();
    }

    public final Identifier[] dependentKeysInRange(Category key, int from, int to) {
        Object[] keys = ((LinkedHashSet) childKeys.get(key)).toArray();
        Identifier[] result = new Identifier[to - from + 1];
        System.arraycopy(keys, from, result, 0, result.length);
        return result;
    }

    public final int getLevel(Category key) {
        TreeNode4 category = get(key);
        return category == null ? -1 : category.getChildCount();
    }

    public final Identifier[] childKeysInRange(Category key, int from, int to) {
        Vector children = get(key).getChildren();
        Identifier[] result = new Identifier[to - from + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((TreeNode4) children.get(from + i)).key;
        }
        return result;
    }

    public final void addCategory(TreeNode4 category) {
        category.listener = this;
        categories.put(category.key, category);
        if (!childKeys.containsKey(category.key)) {
            childKeys.put(category.key, new LinkedHashSet());
        }
        Vector children = category.getChildren();
        for (int i = 0; i < children.size(); i++) {
            addCategory((TreeNode4) children.get(i));
        }
    }

    public final void removeCategory(TreeNode4 category) {
        category.listener = null;
        categories.remove(category.key);
        childKeys.remove(category.key);
        Vector children = category.getChildren();
        for (int i = 0; i < children.size(); i++) {
            removeCategory((TreeNode4) children.get(i));
        }
    }

    /**
     * @return the number of categories, the root included
     */
    public final int size() {
        return categories.size();
    }

    /**
     * @param left index of the first key
     * @param right index of the last key (inclusive)
     * @return the category keys from left to right, in the order of the category map
     */
    public final Identifier[] keysInRange(int left, int right) {
        Identifier[] array = new Identifier[right - left + 1];
        Iterator i = categories.keySet().iterator();
        for (int n = 0; n < left; n++)
            i.next();
        for (int n = 0; n < array.length; n++)
            array[n] = (Identifier) i.next();
        return array;
    }
}
