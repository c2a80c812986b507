package com.belretra.assortment.action;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.PriceScaleColumnFactory.PriceScaleCellParser;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.PriceScaleDialog;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;

import esign.EditUndoManager;
import esign.PriceScale;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * Opens the price scale dialog and records the result as one undoable step. Nothing is posted if
 * nothing changed. If the dialog was cancelled after making changes, they are rolled back first.
 */
public class EditPriceScalesAction extends AbstractMenuAction {

    public EditPriceScalesAction(String key) {
        super(key);
    }

    public final void actionPerformed(ActionEvent e) {
        final AssortmentManager manager = (AssortmentManager) DefaultAssortmentApp.instance;
        // collect price scales that are already used in the table
        final Set activeAtStart = new HashSet();
        AbstractAssortmentTable[] tables = manager.getTables();
        for (int i = 0; i < tables.length; i++){
            AssortmentTableModel model = tables[i].getAssortmentModel();
            for (int col = 0; col < model.getColumnCount(); col++){
                AssortmentTableColumn column = model.getColumn(col);
                if (column.cellParser instanceof PriceScaleCellParser){
                    for (int row = 0; row < model.getRowCount(); row++){
                        PriceScale ps = (PriceScale)model.getValueAt(row, col);
                        activeAtStart.add(ps);
                    }
                }
            }
        }

        final EditUndoManager editUndoManager = manager.undoManager;
        // On every path below this is matched by either endUpdate or decrementUpdate.
        editUndoManager.beginUpdate();
        EditPriceScalesAction$PriceScalesUndoAction undoAction =
                new EditPriceScalesAction$PriceScalesUndoAction(this, manager.priceScaleModel);
        // The snapshot has to be taken before the dialog opens, because the dialog is given the
        // same model the snapshots read and restore.
        undoAction.captureBeforeEdit();
        PriceScaleDialog dialog = new PriceScaleDialog(manager.frame,
                manager.priceScaleModel, activeAtStart);
        dialog.open();
        undoAction.captureAfterEdit();
        boolean result = true;
        // Changes made and then cancelled are restored and dropped. No changes means nothing is
        // posted, whichever way the dialog closed.
        if (undoAction.hasChanges()){
            if (dialog.hasBeenCanceled()){
                undoAction.restoreBeforeState();
                result = false;
            }
        } else {
            result = false;
        }
        if (result) {
            editUndoManager.postEdit(undoAction);
            editUndoManager.endUpdate(getString(getId() + ".undo.text"));
        } else {
            editUndoManager.decrementUpdate();
        }
    }

}
