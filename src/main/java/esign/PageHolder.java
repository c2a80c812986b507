package esign;

/**
 * Holds an array of patterns and the index of the current one.
 *
 */
public interface PageHolder extends PatternSource {
    /**
     * @return the patterns.
     */
    Described[] getPages();

    /**
     * Index of the current pattern within the array from getPages.
     */
    int getPageIndex();

    void setPages(Described[] patterns);

    void setPageIndex(int index);
}
