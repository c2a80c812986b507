package com.belretra.assortment.action;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.DefaultAssortmentApp;

import java.awt.event.ActionEvent;

public class SaveCatalogAction extends AbstractMenuAction {

    public SaveCatalogAction(String key) {
        super(key);
    }

    /**
     * Saves all catalog data to a file.
     *
     * @param e A description of the GUI event.
     */
    public final void actionPerformed(ActionEvent e){
        ((AssortmentManager)AssortmentManager.instance).saveWithChecks(true);
    }

    @Override
    public final void updateEnabled() {
        // Save is enabled only while the undo manager reports pending edits.
        setEnabled(!DefaultAssortmentApp.instance.undoManager.hasNoPending());
    }
}
