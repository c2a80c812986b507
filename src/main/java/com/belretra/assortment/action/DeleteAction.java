/*
 * Runs the focused table's fillSelection inside one undo group labelled with the localized id +
 * ".undo.text", so a single undo reverts it. Unlike cutting, nothing is copied first; without a
 * focused table nothing happens.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;

import esign.EditUndoManager;

import java.awt.event.ActionEvent;

public class DeleteAction extends AbstractMenuAction {
    
    public DeleteAction(String id) {
        super(id);
    }

    public final void actionPerformed(final ActionEvent e) {
        AbstractAssortmentTable table = DefaultAssortmentApp.instance.focusedTable;
        if (table != null) {
            EditUndoManager undoManager = DefaultAssortmentApp.instance.undoManager;
            undoManager.beginUpdate();
            table.fillSelection();
            undoManager.endUpdate(Utilities.localize(getId() + ".undo.text"));
        }
    }
}
