/*
 * Redoes the last undone edit through the application's EditUndoManager, then refreshes the
 * focused table and the menu state. Its enabled flag and label follow canRedo and the undo
 * manager's redo presentation name.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.util.Log;

import esign.EditUndoManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class RedoAction extends AbstractMenuAction {

    /**
     * Creates new instance of RedoAction.
     *
     * @param key The resource key.
     */
    public RedoAction(String key) {
        super(key);
        // The action starts disabled until updateEnabled finds something to redo.
        setEnabled(false);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e A description of the event.
     */
    public final void actionPerformed(ActionEvent e) {
        try {
            DefaultAssortmentApp manager = DefaultAssortmentApp.instance;
            EditUndoManager undoManager = manager.undoManager;
            undoManager.redo();
            // refresh the table
            if (manager.focusedTable != null) {
                AssortmentTableModel tableModel = manager.focusedTable.getAssortmentModel();
                // Fires a full data change so the focused table shows whatever the redo altered.
                tableModel.fireTableDataChanged();
            }
            manager.updateMenuState();
        } catch (CannotRedoException exc) {
            // A failed redo is only logged, and the menu state is not refreshed in that case.
            Log.error(exc);
        }
    }

    @Override
    public final void updateEnabled() {
        DefaultAssortmentApp manager = DefaultAssortmentApp.instance;
        UndoManager undoManager = manager.undoManager;
        setEnabled(undoManager.canRedo());
        putValue(Action.NAME, undoManager.getRedoPresentationName());
    }
}
