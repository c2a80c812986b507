/*
 * Bootstraps a Swing editor for an assortment of tabbed panels and tables, driven by documents
 * held in ApplicationConfig. The argument constructor sets default config-builder system
 * properties, reads -defaultlocale and -nogui, then initialize runs a fixed sequence: logging,
 * locale, look and feel, splash, frame with menu, toolbar and actions, tabs built from the
 * "Assortment" element, undo manager, textures, afterInit, and finally shows the frame. initFrame
 * publishes the object in the static instance field. Tab changes and focus events go through
 * setFocusedComponent, which tracks the focused table and refreshes which menu and toolbar actions
 * are enabled. exit writes textures (if isSaveOnExit), column order and window bounds back into
 * the config, then ends the JVM.
 */
package com.belretra.assortment;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.component.DefaultAssortmentPanel;
import com.belretra.assortment.component.DefaultAssortmentTable;
import com.belretra.assortment.component.IAssortmentPanel;
import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.ColumnDependence;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.LocaleProperties;
import com.belretra.util.Log;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Node;

import esign.EditUndoManager;
import esign.ImageLoader;
import esign.ImageOverlayPanel;
import esign.MenuGroup;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.Collator;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

/**
 * application class respectively used for assortment editing.
 */
public class DefaultAssortmentApp implements AssortmentConstants, FocusListener, ChangeListener {
  
  private static Logger logger = Logger.getLogger("com.belretra.assortment.DefaultAssortmentApp");
  /** static application object to access common instance stuff. */
  public static DefaultAssortmentApp instance;
  
  // ***************** important application properties ************************
  
  /** main frame. */
  public JFrame frame;
  
  /** the instance to access contained texture entries. */
  public TextureDatabase textureDatabase;
  
  /** the assortment with its panels and tables. */
  public Assortment assortment;
  
  /** state of dirty flag. */
  public boolean dirty;
  
  /** actionBuilder class. */
  public ActionBuilder actionBuilder;

  /** menu or context menu manager convience object. */
  public MenuGroup menuBarManager = null;
  
  /** current application locale. */
  public Locale locale;
  
  /** current focused component. */
  public JComponent focusedComponent;

  /** 
   * reference to the currently focused table 
   * (faster than finding out per instanceof).
   * */
  public AbstractAssortmentTable focusedTable;
  
  /** tabs of the assortment panels. */
  public JTabbedPane tabbedPane;
  
  /** undo manager. */
  public EditUndoManager undoManager;
  
  /**
   * Set only by parseArguments; when true, initialize creates no splash, frame, menu bar, toolbar
   * or action builder, so frame stays null.
   */
  public boolean noGui;
  
  /**
   * default contructor.
   */
  public DefaultAssortmentApp() {
  }
  
  /** 
   * creates a new DefaultAssortmentApp based on the given list of arguments. 
   * Use <code>createPanelList</code> to define a specific panel list.
   */
  public DefaultAssortmentApp(String[] args) {  
    // if no ApplicationConfigBuilder parameter has assigned yet, assume default.
    if (System.getProperty("ApplicationConfigBuilder") == null)  
      System.setProperty("ApplicationConfigBuilder", "default");
    // Defaults the config base name to the simple class name from getAppName, so a subclass gets
    // its own base name unless one was given on the command line.
    if (System.getProperty("ApplicationConfigBuilder.baseName") == null)
      System.setProperty("ApplicationConfigBuilder.baseName", getAppName());
    // Arguments must be parsed before initialize, because initialize branches on noGui throughout.
    parseArguments(args);
    initialize();
  }

