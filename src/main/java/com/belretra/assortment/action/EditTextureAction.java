/*
 * Edits the Texture in the focused table's selected cell through EditTextureDialog. When the
 * dialog is confirmed and the texture actually changed, it pushes the texture to TextureDatabase
 * and posts an undoable edit. The local TextureUndoAction keeps the live texture and clones taken
 * before and after the dialog, and hasChanges compares the two clones. The undo update is opened
 * only once a cell is known to be selected. Afterwards it is closed either by endUpdate with the
 * posted edit or by decrementUpdate.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.EditTextureDialog;

import esign.EditUndoManager;

import java.awt.event.ActionEvent;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class EditTextureAction extends AbstractMenuAction {

    public EditTextureAction(String key) {
        super(key);
    }

    public final void actionPerformed(ActionEvent e) {
        final DefaultAssortmentApp manager = DefaultAssortmentApp.instance;
        final EditUndoManager editUndoManager = manager.undoManager;
        final TextureDatabase textureDatabase = TextureDatabase.getInstance();
        AbstractAssortmentTable assortmentTable = manager.focusedTable;
        // With no focused table the action does nothing, and no undo update is opened.
        if (assortmentTable != null){
            int col = assortmentTable.getSelectedColumn();
            int row = assortmentTable.getSelectedRow();
            if (col == -1 || row == -1){
                // nothing is selected
                return;
            }
            // The cell is read through the table using view indices and cast to Texture, so the
            // selected column must hold textures.
            final Texture texture = (Texture)assortmentTable.getValueAt(row,  col);
            editUndoManager.beginUpdate();
            // Declared as a local class so it can capture texture and textureDatabase directly.
            // The field original is the live Texture handed to the dialog, while before and after
            // are clones of it.
            class TextureUndoAction extends AbstractUndoableEdit {
                private Texture original = texture;
                private TextureDatabase database = textureDatabase;
                private Texture before;
                private Texture after;
                
                public final void captureBeforeEdit(){
                    before = (Texture)original.clone();
                }
                
                public final void captureAfterEdit(){
                    after = (Texture)original.clone();
                }
                
                /**
                 * Needs both captures to have run; sameAs compares the before and after clones.
                 */
                public final boolean hasChanges(){
                    return !before.sameAs(after);
                }
                
                @Override
                public final void undo() throws CannotUndoException {
                    super.undo();
                    // After copying between the before clone and the live texture, the live
                    // texture is passed to the database again.
                    before.copyFrom(original);
                    database.updateTexture(original);
                }
                
                @Override
                public final void redo() throws CannotRedoException {
                    super.redo();
                    // Mirrors undo, using the after clone before handing the live texture to the
                    // database.
                    after.copyFrom(original);
                    database.updateTexture(original);
                }
                
                @Override
                public final void die() {
                    original = null;
                    before = null;
                    after = null;
                    database = null;
                }
            }
            TextureUndoAction undoAction = new TextureUndoAction();
            undoAction.captureBeforeEdit();
            // show edit texture dialog
            EditTextureDialog dialog = new EditTextureDialog(manager.frame, texture,
                    assortmentTable.getAssortmentModel());
            dialog.show();
            // Nothing is posted if the dialog was not confirmed, or if it was confirmed with no
            // change; in that case only the update opened above is decremented.
            boolean result = false;
            if (dialog.confirmed) {
                undoAction.captureAfterEdit();
                result = undoAction.hasChanges();
            }
            if (result) {
                // The database receives the edited texture before the edit is posted to the undo
                // manager.
                textureDatabase.updateTexture(texture);
                editUndoManager.postEdit(undoAction);
                editUndoManager.endUpdate(getString(getId() + ".undo.text"));
            } else {
                editUndoManager.decrementUpdate();
            }
        }
    }
}
