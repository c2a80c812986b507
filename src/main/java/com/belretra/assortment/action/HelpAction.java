package com.belretra.assortment.action;

import com.belretra.util.Log;
import com.belretra.util.Utilities;

import java.awt.event.ActionEvent;
import java.io.IOException;

public class HelpAction extends AbstractMenuAction {

    /**
     * Constructor.
     *
     * @param key The resource key.
     */
    public HelpAction(String key) {
        super(key);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        // The document name comes from the resource key plus ".file". A launch failure is only
        // logged and never reaches the caller.
        String fileName = getString(getId() + ".file");
        try {
            Utilities.launchDocument(fileName);
        } catch (IOException exception) {
            Log.severe(exception);
        }
    }
}