  /**
   * "-defaultlocale de_CH" gives Locale("de", "CH") and "fr" gives Locale("fr"); only the first
   * underscore splits, so "de_CH_X" yields country "CH_X". The presence of -nogui anywhere in args
   * sets noGui, and its absence clears it.
   */
  public final void parseArguments(String[] args) {  
    String val;
    if ((val = ApplicationConfig.getArgument(args, "-defaultlocale")) != null) {
      int i;
      Locale defaultLocale;
      if ((i = val.indexOf("_")) != -1) 
        defaultLocale= new Locale(val.substring(0, i), val.substring(i + 1));
      else 
        defaultLocale = new Locale(val);
      Locale.setDefault(defaultLocale);
      System.out.println("Setting default locale to " + Locale.getDefault());
    }
    
    if (ApplicationConfig.getArgumentIndex(args, "-nogui") != -1) 
      noGui = true;
    else
      noGui = false;
  }
  
  /**
   * The steps depend on each other's order: initFrame creates the frame that initTabs adds the
   * tabbed pane to, initTabs builds the assortment that loadTextures walks, and the frame is shown
   * only after afterInit.
   */
  public final void initialize() {
    initLogging();
    initLocale(null);
    initLookAndFeel();   
    Image iconImage = null;
    ImageOverlayPanel splashWindow = null;
    // The icon and splash are only loaded in GUI mode; the later null checks on splashWindow cover
    // the noGui case.
    if (!noGui) {
      String iconFileName;
      if ((iconFileName = ApplicationConfig.getProperty("DefaultAssortmentApp.iconImage")) != null) {
        iconImage = ImageLoader.loadImage(iconFileName);
      }
      
      splashWindow = showSplashScreen();
      if (iconImage != null)
        splashWindow.frame.setIconImage(iconImage);
    }
    if (splashWindow != null)
      splashWindow.setMessage(Utilities.localize("DefaultAssortmentApp.init"));
    initFrame(splashWindow);
    if (splashWindow != null)
      splashWindow.setMessage(Utilities.localize("DefaultAssortmentApp.initUI"));
    initTabs();
    
    initUndoManager();
    
    if (splashWindow != null)
      splashWindow.setMessage(Utilities.localize("DefaultAssortmentApp.initTextures"));
    // Needs the assortment from initTabs, because the texture trees are derived from the tables'
    // texture columns.
    loadTextures();
    
    if (splashWindow != null)
      splashWindow.setMessage(Utilities.localize("DefaultAssortmentApp.initAssortment"));
    afterInit();
    
    if (!noGui) {
      if (menuBarManager != null) {
        menuBarManager.updateRecursive(true);
      }
      
      // Requires the assortment to contain at least one table; the first table becomes the initial
      // focus and triggers the first menu-state update.
      setFocusedComponent(assortment.getAllTables()[0]);
      
      splashWindow.setVisible(false);
      if (iconImage != null)
        frame.setIconImage(iconImage);
      
      // Bounds are restored after packing and before setVisible, so the window appears directly at
      // its saved position.
      restoreWindowBounds();
      
      frame.setVisible(true);
      frame.toFront();
    }
  }
  
  /**
   * Hook for subclasses; the returned list is shared by every panel's load call in initTabs. The
   * default is a new empty list.
   */
  public java.util.List createPanelList() {
    return new ArrayList();
  }
  
