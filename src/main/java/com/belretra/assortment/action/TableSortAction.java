package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.TableSortDialog;

import java.awt.event.ActionEvent;

public class TableSortAction extends AbstractMenuAction {

    /**
     * Creates new instance of TableSortAction.
     *
     * @param key The resource key.
     */
    public TableSortAction(String key) {
        super(key);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        // Opens the table sort dialog over the main frame. No undo update is started here.
        TableSortDialog dialog =
            new TableSortDialog(DefaultAssortmentApp.instance.frame);
        dialog.show();
    }
}
