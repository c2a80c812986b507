package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.SynchronizeServerDialog;

import java.awt.event.ActionEvent;

public class SynchronizeServerAction extends AbstractMenuAction {

    /**
     * Constructor.
     *
     * @param key The resource key.
     */
    public SynchronizeServerAction(String key) {
        super(key);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        // Opens the server synchronization dialog over the main frame. No undo update is started
        // here.
        SynchronizeServerDialog dialog =
            new SynchronizeServerDialog(DefaultAssortmentApp.instance.frame);
        dialog.show();
    }
}
