/*
 * Lets the user edit the shared price scale model in PriceScaleDialog and records the result as
 * one undoable step. It first gathers every PriceScale value found in price-scale columns across
 * all tables and passes that set to the dialog. PriceScalesUndoAction takes two copies of the live
 * model before the dialog and two after it. It then compares the pre-edit copies with the live
 * model to see whether anything changed. If the dialog was canceled, it rolls the live model back
 * from those copies. The undo manager update opened before the dialog is closed on every path,
 * either by posting the edit or by decrementing the update.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.PriceScaleColumnFactory.PriceScaleCellParser;
import com.belretra.assortment.PriceScaleModel;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.PriceScaleDialog;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;

import esign.EditUndoManager;
import esign.PriceScale;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class EditPriceScalesAction extends AbstractMenuAction {

    public EditPriceScalesAction(String key) {
        super(key);
    }

    /**
     * The after-snapshot is taken as soon as dialog.open() returns.
     */
    public final void actionPerformed(ActionEvent e) {
        final AssortmentManager manager = (AssortmentManager) DefaultAssortmentApp.instance;
        // collect price scales that are already used in the table
        final Set activeAtStart = new HashSet();
        AbstractAssortmentTable[] tables = manager.getTables();
        for (int i = 0; i < tables.length; i++){
            AssortmentTableModel model = tables[i].getAssortmentModel();
            for (int col = 0; col < model.getColumnCount(); col++){
                AssortmentTableColumn column = model.getColumn(col);
                // Only columns whose cell parser is a PriceScaleCellParser are scanned. Each of
                // their cells is cast to PriceScale, and the HashSet keeps one entry per distinct
                // value across all tables.
                if (column.cellParser instanceof PriceScaleCellParser){
                    for (int row = 0; row < model.getRowCount(); row++){
                        PriceScale ps = (PriceScale)model.getValueAt(row, col);
                        activeAtStart.add(ps);
                    }
                }
            }
        }

        final EditUndoManager editUndoManager = manager.undoManager;
        // Every path below closes this update: endUpdate when an edit is posted, and
        // decrementUpdate otherwise.
        editUndoManager.beginUpdate();
        PriceScalesUndoAction undoAction =
                new PriceScalesUndoAction(this, manager.priceScaleModel);
        // The dialog receives the live model itself, so these copies are the only record of the
        // pre-edit state.
        undoAction.captureBeforeEdit();
        PriceScaleDialog dialog = new PriceScaleDialog(manager.frame,
                manager.priceScaleModel, activeAtStart);
        dialog.open();
        undoAction.captureAfterEdit();
        // There are three outcomes. If the model changed and was kept, the edit is posted. If it
        // changed but was canceled, the live model is rolled back and nothing is posted. If it is
        // unchanged, nothing is posted, whether or not the dialog was canceled.
        boolean result = true;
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
            // The undo label comes from the resource key formed from the action id plus
            // ".undo.text".
            editUndoManager.endUpdate(getString(getId() + ".undo.text"));
        } else {
            editUndoManager.decrementUpdate();
        }
    }

    /**
     * Undoable edit that holds the live price scale model and two pairs of snapshots, one taken
     * before the dialog and one after. Each pair is made by copyTo with the flag false and then
     * true.
     */
    public static class PriceScalesUndoAction extends AbstractUndoableEdit {
        public PriceScaleModel model;
        public PriceScaleModel undoModelA, undoModelB;
        public PriceScaleModel redoModelA, redoModelB;

        public PriceScalesUndoAction(EditPriceScalesAction action, PriceScaleModel model) {
            this.model = model;
        }

        /**
         * Must run before the dialog opens, because hasChanges and undo both read these two
         * copies.
         */
        public final void captureBeforeEdit(){
            undoModelA = new PriceScaleModel(false);
            model.copyTo(undoModelA, false);
            undoModelB = new PriceScaleModel(false);
            model.copyTo(undoModelB, true);
        }

        /**
         * Must run after the dialog closes, because redo rebuilds the live model from these
         * copies.
         */
        public final void captureAfterEdit(){
            redoModelA = new PriceScaleModel(false);
            model.copyTo(redoModelA, false);
            redoModelB = new PriceScaleModel(false);
            model.copyTo(redoModelB, true);
        }

        public final boolean hasChanges(){
            // True when either pre-edit copy no longer has the same items as the live model, as
            // judged by sameItemsAs.
            return !(undoModelA.sameItemsAs(model) && undoModelB.sameItemsAs(model));
        }

        /**
         * Restores pre-edit  state.
         */
        public final void restoreBeforeState(){
            // Rebuilds the live combo model in undoModelA's order, using A's own objects as the live
            // elements. Each of them takes back the content of the B copy at the same index, so B
            // needs at least as many elements as A.
            DefaultComboBoxModel comboModel = model.comboModel;
            DefaultComboBoxModel comboModelA = undoModelA.comboModel;
            DefaultComboBoxModel comboModelB = undoModelB.comboModel;
            comboModel.removeAllElements();
            for (int i = 0; i < comboModelA.getSize(); i++){
                PriceScale priceScaleA = (PriceScale)comboModelA.getElementAt(i);
                PriceScale priceScaleB = (PriceScale)comboModelB.getElementAt(i);
                priceScaleA.copyFrom(priceScaleB);
                comboModel.addElement(priceScaleA);
            }
        }

        @Override
        public final void undo() throws CannotUndoException {
            // super.undo() throws CannotUndoException when the edit cannot be undone, and it does
            // so before the live model is touched.
            super.undo();
            // copy original items back to list being edited
            restoreBeforeState();
        }

        @Override
        public final void redo() throws CannotRedoException {
            // super.redo() throws CannotRedoException when the edit cannot be redone, leaving the
            // live model as it is.
            super.redo();
            // copy edited items to list being edited
            DefaultComboBoxModel comboModel = model.comboModel;
            DefaultComboBoxModel comboModelA = redoModelA.comboModel;
            DefaultComboBoxModel comboModelB = redoModelB.comboModel;
            // Same rebuild as restoreBeforeState but from the after-dialog copies. redoModelA
            // supplies the element objects and redoModelB their content, so redoModelB must have
            // at least as many elements as redoModelA.
            comboModel.removeAllElements();
            for (int i = 0; i < comboModelA.getSize(); i++){
                PriceScale priceScaleA = (PriceScale)comboModelA.getElementAt(i);
                PriceScale priceScaleB = (PriceScale)comboModelB.getElementAt(i);
                priceScaleA.copyFrom(priceScaleB);
                comboModel.addElement(priceScaleA);
            }
        }

        @Override
        public final void die() {
          // Drops this edit's references to the live model and to all four snapshots.
          model = null;
          undoModelA = null;
          undoModelB = null;
          redoModelA = null;
          redoModelB = null;
      }
    }

}
