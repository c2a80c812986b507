/*
 * Opens the interior manager dialog on the first assortment table. loadInteriorManager loads the
 * interior catalog and, if loading succeeds, applies labels and recommended names from the
 * assortment's resource bundle. The names are matched against products through an item source
 * built by createItemManager. The catalog is saved after the dialog closes, unless it was
 * cancelled. Both constructors first merge the assortment's resource bundle into the application
 * localisation, and importInteriorFiles reads interior archives into a manager and collects their
 * categories.
 */
package com.belretra.assortment.action;

import com.belretra.assortment.AssortmentManager;
import com.belretra.assortment.AssortmentTableProductItemManager;
import com.belretra.assortment.AssortmentTableProductItemManager.PropertyMapper;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.InteriorManagerDialog;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.IMarker;
import com.belretra.util.LocaleProperties;

import esign.Category;
import esign.InteriorEarReader;
import esign.InteriorManager;
import esign.ItemSource;
import esign.ProblemLog;
import esign.SilentProgressMonitor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EditInteriorManagerAction extends AbstractMenuAction {

    private static Logger logger = Logger.getLogger("com.belretra.assortment.action.EditInteriorManagerAction");

    /**
     * Builds the action without an id, so it gets no name, icon or key settings, but it still
     * merges the resource bundle.
     */
    public EditInteriorManagerAction() {
        mergeResourceBundle();
    }
    
    public EditInteriorManagerAction(String id) {
        super(id);
        mergeResourceBundle();
    }
    
    /**
     * Keys already in the application localisation win, and keys starting with "About.info." are
     * never copied, so the About dialog's labels come only from the application's own entries. For
     * example, a bundle entry absent from the localisation is added, while "About.info.version" is
     * skipped. Each new instance merges again, but keys present from an earlier merge are skipped.
     */
    public final void mergeResourceBundle() {
        AssortmentManager assortment = (AssortmentManager) AssortmentManager.instance;
        Properties props = assortment.config.getResourceBundle();
        Properties localisation = ApplicationConfig.instance.getLocalisation();
        for (Iterator iter = props.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (!localisation.containsKey(entry.getKey()) && !((String) entry.getKey()).startsWith("About.info.")) {
                localisation.put(entry.getKey(), entry.getValue());
            } // if
        } // for
    }

    public final void actionPerformed(ActionEvent e) {
        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        AbstractAssortmentTable table = app.getTables()[0];
        // loadInteriorManager builds its own item source; a second one is built below for the
        // dialog.
        InteriorManager interiorManager = loadInteriorManager(app);

        TextureDatabase textureDatabase = app.textureDatabase;
        ItemSource itemSource = createItemManager(table);
        InteriorManagerDialog dlg = new InteriorManagerDialog(app.frame, interiorManager, textureDatabase, itemSource, null, null);
        dlg.open();
        // The catalog is saved only when the dialog was not cancelled; a save failure is only
        // logged.
        if (!dlg.hasBeenCanceled()) {
            try {
                interiorManager.saveCatalog();
            } catch (IOException ex) {
                logger.log(Level.SEVERE, "error saving interior", ex);
            } // catch
        } // if
    }
    
    /**
     * Maps table rows to items: "ArtikelnummerIntern" gives the index column and "Beschreibung"
     * the designation. The length, width and texture mappers look up the "Laenge", "Breite" and
     * "Textur" columns on every call, so they follow the model's current layout. Length and width
     * return the string form of a KeyValueModel cell, and texture returns the key of the Texture
     * cell, so those columns must hold these types.
     */
    public final ItemSource createItemManager(AbstractAssortmentTable table) {
        AssortmentTableModel model = table.getAssortmentModel();
        int indexColumn = model.getColumnIndex("ArtikelnummerIntern");
        int designationColumn = model.getColumnIndex("Beschreibung");
        HashMap properties = new HashMap();
        properties.put("length", new PropertyMapper() {
            public final Object getValue(AssortmentTableModel model, int row) {
                int col = model.getColumnIndex("Laenge");
                KeyValueModel kvm = (KeyValueModel) model.getValueAt(row, col);
                return kvm.toString();
            }
        });
        properties.put("width", new PropertyMapper() {
            public final Object getValue(AssortmentTableModel model, int row) {
                int col = model.getColumnIndex("Breite");
                KeyValueModel kvm = (KeyValueModel) model.getValueAt(row, col);
                return kvm.toString();
            }
        });
        properties.put("texture", new PropertyMapper() {
            public final Object getValue(AssortmentTableModel model, int row) {
                int col = model.getColumnIndex("Textur");
                Texture texture = (Texture) model.getValueAt(row, col);
                return texture.key;
            }
        });
        return new AssortmentTableProductItemManager(
            table, indexColumn, designationColumn, properties
        );
    }
    
    
    /**
     * Always returns a manager, new on each call. When loadCatalog returns false, the manager is
     * returned without labels or names. Any exception during loading or labelling is logged as
     * severe, and the manager is returned in whatever state it reached. The app must be an
     * AssortmentManager for the cast below.
     */
    public final InteriorManager loadInteriorManager(DefaultAssortmentApp app) {
        InteriorManager interiorManager = new InteriorManager();
        AbstractAssortmentTable table = app.getTables()[0];
        try {
            boolean loaded = interiorManager.loadCatalog();
            if (loaded) {
                AssortmentManager assortment = (AssortmentManager) app;
                LocaleProperties labels = assortment.config.getResourceBundle();
                
                interiorManager.applyLabels(labels);
                
                // identify given items with products
                ItemSource itemSource = createItemManager(table);
                interiorManager.applyRecommendedNames(labels, itemSource);
            }
        } catch(Exception ex) { 
            logger.log(Level.SEVERE, "error loading interior", ex);
        } // catch
        return interiorManager;
    }
    
    
    /**
     * Returns an empty list for null or no files. All files share one problem log, one silent
     * progress monitor and one "interior" root category, and the categories of each opened file
     * are appended in file order. For example, if the first of two files cannot be opened and the
     * second holds two categories, the result has two entries.
     */
    public final ArrayList importInteriorFiles(InteriorManager interiorManager, File[] files) {
        SilentProgressMonitor monitor = new SilentProgressMonitor(); 
        ProblemLog problemLog = new ProblemLog(); 
        final DefaultMessageResources messageResources = new DefaultMessageResources(ApplicationConfig.instance);
        ArrayList categories = new ArrayList();
        Category rootCategory = new Category("interior");
        if (files == null || files.length == 0) {
            return categories;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // The log size before this file marks where its messages start, so the first message
            // it added is the one logged for an invalid manifest.
            int firstEntry = problemLog.entries.size();
            InteriorEarReader reader = null;
            try {
                reader = new InteriorEarReader(file, problemLog, messageResources);
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Exception while opening file '" + file + "'", e);
            } // catch
            if (reader != null) {
                boolean hasInteriorType = reader.hasInteriorType();
                // A file without an interior type is not read, but it is still closed and its
                // categories, if any, are still collected.
                if (!hasInteriorType) {
                    List messages = problemLog.entries;
                    if (messages.size() > firstEntry) {
                        IMarker marker = (IMarker) messages.get(firstEntry);
                        Object obj = marker.get("message");
                        logger.log(Level.SEVERE, "invalid manifest for file '" + file + "': " + obj);
                    } // if
                } else {
                    try {
                        reader.read(monitor, interiorManager, rootCategory);
                    } catch (IOException e) {
                        logger.log(Level.SEVERE, "Exception while importing file '" + file + "'", e);
                    } // catch
                } // else
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "Exception while closing file '" + file + "'", e);
                } // catch
                Category[] cats = reader.categories;
                if (cats != null) {
                    categories.addAll(Arrays.asList(cats));
                } // if
            } // if
        } // for 
        return categories;
    }
}
