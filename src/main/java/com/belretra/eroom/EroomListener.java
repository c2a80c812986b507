package com.belretra.eroom;

import esign.PropertySink;

/**
 * Listener for progress bar monitor creation and model clearing.
 */
public interface EroomListener
{
	
    /**
     * Creates a {@link PropertySink} for a progress bar monitor.
     * @param supportsProgress whether the monitor supports progress reporting
     * @return the property sink for the new monitor
     */
    public PropertySink createProgressBarMonitor(boolean supportsProgress);

    /**
     * Notifies that the model has been cleared.
     */
    public void cleared();

}