  /**
   * Only the first nested "Assortment" element of the configured "Assortment" document is used;
   * each of its children becomes one panel, stored at its child index. If no such element exists,
   * no assortment is created and the tabbed pane stays empty.
   */
  public final void initTabs() {
    // das Tabbed Pane - Control erzeugen
    tabbedPane = new JTabbedPane();
    tabbedPane.setPreferredSize(new Dimension(800, 600));
    tabbedPane.addChangeListener(this);
    Element el = ApplicationConfig.instance.getDocumentElement("Assortment");
    
    String packageName = "";
    IAssortmentPanel panel;
    Vector actionElements;
    Element rootElement, panelElement;
    
    if ((actionElements = el.getElementsByTagName("Assortment")).size() > 0) {
      rootElement = (Element)actionElements.elementAt(0);
      // The root package, with "" as the fallback, becomes the default package for every panel
      // element that does not name its own.
      String rootPackageName = Utilities.readPackageName(rootElement, packageName);
      Vector panels = rootElement.getChildren();
      assortment = new Assortment(panels.size());
      assortment.assortmentId = rootElement.getAttribute("id");
      assortment.setDefinitionVersion(rootElement.getAttribute("version"));
      
      java.util.List panelList = createPanelList();
      for (int i = 0; i < panels.size(); i++) {
        panelElement = (Element)panels.elementAt(i);
        panel = (IAssortmentPanel)createPanel(panelElement.getAttribute("id"),
                                             panelElement.getAttribute("class"), 
                                             Utilities.readPackageName(panelElement, rootPackageName));
        // Hidden panels are still stored and loaded; they only get no tab, so panel indexes keep
        // matching the child order.
        assortment.setPanel(panel, i);
        
        if (!isHiddenTab(panelElement.getAttribute("id")))
          tabbedPane.addTab(Utilities.localize(panelElement.getAttribute("id") + ".text"), (JPanel)panel );

        panel.load(panelList, panelElement, rootPackageName);
      }
      
      // reset the assortment file
      assortment.assortmentFile = null;
      // With no assortment file yet, the title shows the localized "untitled" name.
      updateTitle(null);

      // restore the stored table configuration
      loadTableConfiguration();
      applyAssortment(assortment);
    }
    
    // In noGui mode frame is null and the tabbed pane is never attached to a window.
    if (frame != null)
      frame.getContentPane().add(tabbedPane);
  }
  
  /** to be overridden by subclasses */
  public boolean isHiddenTab(String panelClassName) { return false; }
  
  /**
   * Hands the assortment to each panel in panel-array order.
   */
  public void applyAssortment(Assortment assortment) {
    IAssortmentPanel[] panelImpls = assortment.panels;
    for (int i = 0; i < panelImpls.length; i++) {
      panelImpls[i].applyAssortment(assortment);
    }    
  }
  
  /**
   * A null, empty or "DefaultAssortmentPanel" class name yields a DefaultAssortmentPanel.
   * Otherwise the name is qualified with the package, for example "ShelfPanel" in "com.x" becomes
   * "com.x.ShelfPanel", and is built through its public (String) constructor with the panel id. On
   * any failure the error is logged and null is returned.
   */
  public final Object createPanel(String panelId, String panelImpl, String packageName) {
    if (panelImpl == null || panelImpl.length() == 0 || panelImpl.equals("DefaultAssortmentPanel"))
      return new DefaultAssortmentPanel(panelId);
    
    if (packageName != null && packageName.length() > 0)
      panelImpl = packageName + "." + panelImpl;
    
    try {
      Class cls = Class.forName(panelImpl);
      Constructor constructor = cls.getConstructor(new Class[] { String.class });
      return constructor.newInstance(new Object[] { panelId } );
    }
    catch(java.lang.ClassNotFoundException cnfe) {
      logger.warning("class '" + panelImpl + "' not found.");
    }
    catch(java.lang.Exception e) {
      logger.log(Level.SEVERE, "error while creating action object '" + panelImpl + "'.");
    }
    return null;
  }
  
  /**
   * can be overridden to set different log level settings.
   */
  public void initLogging() {
    configureLogging();
  }
  
  /**
   * Without a LOG_LEVEL property the level mask falls back to 7; otherwise it is built from the
   * level names in the property. Output goes to the log file only, and reinit applies these
   * settings before the level property is applied.
   */
  public final void configureLogging() {
    String logLevelString;
    if ((logLevelString = ApplicationConfig.instance.getPropertyM("LOG_LEVEL")) == null) {
      Log.setLevelMask(7L);
    } else {
      Log.setLevelMaskFromNames(logLevelString);
    }

    // log to file only.
    Log.setConsoleOutput(false);
    Log.setFileOutput(true);
    
    Log.reinit();
    Log.applyLevelProperty();
  }
  
