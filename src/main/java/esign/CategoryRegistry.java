package esign;

/**
 * The register of a category tree: it knows each category by key, the keys of
 * its subcategories and the keys of the items linked to it. Category nodes
 * report the children added to and removed from them.
 */
public interface CategoryRegistry
{
    /**
     * @param key category key
     * @return the number of items linked to the category, -1 for an unknown one
     */
    public int childCount(Category key);

    /**
     * @param key category key
     * @param from index of the first item, inclusive
     * @param to index of the last item, inclusive
     * @return the keys of the items linked to the category, in link order
     */
    public Identifier[] dependentKeysInRange(Category key, int from, int to);

    /**
     * @param key category key
     * @return the number of subcategories, -1 for an unknown category
     */
    public int getLevel(Category key);

    /**
     * @param key category key
     * @param from index of the first subcategory, inclusive
     * @param to index of the last subcategory, inclusive
     * @return the keys of the subcategories, in child order
     */
    public Identifier[] childKeysInRange(Category key, int from, int to);

    /**
     * Registers a category and all categories below it.
     * @param category the category added to the tree
     */
    public void addCategory(TreeNode4 category);

    /**
     * Unregisters a category and all categories below it.
     * @param category the category removed from the tree
     */
    public void removeCategory(TreeNode4 category);
}
