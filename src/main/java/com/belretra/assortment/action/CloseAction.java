/*
 * Exits the application only when the app's confirmClose returns true; otherwise the action does
 * nothing and the application keeps running.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;

import java.awt.event.ActionEvent;

public class CloseAction extends AbstractMenuAction {

    public CloseAction(String id) {
        super(id);
    }

    public final void actionPerformed(final ActionEvent e) {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        boolean closeOk = app.confirmClose();
        if (closeOk) {
            app.exit();
        }
    }
}
