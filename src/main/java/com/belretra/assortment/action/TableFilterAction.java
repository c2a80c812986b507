package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.TableFilterDialog;

import java.awt.event.ActionEvent;

public class TableFilterAction extends AbstractMenuAction {

    /**
     * Creates new instance of TableFilterAction.
     *
     * @param key The resource key.
     */
    public TableFilterAction(String key) {
        super(key);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        // Opens the table filter dialog over the main frame. No undo update is started here.
        TableFilterDialog dialog =
            new TableFilterDialog(DefaultAssortmentApp.instance.frame);
        dialog.show();
    }
}
