package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.TableColumnViewDialog;

import java.awt.event.ActionEvent;

public class TableColumnViewAction extends AbstractMenuAction {

    /**
     * Creates new instance of TableColumnViewAction.
     *
     * @param key The resource key.
     */
    public TableColumnViewAction(String key) {
        super(key);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        // Opens the column view dialog over the main frame. No undo update is started here.
        TableColumnViewDialog dialog =
            new TableColumnViewDialog(DefaultAssortmentApp.instance.frame);
        dialog.show();
    }
}
