package com.belretra.license;

import java.util.EventObject;

/**
 * Event signalling that the activation state of the program has changed.
 */
final public class LicenseEvent extends EventObject {

    /**
     * Constructs a new event object origined by <tt>source</tt>.
     * @param source originating object
     */
    public LicenseEvent(Object source) {
        super(source);
    }
}
