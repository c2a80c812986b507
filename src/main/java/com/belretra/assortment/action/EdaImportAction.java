/*
 * Lets the user pick an .eda file and imports it through EdaParquetImporter, then refreshes every
 * table and resets the undo history. The chooser starts in the last import/export directory if
 * that directory still exists, or else in the code base path. It remembers the chosen file's
 * parent. The app's dirty flag is cleared for the duration and restored at the end, so the import
 * itself does not change it.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.eda.EdaConstants;
import com.belretra.assortment.eda.EdaParquetImporter;
import com.belretra.assortment.model.TableSorter;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.Log;

import esign.EditUndoManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EdaImportAction extends AbstractMenuAction implements AssortmentConstants, EdaConstants {

    /**
     * True only while actionPerformed runs; a direct call to importEda leaves it false, so the
     * chosen file is imported without clearing the assortment first.
     */
    private boolean clearOnApprove;

    public EdaImportAction(String id) {
        super(id);
    }

    /**
     * The current assortment is cleared once a file is chosen, so cancelling leaves it intact.
     */
    public final void actionPerformed(ActionEvent e) {
        clearOnApprove = true;
        try {
            importEda();
        } finally {
            clearOnApprove = false;
        }
    }
    
    public final void importEda() {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        boolean oldDirty = app.dirty;
        app.dirty = false;

        String path = null;
        File f;
        path = ApplicationConfig.getProperty("LastVisitedMRU.ImportExport");
        if (path != null) {
            f = new File(path);
            if (!f.exists()) {
                path = null;
            } 
        } 
        if (path == null) {
            path = ApplicationConfig.instance.getCodeBase().getFile();
        } 
        
        // Create a file chooser
        final JFileChooser fc = new JFileChooser(path);
        fc.setDialogTitle(getString(getId() + ".text"));
        String description = getString(getId() + "." + "eda" + "Files");
        FileExtensionFilter filter = new FileExtensionFilter("eda", description);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(filter);
        int rc = fc.showOpenDialog(app.frame);
        if (rc == JFileChooser.APPROVE_OPTION) {
            if (clearOnApprove) {
                app.clearAssortment();
                // The flag is read again after clearing, so the value restored at the end is the
                // one the cleared assortment left.
                oldDirty = app.dirty;
                app.dirty = false;
            }
            File file = fc.getSelectedFile();
            ApplicationConfig.setProperty("LastVisitedMRU.ImportExport", file.getParent());
            try {
                EdaParquetImporter dlg = new EdaParquetImporter();
                dlg.importFile(file);
            } catch (Exception ex) {
                Log.severe(ex);
                String message = getString("EdaImporter.warnings.occurs") + "\n" + ex;
                JOptionPane.showMessageDialog(app.frame, message, getString("ERROR"), JOptionPane.ERROR_MESSAGE);   
            }
            
            AbstractAssortmentTable[] tables = app.getTables();
            for (int i = 0; i < tables.length; i++) {
                // Each table model must be a TableSorter. The load appended the rows after the
                // blank rows of the cleared table: these are dropped and added again at the end,
                // sorting is redone, then listeners are told all data changed.
                TableSorter model = (TableSorter)tables[i].getModel();
                model.resetChanged(true);
                model.refresh();
                model.fireTableDataChanged();
            }
            
            EditUndoManager undoManager = app.undoManager;
            // Discarding all edits keeps undo from stepping back across the import; a dummy edit
            // is added when hasNoPending reports true.
            undoManager.discardAllEdits();
            if (undoManager.hasNoPending()) {
                undoManager.addDummyEdit();
            }
        } // if (rc) 
        // Runs whether or not a file was chosen; the dirty flag then returns to its saved value.
        app.updateMenuState();
        app.dirty = oldDirty;
    }
}
