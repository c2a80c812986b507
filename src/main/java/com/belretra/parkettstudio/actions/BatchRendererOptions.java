package com.belretra.parkettstudio.actions;

import esign.FilterGroup;
import esign.NumericValue;

/**
 * Options of a gallery batch run: the filter tree that picks the items to render and gives
 * each its pattern, interior variant and scale, and where the rendered images go.
 */
public abstract class BatchRendererOptions {

    /**
     * Directory the rendered images are copied to; null or empty copies nothing.
     */
    public String directory;

    /**
     * Appended to an item's key to name its image file; null appends nothing.
     */
    public String suffix;

    /**
     * Adds a top-level group of the filter tree.
     *
     * @param group group that has no parent
     */
    public abstract void addGroup(FilterGroup group);

    /**
     * Returns the settings (pattern name, variant, scale) that the filter tree gives an item.
     *
     * @param item catalogue item
     * @return the settings, or null when the item is not to be rendered
     */
    public abstract FilterGroup matchGroup(NumericValue item);
}