  /**
   * A null argument selects the locale of the loaded resource bundle, or, if none is loaded yet,
   * the locale returned when localisation is initialized from the application's supported locales.
   * The decimal format symbols are rebuilt for whichever locale results.
   */
  public final void initLocale(Locale defaultLocale) {
    if (defaultLocale == null) {    
      LocaleProperties resources;
      if ((resources = ApplicationConfig.instance.getResourceBundle()) == null) {
        Vector locales = ApplicationConfig.instance.getSupportedLocales(getAppName());
        defaultLocale = ApplicationConfig.instance.initializeLocalisation(getAppName(), locales);
      } else {
        defaultLocale = resources.locale;
      }
    }

    locale = defaultLocale;
    decimalFormatSymbols = new DecimalFormatSymbols(this.locale);
  }
  
  /**
   * On failure the exception is logged and Swing keeps its current look and feel.
   */
  public final void initLookAndFeel() {
    // look and feel setzen
    try {
      String lnfClassName = UIManager.getSystemLookAndFeelClassName();
      UIManager.setLookAndFeel(lnfClassName);
    } catch (Exception e) {
      Log.severe(e);
    }
  }
  
  /**
   * @return returns a splash image overlay instance (already in desired state).
   */
  public final ImageOverlayPanel showSplashScreen() {
    // The image path property has the current locale string substituted in, so each locale can
    // have its own splash image.
    String splashFile = Utilities.replaceLocale(ApplicationConfig.getProperty("DefaultAssortmentApp.splashWindow.image"),
                                           locale.toString());
    Image image = ImageLoader.loadImage(splashFile);
    ImageOverlayPanel splashWindow = new ImageOverlayPanel(image);
    int splashTextX = -1;
    String xVal;
    if ((xVal = ApplicationConfig.getProperty("DefaultAssortmentApp.splashWindow.textx")) != null && xVal.length() > 0) 
      splashTextX = Integer.parseInt(xVal);
    int splashTextY = -1;
    String yVal;
    if ((yVal = ApplicationConfig.getProperty("DefaultAssortmentApp.splashWindow.texty")) != null && yVal.length() > 0) 
      splashTextY = Integer.parseInt(yVal);
    
    // The text offset is applied only when both textx and texty are set; -1 counts as unset, and a
    // non-numeric value throws NumberFormatException.
    if (splashTextX != -1 && splashTextY != -1) {
      splashWindow.setOffset(splashTextX, splashTextY);
    }
    splashWindow.setVisible(true);
    splashWindow.bringToFront();
    
    return splashWindow;
  }
  
  /** initialize the main window of the assortment frame. */
  public void initFrame(ImageOverlayPanel splashWindow) {
    // easier instance access:
    instance = this;
    // In noGui mode only the dirty flag is initialized.
    if (!noGui) {
      // frame erzeugen
      frame = new AssortmentFrame(Utilities.localize("DefaultAssortmentApp.title"));

      createMenuBar();
      createToolBar();
      
      actionBuilder = createActionBuilder(this);
      actionBuilder.build();
    }
    // The editor starts dirty when isSaveable returns false.
    dirty = !isSaveable();
  }  
  
