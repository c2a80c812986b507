/*
 * Creates a texture for the selected cell of the focused table and lets the user edit it in a
 * dialog. On confirm it is added to the texture database and stored in the cell. Its properties
 * are read from the same row, in the columns that the selected column depends on. Its key is that
 * row's article-number value unless the value is null or already used, in which case the database
 * assigns an id. The cell change and the database addition form one undo step.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.TextureTree;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.EditTextureDialog;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.ColumnDependence;

import esign.EditUndoManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddTextureAction extends AbstractMenuAction {
    
    public AddTextureAction(String id) {
        super(id);
    }

    public final void actionPerformed(ActionEvent e) {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        AbstractAssortmentTable table = app.focusedTable;
        if (table != null) {
            final AssortmentTableModel model = table.getAssortmentModel();
            int col = table.getSelectedColumn();
            int row = table.getSelectedRow();
            // Nothing happens unless both a row and a column are selected; the view column is
            // converted to the model index that the dependencies belong to.
            if (col != -1 && row != -1) {
                int modelCol = table.convertColumnIndexToModel(col);
                ArrayList columnDependencies = model.getColumn(modelCol).dependencies;
                
                final Texture texture = new Texture();
                HashMap properties = texture.properties;
                for (int i = 0; i < columnDependencies.size(); i++) {
                    ColumnDependence coldep = (ColumnDependence) columnDependencies.get(i);
                    String key = coldep.columnName;
                    Object value = model.getValueAt(row , model.getColumnIndex(key));
                    // Each dependency value goes through TextureTree.normalizeValue for its column
                    // name before it is stored under that name.
                    value = TextureTree.normalizeValue(key, value);
                    properties.put(key, value);
                }
                
                final TextureDatabase database = TextureDatabase.getInstance();
                
                String key = null;
                // Without an "Artikelnummer" column, the first default sort column supplies the
                // key.
                int keyIndex = model.getColumnIndex("Artikelnummer");
                if (keyIndex == -1) {
                    int[] defaultOrder = model.getDefaultSortColumns();
                    keyIndex = defaultOrder[0];
                }
                // For example, a cell holding 4711 gives key "4711"; but if the database already
                // has a texture under "4711", or the cell is null, the database assigns an id
                // instead.
                Object o = model.getValueAt(row, keyIndex);
                if (o != null) {
                    key = o.toString();
                    if (database.getTexture(key) != null) {
                        key = null;
                    }
                }
                if (key != null) {
                    texture.setKey(key);
                } else {
                    database.assignId(texture);
                }

                final EditTextureDialog dlg = new EditTextureDialog(app.frame, texture, table.getAssortmentModel());
                dlg.show();

                if (dlg.confirmed) {
                    // A false result from addTexture leaves the table unchanged and posts no undo
                    // edit.
                    if (database.addTexture(texture)) {
                        final EditUndoManager undoManager = app.undoManager;
                        undoManager.beginUpdate();
                        model.setValueAt(texture, row, modelCol);
                        
                        // This edit covers only the database: undo removes the texture and redo
                        // adds it again. beginUpdate and endUpdate group it with the cell change
                        // under the id's ".undo.text" label.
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
                                savedDatabase.removeTexture(savedTexture);
                            }
                            @Override
                            public final void redo() throws CannotRedoException {
                                super.redo();
                                savedDatabase.addTexture(savedTexture);
                            }
                        });
                        undoManager.endUpdate(getString(getId() + ".undo.text"));
                    }
                }
            }
        }
    }
}
