/*
 * Hands the copy to the focused table's performCopy together with the triggering event; with no
 * focused table the action does nothing.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.component.AbstractAssortmentTable;

import java.awt.event.ActionEvent;

public class CopyAction extends AbstractMenuAction {

    public CopyAction(String id) {
        super(id);
    }

    public final void actionPerformed(final ActionEvent e) {
        AbstractAssortmentTable table = DefaultAssortmentApp.instance.focusedTable;
        if (table != null) {
            table.performCopy(e);
        }
    }
}
