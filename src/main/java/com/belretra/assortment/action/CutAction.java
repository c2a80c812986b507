/*
 * Copies the focused table's selection, then runs fillSelection inside one undo group labelled
 * with the localized id + ".undo.text", so a single undo reverts that step. The copy happens
 * outside the group, and nothing happens without a focused table.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;

import esign.EditUndoManager;

import java.awt.event.ActionEvent;

public class CutAction extends AbstractMenuAction {
    
    public CutAction(String id) {
        super(id);
    }

    public final void actionPerformed(ActionEvent e) {
        AbstractAssortmentTable table = DefaultAssortmentApp.instance.focusedTable;
        if (table != null) {
            table.performCopy(e);
            EditUndoManager undoManager = DefaultAssortmentApp.instance.undoManager;
            undoManager.beginUpdate();
            table.fillSelection();
            undoManager.endUpdate(Utilities.localize(getId() + ".undo.text"));
        }
    }
}
