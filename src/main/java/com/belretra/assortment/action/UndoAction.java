package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.util.Log;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Application action class for performing undo operations.
 *
 * @see DefaultAssortmentApp#undoManager
 */
public class UndoAction
extends AbstractMenuAction
{
    /**
     * Constructs a new action based upon the supplied localized key prefix.
     *
     * @param  keyPrefix  localized key prefix used to identify settable properties.
     */
    public UndoAction(String keyPrefix) {
        super(keyPrefix);

        // Starts disabled until updateEnabled finds an undoable edit.
        setEnabled(false);
    }

    /**
     * Performs the action.  This method is the action callback.
     *
     * @param  event  contains information about the event that triggered the action.
     */
    public final void actionPerformed(ActionEvent event) {
        try {
            final DefaultAssortmentApp app = DefaultAssortmentApp.instance;

            app.undoManager.undo();
            // A full data-changed event makes the focused table redraw whatever the undone edit
            // altered.
            if (app.focusedTable != null)
                app.focusedTable.getAssortmentModel().fireTableDataChanged();

            app.updateMenuState();
        }
        catch(CannotUndoException ex) {
            // A failed undo is only logged; the menu state is not refreshed in that case.
            Log.error(ex);
        }
    }

    /**
     * Updates this action's enabled state.  If an undoable edit is available, this action will get
     * enabled.  Otherwise, the action will get disabled.
     *
     * @see DefaultAssortmentApp#updateMenuState()
     */
    @Override
    public final void updateEnabled() {
        final UndoManager undoManager
            = DefaultAssortmentApp.instance.undoManager;

        setEnabled(undoManager.canUndo());
        // The label follows the undo manager's presentation name for the next edit.
        putValue(Action.NAME, undoManager.getUndoPresentationName());
    }
}
