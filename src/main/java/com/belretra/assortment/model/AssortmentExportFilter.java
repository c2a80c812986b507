package com.belretra.assortment.model;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.eda.EdaConstants;

import java.util.HashSet;

/**
 * An object to hold the export filters.
 */
public class AssortmentExportFilter implements AssortmentConstants, EdaConstants {
    /**
     * Mode 0 is full export, 1 is filtering and 2 is released only. Any other value makes all
     * three mode checks false.
     */
    private int mode = 0;
    private boolean hasChangeFilter;
    private String changeFilter;
    private boolean hasPriceFilter;
    private String priceFilter;
    public HashSet excludedRows = null;
    
    public AssortmentExportFilter() {
        this(0, null, null);
    }
    
    public AssortmentExportFilter(int mode, String changeFilter, String priceFilter) {
        this.mode = mode;
        // A null filter and the string "none" both mean no filter. The stored value is normalised
        // to "none" in both cases.
        this.hasChangeFilter = changeFilter != null && !"none".equals(changeFilter);
        this.changeFilter = hasChangeFilter ? changeFilter : "none";
        this.hasPriceFilter = priceFilter != null && !"none".equals(priceFilter);
        this.priceFilter = hasPriceFilter ? priceFilter : "none";
    }
    
    /**
     * Returns whether filter mode is active.
     */
    public final boolean isFiltering() {
        return mode == 1;
    }
    
    /**
     * Returns whether full export mode is active.
     */
    public final boolean isFullExport() {
        return mode == 0;
    }
    
    /**
     * Returns whether released only mode is active.
     */
    public final boolean isReleasedOnly() {
        return mode == 2;
    }
    
    /**
     * Returns whether the changed filter has been selected.
     */
    public final boolean isChangeFilter() {
        // This is true only for the exact, case-sensitive value "changed".
        return hasChangeFilter && "changed".equals(changeFilter);
    }
    
    /**
     * Returns whether the price filter has been selected.
     */
    public final boolean isPriceFilter() {
        return hasPriceFilter && "price".equals(priceFilter);
    }
    
    /**
     * Returns whether the given row has been excluded.
     */
    public final boolean isExcluded(TableRow row) {
        // A null set means no row is excluded. Lookup relies on TableRow equality.
        return excludedRows != null && excludedRows.contains(row);
    }
}
