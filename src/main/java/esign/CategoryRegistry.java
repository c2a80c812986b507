package esign;

/**
 * The register of a category tree: it knows each category by key, the keys of
 * its subcategories and the keys of the items linked to it. Category nodes
 * report the children added to and removed from them.
 */
public abstract class CategoryRegistry
{
    /** The root category. */
    public TreeNode4 root;

    /** @return the category of that key, or null */
    public abstract TreeNode4 get(Category key);

    /** Adds a category, with the categories below it, under a parent; false if it is there already. */
    public abstract boolean addChild(Category parentKey, TreeNode4 child);

    /** Detaches a category, with the categories below it, from its parent; false if it has none. */
    public abstract boolean removeFromParent(Category key);

    /** Links one item to a category; false if the category is unknown or the item linked already. */
    public abstract boolean link(Category key, Identifier item);

    /** Links items (Identifier) to a category. */
    public abstract void linkAll(Category key, java.util.List items);

    /** Unlinks one item from a category; false if it was not linked. */
    public abstract boolean unlink(Category key, Identifier item);

    /** @return the keys of the items linked to the category, or null if it is unknown */
    public abstract Identifier[] childKeyArray(Category key);

    /** @return the keys of the categories the item is linked to, in category order */
    public abstract Identifier[] getDependents(Identifier item);

    /**
     * @param key category key
     * @return the number of items linked to the category, -1 for an unknown one
     */
    public abstract int childCount(Category key);

    /**
     * @param key category key
     * @param from index of the first item, inclusive
     * @param to index of the last item, inclusive
     * @return the keys of the items linked to the category, in link order
     */
    public abstract Identifier[] dependentKeysInRange(Category key, int from, int to);

    /**
     * @param key category key
     * @return the number of subcategories, -1 for an unknown category
     */
    public abstract int getLevel(Category key);

    /**
     * @param key category key
     * @param from index of the first subcategory, inclusive
     * @param to index of the last subcategory, inclusive
     * @return the keys of the subcategories, in child order
     */
    public abstract Identifier[] childKeysInRange(Category key, int from, int to);

    /**
     * Registers a category and all categories below it.
     * @param category the category added to the tree
     */
    public abstract void addCategory(TreeNode4 category);

    /**
     * Unregisters a category and all categories below it.
     * @param category the category removed from the tree
     */
    public abstract void removeCategory(TreeNode4 category);

    /**
     * @return the parent category of a category, or null for the root or an unknown key
     */
    public abstract TreeNode4 parent(Category key);
}
