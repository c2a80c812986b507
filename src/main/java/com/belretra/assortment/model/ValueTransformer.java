/*
 * A public class whose only member is a no-argument constructor.
 */
package com.belretra.assortment.model;

import java.util.ArrayList;

public class ValueTransformer {

    public ValueTransformer() {
        new ArrayList();
    }
    
}
