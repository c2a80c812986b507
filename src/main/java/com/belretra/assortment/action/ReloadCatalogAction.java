/*
 * When the undo manager has pending edits, first asks for confirmation. It then clears the current
 * assortment, calls saveCatalog(true), discards all undo history and refreshes the menu state.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.DefaultAssortmentApp;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ReloadCatalogAction extends AbstractMenuAction {

    public ReloadCatalogAction(String key) {
        super(key);
    }

    /**
     * Reloads active catalog files.
     *
     * @param e A description of the GUI event.
     */
    public final void actionPerformed(ActionEvent e) {
        AssortmentManager manager = (AssortmentManager) DefaultAssortmentApp.instance;
        if (!manager.undoManager.hasNoPending()){
            // confirm x-out of all changes so far
            int option = JOptionPane.showOptionDialog(manager.frame,
                    getString(getId() + ".continue.confirmation"),
                    getString("WARNING"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    new Object[]{getString("YES"), getString("NO")},
                    getString("YES"));
            // Only the YES button proceeds; choosing NO or closing the dialog returns with nothing
            // changed.
            if (option != JOptionPane.YES_OPTION){
                return;
            }
        }
        // clear current assortment
        manager.clearAssortment();
        manager.saveCatalog(true);
        // History is discarded after the clear, leaving no edit that would undo into the previous
        // assortment.
        manager.undoManager.discardAllEdits();
        manager.updateMenuState();
    }
}
