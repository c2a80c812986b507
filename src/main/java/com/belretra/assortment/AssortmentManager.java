package com.belretra.assortment;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.assortment.action.EditInteriorManagerAction;
import com.belretra.assortment.action.SynchronizeServerAction;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.dialog.QuestionPanel;
import com.belretra.assortment.eda.EdaExportWriter;
import com.belretra.assortment.eda.EdaParquetImporter;
import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentManagerCommerceConverter;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.TableSorter;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.DefaultMessageResources;
import com.thoughtworks.xstream.XStream;

import esign.CatalogManager;
import esign.ImageGallery;
import esign.ImageOverlayPanel;
import esign.MenuGroup;
import esign.PriceScale;
import esign.PriceScaleConverter;
import esign.SilentProgressMonitor;
import esign.ToolItem2;

import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumnModel;

/**
 * Viewer for catalog data.
 */
public class AssortmentManager
extends DefaultAssortmentApp
implements AssortmentManagerConstants {
    /** Logger. */
    private static Logger logger = Logger.getLogger("com.belretra.assortment.AssortmentManager");

    /** Application configuration. */
    public ApplicationConfig config;

    /** Price scale model. */
    public PriceScaleModel priceScaleModel;

    /** Indicates if plugin is enabled. */
    private boolean pluginEnabled;

    /**
     * Constructor.
     *
     * @param args                      command line arguments
     */
    public AssortmentManager(String[] args) {
        // Leaves config null, so initLogging creates the default configuration.
        super(args);
    }

    /**
     * Constructor.
     *
     * @param config                    application configuration
     * @param noGui                     console mode if true, otherwise GUI mode
     */
    public AssortmentManager(ApplicationConfig config, boolean noGui) {
        // Assigned before initialize() so that initLogging, if reached, keeps this configuration
        // instead of building a default one.
        this.config = config;
        this.noGui = noGui;
        initialize();
        // Reset after initialization so the start-up work does not count as an unsaved change.
        dirty = false;
    }

    /**
     * Initialize logging.
     */
    @Override
    public final void initLogging() {
        super.initLogging();

        if (config == null) {
            // set default configuration
            config = new ApplicationConfig();
            ApplicationConfigBuilder builder = new ApplicationConfigBuilder();
            builder.loadConfigurations(config, "ParkettstudioClient");
        }
    }

    /**
     * The catalog is saved automatically without confirmation.
     *
     * @return <code>true</code> to save the project without
     * a confirmation otherwise <code>false</code>
     */
    @Override
    public final boolean isSaveOnExit() {
        // Save on exit follows the texture database's dirty flag, not this application's.
        return TextureDatabase.getInstance().dirty;
    }

    /**
     * Confirm application close operation.
     *
     * @return true if document was saved or close confirmed without saving
     */
    @Override
    public final boolean confirmClose() {
        // close without saving if no changes have been made
        if ((undoManager.hasNoPending() == false)) {
            // Reached only with a non-clean undo history; a clean one closes without asking.
            int answer = JOptionPane.showConfirmDialog(frame,
                Utilities.localize("CloseAction.save.confirmation"),
                Utilities.localize("MESSAGE"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // Returns whether the save succeeded, so a failed or rejected save keeps the
            // application open.
            if (answer == JOptionPane.YES_OPTION) {
                // save with GUI dialogs
                return saveWithChecks(true);
            }
            else if (answer == JOptionPane.CANCEL_OPTION) {
                // Cancel aborts the close. No, and dismissing the dialog (CLOSED_OPTION), fall
                // through and close without saving.
                return false;
            }
        }
        return true;
    }

    /**
     * Exit application.
     */
    @Override
    public final void exit() {
        ApplicationConfigBuilder builder = new ApplicationConfigBuilder();
        // Points the configuration at the user and default configuration files before the base
        // exit runs.
        builder.setLeadingDocuments(config, "config/ParkettstudioClient_user.xdat", "config/ParkettstudioClient.xdat");
        super.exit();
    }

    /**
     * Update title.
     *
     * @param file                      selected file
     */
    @Override
    public final void updateTitle(File file) {
    }

    /**
     * Create table panels.
     *
     * @return panel list
     */
    @Override
    public final List createPanelList() {
        // Appended after the base panels, so the price scale column factory comes last.
        List panelList = super.createPanelList();

        priceScaleModel = new PriceScaleModel(true);
        PriceScale scale = new PriceScale();
        // A single "default" price scale is always present; its display name comes from
        // "PriceScale.default".
        scale.code = "default";
        scale.name = ApplicationConfig.getLocalizedString("PriceScale.default", true);
        priceScaleModel.addItem(scale);

        panelList.add(new PriceScaleColumnFactory(priceScaleModel));
        return panelList;
    }

    /**
     * Check if tab has to be created.
     *
     * @param tabName                   tab name
     */
    @Override
    public final boolean isHiddenTab(String tabName) {
        // get pl property
        String enablePL = (String)config.getPropertyM("License.enable_pl");
        // Boolean.valueOf is null-safe: a missing License.enable_pl counts as false and hides the
        // four accessory and service tabs, matched case-insensitively.
        if (!Boolean.valueOf(enablePL).booleanValue()) {
            if (
                // accessory parquet tables and panels
                "AccessoryPanel".equalsIgnoreCase(tabName) ||
                "AccessoryParquetTable".equalsIgnoreCase(tabName) ||
                // service tables and panels
                "ServicePanel".equalsIgnoreCase(tabName) ||
                "ServiceTable".equalsIgnoreCase(tabName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Apply assortment defaults.
     *
     * @param assortment                assortment to apply defaults
     */
    @Override
    public final void applyAssortment(Assortment assortment) {
        // Every assortment gets the currency of the global configuration instance, not of this
        // object's config.
        assortment.setCurrency(ApplicationConfig.instance.getCurrency());
    }

    /**
     * Initialize frame.
     *
     * @param overlayPanel              overlay panel
     */
    @Override
    public final void initFrame(ImageOverlayPanel overlayPanel) {
        super.initFrame(overlayPanel);

        // plug in if License.enable_in is set
        String enableIn = (String)config.getPropertyM("License.enable_in");
        boolean pluginRunning = ((enableIn != null) && "true".equalsIgnoreCase(enableIn));
        // also depends on DesignImporter.pluginEnabled
        String pluginEnabled2 = ApplicationConfig.instance.getPropertyM("DesignImporter.pluginEnabled");
        if (!pluginRunning && ((pluginEnabled2 == null) || !"true".equalsIgnoreCase(pluginEnabled2))) {
            this.pluginEnabled = false;
        }
        else {
            this.pluginEnabled = true;
        }
        this.pluginEnabled = true;

        // synchronization plugin
        String enablePH = (String)config.getPropertyM("License.enable_ph");
        MenuGroup menuBarManager = this.menuBarManager;
        // License.enable_ph must be "true" in any case; a missing value disables the entry.
        // Without a FileMenu the action is created but never added.
        if (Boolean.valueOf(enablePH).booleanValue() && (menuBarManager != null)) {
            AbstractMenuAction action = new SynchronizeServerAction("SynchronizeServerAction");
            JMenuItem menuItem = new JMenuItem(action);
            ToolItem2 component = new ToolItem2(menuItem, action.getId());
            MenuGroup groupMenu = (MenuGroup)menuBarManager.findById("FileMenu");
            if (groupMenu != null) {
                groupMenu.insertAfter("save.ext", component);
            }
        }

        // plug in if License.enable_pe is set
        String enablePE = (String)config.getPropertyM("License.enable_pe");
        // Same rule for License.enable_pe; the entry goes after "ExtrasEnd" in ExtrasMenu, if that
        // menu exists.
        if (Boolean.valueOf(enablePE).booleanValue() && (menuBarManager != null)) {
            AbstractMenuAction action = new EditInteriorManagerAction("EditInteriorManagerAction");
            JMenuItem menuItem = new JMenuItem(action);
            ToolItem2 component = new ToolItem2(menuItem, action.getId());
            MenuGroup groupMenu = (MenuGroup)menuBarManager.findById("ExtrasMenu");
            if (groupMenu != null) {
                groupMenu.insertAfter("ExtrasEnd", component);
            }
        }
    }

    /**
     * Do additional stuff after initialization of the GUI.
     *
     */
    @Override
    public final void afterInit() {
        // Loads the existing catalog file into the tables once the GUI is ready; a load failure is
        // only logged.
        saveCatalog(true);
    }
    
    /**
     * Loading and saving both go through this method, so the PriceScale alias and converter are
     * always registered alike and a saved file can be read back.
     */
    public final XStream createXStream(CatalogManager catalogManager) {
        XStream xStream = catalogManager.createXStream();
        xStream.alias("PriceScale", PriceScale.class);
        xStream.registerConverter(new PriceScaleConverter(null, null, xStream.getMapper()));
        return xStream;
    }

    /**
     * Load existing catalog and import its data into the tables.
     *
     * @param check                     if true do checks
     * @return true means ok, false means rejected
     */
    public final boolean saveCatalog(boolean check) {
        // get source catalog object
        CatalogManager catalogManager = new CatalogManager();
        try {
            catalogManager.loadFromFile(createXStream(catalogManager), "catalog.xml.gz");
        } catch (Exception e) {
            logger.severe("can't load: " + e);
            return false;
        }
        DefaultMessageResources resources = new DefaultMessageResources(ApplicationConfig.instance);
        resources.resolving = true;
        
        // Importing edits the tables; dirty is cleared during the import and restored afterwards,
        // so loading alone does not mark the project changed.
        boolean dirtyOld = dirty;
        dirty = false;

        // convert tables
        AbstractAssortmentTable[] tables = getTables();
        AssortmentManagerCommerceConverter converter = new AssortmentManagerCommerceConverter();
        boolean result = converter.importTables(check, tables, catalogManager, resources);

        // delete all undoable edits, otherwise these are kept infinite!
        undoManager.clear();
        
        // compute preparation a priori
        updateComputePreparation();

        dirty = dirtyOld;
        
        return result;
    }

    private void updateComputePreparation() {
        // A missing property counts as false and leaves the generatable columns editable.
        boolean computePreparation = Boolean.valueOf(ApplicationConfig.getProperty("Settings.ComputePreparation")).booleanValue();
        AbstractAssortmentTable table;
        // process servicetable
        table = getTable("ServiceTable");
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            // Every column of ServiceTable must be an AssortmentTableColumn, or this cast throws.
            AssortmentTableColumn column = (AssortmentTableColumn)columnModel.getColumn(i);
            if (column.isPropertyTrue("generatable")) {
                // Only generatable columns are switched; they are read-only while
                // Settings.ComputePreparation is true.
                column.editable = !computePreparation;
            }
        }
    }

    /**
     * Convert tables' data.
     *
     * @param check                     if true do checks
     */
    public final Vector convertTables(boolean check) {
        DefaultMessageResources resources = new DefaultMessageResources(ApplicationConfig.instance);
        resources.resolving = true;

        AbstractAssortmentTable[] tables = getTables();
        AssortmentManagerCommerceConverter converter = new AssortmentManagerCommerceConverter();
        // Only reports duplicate rows; nothing is written to the catalog file.
        Vector problems = converter.findDuplicateRows(check, tables, resources);

        return problems;
    }

    /**
     * Convert tables' data with price scale substitutions.
     *
     * @param sourceCodes               substitutions of price codes if no correct code is assigned to a design
     * @param check                     if true do checks
     * @return problem vector
     */
    public final Vector convertTablesFromMap(Hashtable sourceCodes, boolean check) {
        // get source catalog object
        CatalogManager catalogManager = new CatalogManager();

        // The catalog starts empty, so the saved file holds only what exportTables produces from
        // the tables.
        DefaultMessageResources resources = new DefaultMessageResources(ApplicationConfig.instance);
        resources.resolving = true;

        // convert tables
        AbstractAssortmentTable[] tables = getTables();
        AssortmentManagerCommerceConverter converter = new AssortmentManagerCommerceConverter();
        Vector problems = converter.exportTables(sourceCodes, tables, catalogManager, resources);

        // save catalog object
        try {
            catalogManager.saveToFile(createXStream(catalogManager), "catalog.xml.gz");
        }
        catch (IOException e) {
            // Save failures are only logged; the returned problems do not include them.
            logger.log(Level.SEVERE, "can't save: ", e);
        }
        
        return problems;
    }

    /**
     * Apply the assortment's currency and save the catalog.
     *
     * @param check                     if true do checks
     * @return always true
     */
    public final boolean applyCurrencyAndSave(boolean check) {
        // update currency
        String currency = this.assortment.currency;
        // The assortment's currency goes into both this config and the global instance before the
        // tables are exported.
        config.setCurrency(currency);
        ApplicationConfig.instance.setCurrency(currency);
        
        // apply rows
        convertTables(true);
        // An empty map means no price code substitutions.
        convertTablesFromMap(new Hashtable(), check);
        
        return true;
    }

    /**
     * Save assortment with checks.
     *
     * @param check                     if true do checks
     * @return true if successfully saved
     */
    public final boolean saveWithChecks(boolean check) {
        boolean saved = false;
        if (check) {
            // With check false no cursor change and no dialog happens anywhere in this method.
            waitCursor();
        }
        try {
            Hashtable sourceCodes = new Hashtable();
            Vector problems;
            
            // The duplicate check runs only when check is true; problems is assigned inside the
            // condition.
            if (check && (problems = convertTables(false)).size() > 0) {
                defaultCursor();
                
                // create message text
                String message = MessageFormat.format(Utilities.localize("AssortmentManager.duplicate_primary_keys"),
                    new Integer(problems.size()));
                // The message pattern receives the duplicate count as argument {0}.
                int answer = JOptionPane.showConfirmDialog(frame,
                    message,
                    Utilities.localize("WARNING"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
                // Yes reruns the check with marking and goes on saving, No goes on without
                // marking, and Cancel returns false; the finally block still restores cursor and
                // menu state.
                if (answer == JOptionPane.YES_OPTION) {
                    // convert again to indicate new problems
                    convertTables(true);
                }
                else if (answer == JOptionPane.CANCEL_OPTION) {
                    return false;
                }
            }

            // apply currency
            String currency = assortment.currency;
            // Only the global currency is set before exporting; this object's config follows only
            // after the user accepts.
            ApplicationConfig.instance.setCurrency(currency);
            
            // save catalog object
            problems = convertTablesFromMap(sourceCodes, check);
            boolean rejected = false;
            // show warnings for invalid rows
            if ((problems.size() > 0) && check) {
                defaultCursor();
                QuestionPanel question = new QuestionPanel(frame, problems,
                    Utilities.localize("WARNING"),
                    Utilities.localize("AssortmentManager.saveWarning"),
                    Utilities.localize("AssortmentManager.invalidRows"));
                // Declining leaves saved false, but convertTablesFromMap has already written the
                // catalog file.
                if (!question.yesChosen) {
                    rejected = true;
                }
            }

            if (rejected == false) {
                if (check) {
                    waitCursor();
                }

                // delete all undoable edits, otherwise these are kept infinite!
                undoManager.clear();

                // set configuration's currency
                config.setCurrency(currency);

                // Reloads the saved catalog into the tables only when problems were reported.
                if (problems.size() > 0) {
                    this.clearAssortment();
                    saveCatalog(check);
                }
                if (check) {
                    defaultCursor();
                }
                else {
                    logger.info(">> ...Catalog saved");
                }
                saved = true;
            }
            
            try {
                // The image cache is cleared whether or not the save was accepted; a failure is
                // only logged.
                ImageGallery.clearCache();
            } catch (IOException e) {
                logger.log(Level.SEVERE, "error while clearing cache: ", e);
            }
        }
        finally {
            // Also runs on the early Cancel return, so the wait cursor never stays on.
            if (check) {
                defaultCursor();
            }
            // Menu state is updated only in GUI mode.
            if (noGui == false) {
                updateMenuState();
            }
        }

        return saved;
    }

    /**
     * Refresh data in tables.
     *
     */
    public final void refreshTables() {
        AbstractAssortmentTable[] tables = getTables();
        for (int i = 0; i < tables.length; i++) {
            TableSorter sorter = (TableSorter)tables[i].getModel();

            // simulate row swapping
            sorter.swapRows(0, sorter.getRowCount() - 1);
        }
    }

    /**
     * Import parquet data.
     *
     * @param importFile                file to import
     */
    public final void importParquet(File importFile) {
        try {
            EdaParquetImporter importer = new EdaParquetImporter();
            importer.importFile(importFile);
        }
        catch (Exception ex) {
            // Import errors are logged, and the tables are still reindexed and refreshed below.
            logger.log(Level.SEVERE, "can't import file \"" + importFile + "\"", ex);
        }

        // fire data changed to update UI components
        AbstractAssortmentTable[] tables = getTables();
        for (int i = 0; i < tables.length; i++) {
            TableSorter sorter = (TableSorter)tables[i].getModel();

            // refreshSorting runs before fireTableDataChanged so listeners see the new order.
            sorter.refreshSorting();
            sorter.fireTableDataChanged();
        }
    }

    /**
     * Export eda file.
     *
     * @param exportFile                file to save export to
     * @return true if successfully exported
     */
    public final boolean exportEda(File exportFile) {
        boolean result = true;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(exportFile);

            EdaExportWriter exportWriter = new EdaExportWriter();
            // The file is written in full; if the writer reports problems it is deleted and false
            // is returned.
            exportWriter.writeExport(true, true, fileOutputStream, new SilentProgressMonitor());
            fileOutputStream.close();
            if (exportWriter.errors.size() > 0) {
                result = false;
                // delete file because broken
                exportFile.delete();
            }
        }
        catch (IOException ex) {
            logger.log(Level.SEVERE, "can't export to file \"" + exportFile + "\"", ex);
            // On IOException the stream is closed and the file stays on disk.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            catch (IOException ioex) {
            }
            result = false;
        }
        return result;
    }

    /**
     * Indicates if a save operation is possible.
     *
     * @return true if save possible
     */
    @Override
    public final boolean isSaveable() {
        // Always false; saving goes through saveWithChecks.
        return false;
    }

    /**
     * Property for loading last file on start.
     *
     * @return true if loading on start-up
     */
    @Override
    public final boolean isLoadOnStart() {
        return pluginEnabled;
    }

    /**
     * Set wait cursor.
     */
    public final void waitCursor() {
        // Requires a frame, which is why callers only change the cursor when check is true.
        frame.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
    }

    /**
     * Set default cursor.
     */
    public final void defaultCursor() {
        frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Main method.
     *
     * @param args                      command line arguments
     */
    public static void main(String[] args) {
        new AssortmentManager(args);
    }
}
