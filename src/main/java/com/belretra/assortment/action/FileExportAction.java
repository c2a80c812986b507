/*
 * Opens ExportDialog on the application's main frame when the command fires, with no state and no
 * undo handling of its own.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.dialog.ExportDialog;

import java.awt.event.ActionEvent;

public class FileExportAction extends AbstractMenuAction {

    public FileExportAction(String key) {
        super(key);
    }

    public final void actionPerformed(ActionEvent e) {
        ExportDialog dialog = new ExportDialog(DefaultAssortmentApp.instance.frame);
        dialog.show();
    }
}
