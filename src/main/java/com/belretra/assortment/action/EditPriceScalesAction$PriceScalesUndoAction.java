package com.belretra.assortment.action;

import com.belretra.assortment.PriceScaleModel;

import esign.PriceScale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Keeps two copies of the price scale model from before the dialog and two from after it. The A
 * copy comes from copyTo with false, the B copy from copyTo with true.
 */
public class EditPriceScalesAction$PriceScalesUndoAction extends AbstractUndoableEdit {
    public PriceScaleModel model;
    public PriceScaleModel undoModelA, undoModelB;
    public PriceScaleModel redoModelA, redoModelB;
    
    public EditPriceScalesAction$PriceScalesUndoAction(EditPriceScalesAction action, PriceScaleModel model) {
        this.model = model;
    }

    public final void captureBeforeEdit(){
        undoModelA = new PriceScaleModel(false);
        model.copyTo(undoModelA, false);
        undoModelB = new PriceScaleModel(false);
        model.copyTo(undoModelB, true);
    }
    
    public final void captureAfterEdit(){
        redoModelA = new PriceScaleModel(false);
        model.copyTo(redoModelA, false);
        redoModelB = new PriceScaleModel(false);
        model.copyTo(redoModelB, true);
    }
    
    /**
     * Both pre-edit copies are compared with the live model, and a difference in either counts as
     * a change. captureBeforeEdit must have run first.
     */
    public final boolean hasChanges(){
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
        super.undo();
        // copy original items back to list being edited
        restoreBeforeState();
    }
    
    @Override
    public final void redo() throws CannotRedoException {
        super.redo();
        // copy edited items to list being edited
        DefaultComboBoxModel comboModel = model.comboModel;
        DefaultComboBoxModel comboModelA = redoModelA.comboModel;
        DefaultComboBoxModel comboModelB = redoModelB.comboModel;
        comboModel.removeAllElements();
        // Same rebuild as restoreBeforeState, driven by the snapshots taken after the dialog
        // closed.
        for (int i = 0; i < comboModelA.getSize(); i++){
            PriceScale priceScaleA = (PriceScale)comboModelA.getElementAt(i);
            PriceScale priceScaleB = (PriceScale)comboModelB.getElementAt(i);
            priceScaleA.copyFrom(priceScaleB);
            comboModel.addElement(priceScaleA);
        }
    }
    
    @Override
    public final void die() {
      // Releases the model and all snapshots so they can be collected once the undo manager drops
      // this edit.
      model = null;
      undoModelA = null;
      undoModelB = null;
      redoModelA = null;
      redoModelB = null;
  }
}
