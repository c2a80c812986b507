/*
 * Opens ExportPropertiesDialog on the application's main frame when the command fires; it keeps no
 * state and does not touch the undo manager.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.ExportPropertiesDialog;

import java.awt.event.ActionEvent;

public class ExportPropertiesAction extends AbstractMenuAction {

    public ExportPropertiesAction(String key) {
        super(key);
    }

    public final void actionPerformed(ActionEvent e) {
        ExportPropertiesDialog dialog =
            new ExportPropertiesDialog(DefaultAssortmentApp.instance.frame);
        dialog.show();
    }
}
