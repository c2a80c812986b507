/*
 * Removes the texture in the selected cell of the focused table from the texture database. Every
 * cell in that model column holding the texture is then set to the shared empty texture, all as
 * one undo step. removeTexture takes the texture, table and model column directly, so it does not
 * depend on the selection.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableModel;

import esign.EditUndoManager;

import java.awt.event.ActionEvent;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteTextureAction extends AbstractMenuAction {
    
    public DeleteTextureAction(String id) {
        super(id);
    }

    public final void actionPerformed(ActionEvent e) {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        AbstractAssortmentTable table = app.focusedTable;
        if (table != null) {
            int selectedCol = table.getSelectedColumn();
            int selectedRow = table.getSelectedRow();
            if (selectedCol != -1 && selectedRow != -1) {
                // The cell is read in view coordinates and cast, so the selected column must hold
                // Texture values.
                Texture texture = (Texture) table.getValueAt(selectedRow, selectedCol);
                
                // removeTexture scans the model, so it needs the model column index.
                final int modelCol = table.convertColumnIndexToModel(selectedCol);
                removeTexture(texture, table, modelCol);
            } 
        } 
    }
    
    public final void removeTexture(final Texture texture, final AbstractAssortmentTable table, final int column) {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        final TextureDatabase database = TextureDatabase.getInstance();
        // When the database reports false, nothing in the table changes and no undo edit is
        // posted.
        if (database.removeTexture(texture)) {
            final EditUndoManager undoManager = app.undoManager;
            undoManager.beginUpdate();

            Texture emptyTexture = AbstractAssortmentTable.emptyTexture;
            final AssortmentTableModel model = table.getAssortmentModel();
            // Every model row is checked with equals, so if three rows use the texture, all three
            // get the empty texture.
            for (int i = 0; i < model.getRowCount(); i++) {
                Object o = model.getValueAt(i, column);
                if (texture.equals(o)) {
                    model.setValueAt(emptyTexture, i, column);
                } 
            } 

            // Undo adds the texture back to the database and redo removes it again; the grouped
            // update bundles this with the cell changes under the id's ".undo.text" label.
            undoManager.postEdit(new AbstractUndoableEdit() {
                public Texture savedTexture;
                public TextureDatabase savedDatabase;
                {
                    savedTexture = texture; 
                    savedDatabase = database;
                }
                @Override
                public final void undo() throws CannotUndoException {
                    super.undo();
                    savedDatabase.addTexture(savedTexture);
                }
                @Override
                public final void redo() throws CannotRedoException {
                    super.redo();
                    savedDatabase.removeTexture(savedTexture);
                }
            });
            undoManager.endUpdate(getString(getId() + ".undo.text"));
        } 
    }
}
