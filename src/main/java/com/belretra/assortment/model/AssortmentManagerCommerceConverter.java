/*
 * Maps the file name "ServiceTable" to a new ServiceItemsConverter and defers every other name to
 * the superclass. Any converter found by findConverter has its colors loaded from the manager
 * application's configuration before it is returned.
 */
package com.belretra.assortment.model;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.DefaultAssortmentApp;

/**
 * Commerce converter for the manager application, adding the service table converter.
 */
public class AssortmentManagerCommerceConverter extends AssortmentCommerceConverter {
    @Override
    public final CommerceConverter getConverter(String filename) {
        if (filename.equals("ServiceTable")) {
            return new ServiceItemsConverter();
        }
        return super.getConverter(filename);
    }
    
    @Override
    public final CommerceConverter findConverter(String filename) {
        CommerceConverter converter = super.findConverter(filename);
        if (converter != null) {
            // The cast requires the running application instance to be an AssortmentManager; any
            // other instance type throws ClassCastException here.
            converter.loadColors(((AssortmentManager)
                                  DefaultAssortmentApp.instance).config);
        }
        
        return converter;
    }
}