  public final void createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    frame.setJMenuBar(menuBar);
    // The menu group is kept in menuBarManager; initialize later calls updateRecursive on it.
    menuBarManager = new MenuGroup(menuBar);
  }
  
  public final void createToolBar() {
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setRollover(true);
    
    ((AssortmentFrame)frame).setToolBar(toolBar);
    
    MenuGroup toolBarManager = new MenuGroup(toolBar);
  }

  public final ActionBuilder createActionBuilder(DefaultAssortmentApp app) {
    return new ActionBuilder(app);
  }
  
  /**
   * The anonymous subclass refreshes menu and toolbar state after every recorded edit, so undo and
   * redo availability stays current. At most 100 edits are kept.
   */
  public final void initUndoManager() {
    // undo manager initialisieren
    undoManager = new EditUndoManager() {
      @Override
      public final void undoableEditHappened(UndoableEditEvent e) {
        super.undoableEditHappened(e);
        // danach Menu update durchfuehren
        updateMenuState();
      }
    };
    undoManager.setLimit(100);
  }
  
  /**
   * Hook for subclasses. It runs after textures are loaded and before the menus are refreshed and
   * the frame is shown.
   */
  public void afterInit() {}    

  /**
   * Each table with texture columns gets a filter Texture whose property names are the dependency
   * columns of those columns, each with a null value. A tree matching that filter is reused;
   * otherwise a new tree is keyed by the model id with the dependency names in column order. For
   * example, a texture column depending on "Color" and "Wood" yields the list [Color, Wood].
   */
  public final void loadTextures() {
    // texturdatenbank initialisieren
    textureDatabase = new TextureDatabase();
    // run over all texture columns of all tables of the assortment
    AbstractAssortmentTable[] tables = getTables();
    AssortmentTableModel model;
    Vector texColumnIDs = null;
    int k, l;
    TextureTree textureTree;
    Texture filter;
    AssortmentTableColumn textureColumn;
    ColumnDependence dependence;
    ArrayList texPropList;
    for (int i = 0; i < tables.length; i++) {
      model = tables[i].getAssortmentModel();
      texColumnIDs = model.getTextureColumnIds();
      if (texColumnIDs.size() == 0)  continue;
      
      filter = new Texture();
      texPropList = new ArrayList();
      for (l = 0; l < texColumnIDs.size(); l++) {
        textureColumn = model.getColumn(model.getColumnIndex((String)texColumnIDs.get(l)));
        for (k = 0; k < textureColumn.dependencies.size(); k++) {
          dependence = (ColumnDependence)textureColumn.dependencies.get(k);
          texPropList.add(dependence.columnName);
          filter.setProperty(dependence.columnName, null);
        }
      }
      
      textureTree = textureDatabase.findTreeFor(filter);
      if (textureTree == null) {
        // columns of table are put to texture into style prop list.
        textureTree = new TextureTree(model.id, texPropList);
        textureDatabase.addTree(textureTree);
      }
      
    }
    
    loadTextureDatabase();
  }
  
  /**
   * The database is emptied before loading the index file, so a failed load leaves it empty. The
   * dirty flag is cleared only on success, and cell editors are filled and images requested
   * whatever the outcome.
   */
  public final void loadTextureDatabase() {
    textureDatabase.clearImageCache();
    textureDatabase.removeAllTextures();
    
    try {
      textureDatabase.load(textureDatabase.indexFile);
      textureDatabase.dirty = false;
    }
    catch (FileNotFoundException fnfe) {
      Log.severe("TextureDatabase file " + textureDatabase.indexFile +
                 " not found");  
    }
    catch (IOException ioe) {
      Log.severe(ioe);
    }
    initCellEditors();
    
    List textures = textureDatabase.texturesView;
    Texture texture;
    for (Iterator iter = textures.iterator(); iter.hasNext();) {
      texture = (Texture)iter.next();
      // Calls getImage on each texture in turn, so images are requested while the application is
      // still starting.
      texture.getImage();
    }
  }
  
  /** save texturedatabase to file. */
  public final void saveTextureDatabase() {
    try {
      TextureDatabase textureDatabase = TextureDatabase.getInstance();
      textureDatabase.save(textureDatabase.indexFile);
      textureDatabase.dirty = false;
    }
    catch (FileNotFoundException fnfe) {
      Log.severe(fnfe.getMessage());
    }
    catch (Exception ex) {
      Log.severe(ex);
    }
  }    
  
  /**
   * Refreshes the combo-box items of every texture column's cell editor in every table from the
   * current texture database.
   */
  public final void initCellEditors() {
    AbstractAssortmentTable[] tables = getTables();
    AssortmentTableModel model;
    Vector texColumnIDs = null;
    int k;
    AssortmentTableColumn textureColumn;
    
    for (int i = 0; i < tables.length; i++) {
      model = tables[i].getAssortmentModel();
      texColumnIDs = model.getTextureColumnIds();
      
      for (k = 0; k < texColumnIDs.size(); k++) {
        textureColumn = model.getColumn(model.getColumnIndex((String)texColumnIDs.get(k)));
        tables[i].updateComboBoxItems(textureColumn, textureColumn.getCellEditor(), 0, 0);
      }
    }
  }
  
  /**
   * Saved values override the packed, centered bounds, and then the rectangle is fitted to the
   * screen. On a 1920x1080 screen a saved width of 2000 shrinks to 1920; with x=100, extra =
   * 100+1920+1-1920 = 101, so x becomes -1 and is clamped to 0. The +1 keeps the right and bottom
   * edges one pixel inside the screen.
   */
  public final void restoreWindowBounds() {
    frame.pack();
    ImageLoader.centerWindow(frame, null);
    Rectangle winSize = frame.getBounds();
    
    winSize.width = readIntSetting("DefaultAssortmentApp.bounds.width", winSize.width);
    winSize.height = readIntSetting("DefaultAssortmentApp.bounds.height", winSize.height);
    winSize.x = readIntSetting("DefaultAssortmentApp.bounds.x", winSize.x);
    winSize.y = readIntSetting("DefaultAssortmentApp.bounds.y", winSize.y);
    
    // adjust size to screen size
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  

    if (winSize.width > screenSize.width)  winSize.width = screenSize.width;
    if (winSize.height > screenSize.height)  winSize.height = screenSize.height;
    int extra;
    if ((extra = winSize.x + winSize.width + 1 - screenSize.width) > 0)  winSize.x -= extra;
    if (winSize.x < 0)  winSize.x = 0;
    if ((extra = winSize.y + winSize.height + 1 - screenSize.height) > 0)  winSize.y -= extra;
    if (winSize.y < 0)  winSize.y = 0;
    frame.setBounds(winSize);
    
    // Maximizing is applied after the normal bounds are set, and only when the stored flag reads
    // "true", ignoring case.
    if ("true".equalsIgnoreCase(ApplicationConfig.instance.getPropertyM("DefaultAssortmentApp.bounds.maximized"))) {
      int now_maximized = frame.getExtendedState() | Frame.MAXIMIZED_BOTH;
      frame.setExtendedState(now_maximized);
    }
  
  }

  /**
   * A missing key yields defaultValue; a present but non-numeric value throws
   * NumberFormatException.
   */
  public final int readIntSetting(String key, int defaultValue) {
    int value = defaultValue;
    String s;
    if ((s = ApplicationConfig.instance.getPropertyM(key)) != null) {
      value = Integer.parseInt(s);
    }
    return value;
  }
  
  public final void saveWindowBounds() {
    boolean maximised;
    
    if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0)
      maximised = true;
    else
      maximised = false;
    
    ApplicationConfig.instance.setPropertyM("DefaultAssortmentApp.bounds.maximized", "" + maximised);
    
    // Bounds are written only for a normal window, so the last unmaximized bounds stay in the
    // config while the window is maximized.
    if (!maximised) {
      Rectangle winSize = frame.getBounds();
      ApplicationConfig.instance.setPropertyM("DefaultAssortmentApp.bounds.x", Integer.toString(winSize.x));
      ApplicationConfig.instance.setPropertyM("DefaultAssortmentApp.bounds.y", Integer.toString(winSize.y));
      ApplicationConfig.instance.setPropertyM("DefaultAssortmentApp.bounds.width", Integer.toString(winSize.width));
      ApplicationConfig.instance.setPropertyM("DefaultAssortmentApp.bounds.height", Integer.toString(winSize.height));
    }
  }

  /**
   * Looks for a "TableConfiguration" child inside the "TableConfiguration" document, and inside it
   * for one element per table named by the table's key prefix. Only DefaultAssortmentTable
   * instances restore column order; other tables and missing elements are skipped.
   */
  public final void loadTableConfiguration() {
    AbstractAssortmentTable[] tables = getTables();
    Element rootElement = ApplicationConfig.instance.getDocumentElement("TableConfiguration");
    Element tableConfig = rootElement.getChildElement("TableConfiguration");
    if (tableConfig != null) {
      for (int i = 0; i < tables.length; i++) {
        Element table = tableConfig.getChildElement(tables[i].getKeyPrefix());
        if (table == null) continue;
        
        if (tables[i] instanceof DefaultAssortmentTable) {
          DefaultAssortmentTable dTable = (DefaultAssortmentTable)tables[i];
          dTable.restoreColumnOrder(table);
        }
      }
    }
  }
  
  /**
   * The container element is created if absent, or else emptied, so each save fully replaces the
   * stored configuration.
   */
  public final void saveTableConfiguration() {
    AbstractAssortmentTable[] tables = getTables();
    Element rootElement = ApplicationConfig.instance.getDocumentElement("TableConfiguration");
    Document psDoc = rootElement.ownerDocument;
    Element tableConfig = rootElement.getChildElement("TableConfiguration");
    Element table;
    int j;
    if (tableConfig == null) {
      tableConfig = psDoc.createElement("TableConfiguration");
      rootElement.appendChild(tableConfig);
    } else {
      Vector nodes = tableConfig.getChildren();
      // Children are removed from the last index down, so each removal leaves the indexes still to
      // be visited unchanged.
      for (j = nodes.size() - 1; j >= 0; j--) {
        tableConfig.removeChild((Node)nodes.get(j));
      }
    }
    
    for (int i = 0; i < tables.length; i++) {
      if (tables[i] instanceof DefaultAssortmentTable) {
        table = psDoc.createElement(tables[i].getKeyPrefix());
        DefaultAssortmentTable dTable = (DefaultAssortmentTable)tables[i];
        // Tables whose saveColumnOrder reports zero written entries get no element at all.
        if (dTable.saveColumnOrder(table) > 0) {   // only add table if element has some children.
          tableConfig.appendChild(table);
        }
      }
    }
  }

  public boolean isSaveOnExit() {
    return true;
  }
    
  /**
   * Asks only when the undo manager has pending edits. Only an explicit NO blocks closing; YES or
   * a dismissed dialog let it proceed.
   */
  public boolean confirmClose() {
    boolean canClose = true;
    int decide;
    // fuer close is user interaction wenn pending erforderlich 
    
    if (!undoManager.hasNoPending()) {
      decide = JOptionPane.showConfirmDialog(frame,
                                             Utilities.localize("CloseAction.save.confirmation"),
                                             Utilities.localize("MESSAGE"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      
      if (decide == JOptionPane.NO_OPTION) {
        canClose = false;
      }  
      // ansonsten ist yes default (wenn closeoption)      
    }
    
    return canClose;
  }
  
  /**
   * The order matters: textures, column order and window bounds are written into the config before
   * the builder stores the documents, for example "config/DefaultAssortmentApp_user.xdat" for the
   * base class, and System.exit then ends the JVM. confirmClose is not called here.
   */
  public void exit() {   
    if (isSaveOnExit()) 
      saveTextureDatabase();
    saveTableConfiguration();
    saveWindowBounds();

    ApplicationConfigBuilder builder = new ApplicationConfigBuilder();
    builder.setLeadingDocuments(ApplicationConfig.instance, "config/" + getAppName() + "_user.xdat",
                                "config/" + getAppName() + ".xdat");
    System.exit(0);
  }

  /** update menu state in menu and toolbar. */
  public final void updateMenuState() {
    // Requires a GUI frame that is an AssortmentFrame. Only AbstractMenuAction entries are asked
    // to recompute their enabled state; other actions are left as they are.
    ActionMap[] actionMaps = new ActionMap[] { frame.getJMenuBar().getActionMap(),
                                               ((AssortmentFrame)frame).toolBar.getActionMap() };
    for (int i = 0; i < actionMaps.length; i++) {
      if (actionMaps[i] == null)  continue;
        
      Object[] keys = actionMaps[i].keys();
      if (keys == null)  continue;
      
      for (int j = 0; j < keys.length; j++) {
        Action o = actionMaps[i].get(keys[j]);
        if (o instanceof AbstractMenuAction)
          ((AbstractMenuAction)o).updateEnabled();
      }
    }
  }
  
  /**
   * Read by initFrame: returning false makes the editor start dirty.
   */
  public boolean isSaveable() {
    return true;
  }

  public boolean isLoadOnStart() {
    return true;
  }

  public final AbstractAssortmentTable[] getTables() {
    return assortment.getAllTables();
  }

  public final AbstractAssortmentTable getTable(final String tableId) {
    return assortment.findTable(tableId);
  }

  /**
   * Returns the simple class name: "com.belretra.assortment.DefaultAssortmentApp" gives
   * "DefaultAssortmentApp". A class without a package yields its whole name, and each subclass
   * gets its own name.
   */
  public final String getAppName() {
    String className = getClass().getName();
    return className.substring(className.lastIndexOf(".") + 1);
  }
  
  /**
   * Sprachsensitiver String-Vergleich mit Hilfe des Collators. 
   */
  private Collator collator;
  /**
   * Created lazily on first use for the locale current at that moment.
   */
  public final Collator getCollator() {
    if (collator == null)
      collator = Collator.getInstance(locale);
    return collator;
  }

  /**
   * Rebuilt by initLocale for the current locale.
   */
  public DecimalFormatSymbols decimalFormatSymbols;
  
  public final void clearAssortment() {
    assortment.resetPanels();
  }
  
  public void updateTitle(File file) { 
    String fileName;
    if (file != null)
      fileName = file.toString();
    else 
      fileName = Utilities.localize("DefaultAssortmentApp.untitled_file");
    
    String title = Utilities.localize("DefaultAssortmentApp.title");
    if (frame != null)
      frame.setTitle( title + " - " + fileName);
  }

  /**
   * Only JComponent sources are tracked, and losing focus changes nothing, so the last focused
   * component stays current.
   */
  public final void focusGained(FocusEvent e) {
    if (e.getSource() instanceof JComponent)
      setFocusedComponent((JComponent)e.getSource());
  }

  public final void focusLost(FocusEvent e) {
  }
  
  /**
   * Switching tabs focuses the first table of the newly selected panel. A panel with no tables
   * leaves the previous focus in place.
   */
  public final void stateChanged(ChangeEvent e) {
    if (e.getSource().equals(tabbedPane)) {
      Object selectedComp;
      if ((selectedComp = tabbedPane.getSelectedComponent()) instanceof IAssortmentPanel) {
        IAssortmentPanel panel = (IAssortmentPanel)selectedComp;
        AbstractAssortmentTable[] tables;
        if ((tables = panel.getTables()) != null && tables.length > 0) {
          setFocusedComponent(panel.getTables()[0]);
        }
      }
    } 
  }
  
  /**
   * Re-focusing the same component returns early without a menu update. Null clears both
   * references, also without a menu update. A focused component that is not a table keeps the
   * previous focusedTable.
   */
  private void setFocusedComponent(JComponent focus) {
    if (focusedComponent == focus)  return;

    if (focus == null) {
      focusedTable = null;
      focusedComponent = null;
      return;
    }
    
    focusedComponent = focus;
    if (focusedComponent instanceof AbstractAssortmentTable) {
      focusedTable = (AbstractAssortmentTable)focusedComponent;
      // update menu and toolbar states
      focusedTable.updateActions();
    }

    updateMenuState();
  }
  
  public static void main(String[] args) {
    new DefaultAssortmentApp(args);
  }
}
