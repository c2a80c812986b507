/*
 * Builds and runs the application's main client. The argument constructor shows the license dialog
 * over the splash frame and sets the graphics manager property. It registers the first client as
 * the shared static instance, builds the look-and-feel, the undo manager, the undo/redo actions
 * and the action set, then hides the splash and pushes the zoom slider's starting value to the
 * listeners. The undo manager's overrides keep the undo/redo actions in step with the history and
 * report changed edits through edited. Static helpers read localized configuration keys to set up
 * actions and buttons, and file choosers remember the last chosen file under
 * B3DClient.currentPath.
 */
package com.belretra.generic_client;

import com.belretra.generic_client.actions.RedoAction;
import com.belretra.generic_client.actions.UndoAction;
import com.belretra.license.LicenseManager;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.Log;

import esign.CustomMetalTheme;
import esign.EditUndoManager;
import esign.EventHandler;
import esign.ExtensionFileChooser;
import esign.ImageLoader;
import esign.UndoManagerAdapter;
import esign.ValueEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

import org.netbeans.core.NbTopManager;
import org.openide.LifecycleManager;
import org.openide.awt.StatusDisplayer;

/**
 * Also serves as the change listener of its own zoom slider, which createZoomSlider registers.
 */
public class B3DClient extends AbstractB3DClient implements ChangeListener {
    
    /** The application manager */
    public static B3DClient instance;
    
    private static Logger logger = Logger.getLogger ("com.belretra.generic_client.B3DClient");
    
    /** The "undo" action. */
    public javax.swing.Action undoAction;
    
    /** The "redo" action. */
    public javax.swing.Action redoAction;
    
    /**
     * Not assigned in this class; while it is null, setStatus returns without doing anything.
     */
    public javax.swing.JLabel statusLabel;
    
    /**
     * Set by createZoomSlider and replaced on each call; while it is null, the constructor skips
     * its initial value broadcast.
     */
    public javax.swing.JSlider zoomSlider;

    /** The application look-and-feel manager */
    public CustomMetalTheme appManager;
    
    /** Creates a simple client. */
    public B3DClient() {
    }

    public B3DClient(String[] cmdLineArgs) {
        super(cmdLineArgs);
		// The license check runs against the splash frame before any other user interface is
		// built.
		Frame splashFrame = findSplashFrame();
		LicenseManager.getInstance().extraList = getListeners();
		// The file name comes from the runtime class, so a client whose simple class name is
		// B3DClient reads config/B3DClient.xdat.
		LicenseManager.showLicenseWithFrame(splashFrame, "config/" + getSimpleClassName() + ".xdat");
		
		// Set before initComponents, so anything created there already sees this graphics manager.
		ApplicationConfig.setProperty("GRAPHICS_MANAGER", "com.belretra.svg.viewer.awt.AWTGraphics");
		
		applyIcon();
        
		// Only the first client constructed becomes instance; the static helpers that dereference
		// instance depend on it.
		if (instance == null) {
            instance = this;
        }

        initComponents();
        hideSplash();
        
        // Sends one synthetic change event so listeners get the slider's starting value (50 when
        // no currentValue is configured) without the user touching it.
        if (zoomSlider != null) {
            stateChanged(new ChangeEvent(B3DClient.this.zoomSlider));
        }
	}

	/**
	 * Overridable; this version returns null, which the constructor hands to the license manager
	 * as is.
	 */
	public List getListeners() {
		return null;
	}

    @Override
    public final void initLogging() {
        // The superclass logging setup runs first and Log is reinitialized after it; final, so a
        // subclass cannot drop either step.
        super.initLogging();
        Log.reinit();
	}
	
    /**
     * Colours are loaded and the image tracker is bound to the main frame before the undo manager,
     * the actions and the action builder are created.
     */
    public void initComponents() {
        appManager = new CustomMetalTheme(false);
        appManager.loadColors(ApplicationConfig.instance);
        
        ImageLoader.initTracker((java.awt.Component)getMainFrame());
        
        initUndoManager();
		
        // Created right after the undo manager; updateUndoRedoState dereferences both actions, so
        // they must exist before the first edit event arrives.
        undoAction = new UndoAction();
        redoAction = new RedoAction();
        
        // Disabling lightweight popups here, and for tooltips below, makes Swing show menus and
        // tips in heavyweight windows so heavyweight components cannot cover them.
        javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        
        getMainFrame().setTitle(localize("Application.title"));
        
        onReady();
		
        // Actions are built after the title is set and onReady has run, and before onInit, so
        // subclasses see a complete action set in onInit.
        actionBuilder = createActionBuilder(B3DClient.this);
        actionBuilder.buildActions();
        
        ToolTipManager tipManager = javax.swing.ToolTipManager.sharedInstance();
        tipManager.setLightWeightPopupEnabled(false);
        onInit();
        
        if (splash != null) {
            splash.display();
        }
        
        // Each message goes to the splash, if one exists, and to the status bar.
        showMessage(localize("B3DClient.initString.start_progress"));
        showMessage(localize("B3DClient.initString.x3d_control"));
        showMessage(localize("B3DClient.initString.finish_default_initialization"));
        fireProgress(2, 100);
	}

    public final void initUndoManager() {
        // Overrides route history changes back to the client. An edit arriving as an event is
        // added (which calls edited) and then refreshes the actions. Undo and redo pass the
        // affected edit to edited, and clearing or toggling enabled refreshes the actions.
        eventTarget = new EditUndoManager() {
            @Override
            public final void undoableEditHappened(UndoableEditEvent e) {
                super.undoableEditHappened(e);
                updateUndoRedoState();
            }
            
            @Override
            public final synchronized boolean addEdit(javax.swing.undo.UndoableEdit edit) {
                boolean added = super.addEdit(edit);
                edited(edit);
                return added;
            }

            @Override
            public final void undo() {
                // Read before super.undo so that edited receives the edit this call undoes, not
                // the one that becomes next in line.
                javax.swing.undo.UndoableEdit edit = editToBeUndone();
                super.undo();
                edited(edit);
            }

            @Override
            public final void redo() {
                // Captured before super.redo for the same reason as in undo.
                javax.swing.undo.UndoableEdit edit = editToBeRedone();
                super.redo();
                edited(edit);
            }

            @Override
            public final synchronized void discardAllEdits() {
                super.discardAllEdits();
                updateUndoRedoState();
            }
            
            @Override
            public final void setEnabled(boolean enabled) {
                // Refreshes the actions only when the state actually flips; setting the current
                // value again does nothing.
                if (enabled != super.enabled) {
                    super.setEnabled(enabled);
                    updateUndoRedoState();
                }
            }
        };
        // Caps the history at 20 edits.
        eventTarget.setLimit(20);
        
        UndoManagerAdapter adapter = new UndoManagerAdapter(eventTarget);
        Object space = null;
	}

    public final EditUndoManager getUndoManager() {
        return eventTarget;
	}
	
    /**
     * Enabled state and action names both come from the manager, so each action's label follows
     * the edit it would undo or redo.
     */
    public final void updateUndoRedoState() {
        undoAction.setEnabled(eventTarget.canUndo());
		undoAction.putValue(javax.swing.Action.NAME, eventTarget.getUndoPresentationName());
		
        redoAction.setEnabled(eventTarget.canRedo());
        redoAction.putValue(javax.swing.Action.NAME, eventTarget.getRedoPresentationName());
    }

    /**
     * An edit was made, undone or redone; a subclass marks its document changed by it.
     * @param edit the edit, null where none was undone or redone
     */
    public void edited(javax.swing.undo.UndoableEdit edit) {
    }

    /** This method is for subclasses to implement additional initialization after controls are initialized  */
    public void onInit() {
	}
    
    /**
     * Displays the informational message on the splash screen and in the status bar.
     * @param message suitable for displaying the progress of operations being performed
     * by the application.
     */
    @Override
    public final void showMessage(String message) {
        // splash may be null, for example when no splash exists; the status bar still gets the
        // text.
        if (splash != null) {
            splash.setStatusText(message);
        }
        StatusDisplayer.getDefault().setStatusText(message);
	}
    
    public static final String localize(String id) {
        // Works before any client exists: without an instance it reads the same configuration
        // lookup directly.
        return instance != null ? instance.localizeString(id) :
            ApplicationConfig.instance.getLocalizedStringM(id, false);
    }

    /**
     * Localizes the string specified by its resource string identifier.
     */
    public final String localizeString(String id) {
        return ApplicationConfig.instance.getLocalizedStringM(id, false);
	}
	
    /**
     * Loads the icon with the given image name; returns null if the image is not found.
     */
    public final Icon loadIcon(String name) {
        // A null name returns null silently, while a name whose image cannot be loaded is logged
        // before returning null.
        if (name == null) {
            return null;
    }
        Image image = loadImage(name);
        if (image == null) {
            logger.warning("image '"+name+"' not found!");
            return null;
        }
        return new ImageIcon(image);
    }
    
    public static final Integer toMnemonicCode(String s) {
        // Only the first character counts; an empty string throws StringIndexOutOfBoundsException
        // and null throws NullPointerException.
        int mnemonicCode = s.charAt(0);
        // Letter key codes equal the upper-case character codes, so 's' (115) becomes 83, which is
        // 'S'; characters outside a–z pass through unchanged.
        if (mnemonicCode >= 'a' && mnemonicCode <= 'z') {
            mnemonicCode = mnemonicCode - 'a'+'A'; // to upper case
    }
        return new Integer(mnemonicCode);
    }
    
    /**
     * Configures the action object: set its icon, accelerator and mnemonic.
     * @param action The action to be configured
     * @param actionNameKey The prefix of the configuration parameter names
     */
    public static final void configureAction(javax.swing.Action action, String actionNameKey) {
        // Each missing key yields null and leaves that property of the action untouched; an icon
        // key requires instance to be set, since loadIcon is called on it.
        String iconName = ApplicationConfig.getLocalizedString(actionNameKey+".icon", true);
        if (iconName != null) {
            action.putValue(javax.swing.Action.SMALL_ICON, instance.loadIcon(iconName));
    }

        String keyStrokeString = ApplicationConfig.getLocalizedString(actionNameKey+".shortcut", true);
        if (keyStrokeString != null) {
            // KeyStroke.getKeyStroke parses forms such as "control S"; for a string it cannot
            // parse it returns null, which is stored as the accelerator.
            action.putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
    }

        String mnemonicChar = ApplicationConfig.getLocalizedString(actionNameKey+".mnemonic", true);
        if (mnemonicChar != null) {
            action.putValue(javax.swing.Action.MNEMONIC_KEY, toMnemonicCode(mnemonicChar));
    }
    }

    /**
     * Configures the button: set its text, tool tip text, icon, mnemonic and accelerator.
     * @param button The button to be configured
     * @param buttonNameKey The prefix of the configuration parameter names
     */
public static final void configureButton(javax.swing.AbstractButton button, String buttonNameKey) {
        // Text, tooltip, icon and mnemonic are each applied only when their key resolves to a
        // non-null value.
        String s = ApplicationConfig.getLocalizedString(buttonNameKey+".text", false);
        if (s != null) {
            button.setText(s);
    }

        s = ApplicationConfig.getLocalizedString(buttonNameKey+".tooltip", true);
        if (s != null) {
            button.setToolTipText(s);
    }
    
        s = ApplicationConfig.getLocalizedString(buttonNameKey+".icon", true);
        if (s != null) {
            button.setIcon(instance.loadIcon(s));
    }

        s = ApplicationConfig.getLocalizedString(buttonNameKey+".mnemonic", true);
        if (s != null) {
            // Only the first character is used; Swing's setMnemonic(char) itself upper-cases a–z.
            button.setMnemonic(s.charAt(0));
    }
    
        String ks = ApplicationConfig.getLocalizedString(buttonNameKey+".shortcut", true);
        // Only menu items take an accelerator; other buttons ignore a configured shortcut.
        if (button instanceof javax.swing.JMenuItem && ks != null) {
            javax.swing.KeyStroke ks2 = javax.swing.KeyStroke.getKeyStroke(ks);
            ((javax.swing.JMenuItem)button).setAccelerator(ks2);
    }
}

    public final void showStatus(String text) {
        // A fresh label supplies the look-and-feel's default colours, so this resets any colours
        // an earlier setStatus call applied.
        final javax.swing.JLabel label = new javax.swing.JLabel();
        setStatus(text, label.getBackground(), label.getForeground());
    }

    public final void setStatus(String text, Color bkColor, Color textColor) {
        if (statusLabel == null) {
            return;
    }
        statusLabel.setForeground(textColor);
        statusLabel.setBackground(bkColor);
        statusLabel.setText(text);
    }

    public Component createZoomSlider() {
        // Vertical unless the property equals HORIZONTAL ignoring case, including when it is
        // missing.
        int orientation = "HORIZONTAL".equalsIgnoreCase(ApplicationConfig.instance.getPropertyM("B3DClient.ZoomSlider.orientation")) ?
            javax.swing.JSlider.HORIZONTAL : javax.swing.JSlider.VERTICAL;
        String minValueStr = ApplicationConfig.instance.getPropertyM("B3DClient.ZoomSlider.minValue");
        // Missing numeric properties fall back to 0, 100, 50 and 10; a non-numeric value throws
        // NumberFormatException.
        int minValue = minValueStr != null ? Integer.parseInt(minValueStr) : 0;
        String maxValueStr = ApplicationConfig.instance.getPropertyM("B3DClient.ZoomSlider.maxValue");
        int maxValue = maxValueStr != null ? Integer.parseInt(maxValueStr) : 100;
        String valueStr = ApplicationConfig.instance.getPropertyM("B3DClient.ZoomSlider.currentValue");
        int value = valueStr != null ? Integer.parseInt(valueStr) : 50;
        String valueStr2 = ApplicationConfig.instance.getPropertyM("B3DClient.ZoomSlider.majorTickSpacing");
        int majorTickSpacing = valueStr2 != null ? Integer.parseInt(valueStr2) : 10;

        zoomSlider = new javax.swing.JSlider(orientation, minValue, maxValue, value);

        //Turn on labels at major tick marks.
        zoomSlider.setPaintLabels(true);
        zoomSlider.setMajorTickSpacing(majorTickSpacing);
        zoomSlider.setPaintTicks(true);

        // The table replaces the numeric tick labels, so only the two ends are labelled: with the
        // defaults, "near" sits at 0 and "far" at 100.
        java.util.Hashtable labelTable = new java.util.Hashtable();
        String labelMin = localize("B3DClient.ZoomSlider.near");
        String labelMax = localize("B3DClient.ZoomSlider.far");
        labelTable.put(new Integer(minValue), new javax.swing.JLabel(labelMin));
        labelTable.put(new Integer(maxValue), new javax.swing.JLabel(labelMax));
        zoomSlider.setLabelTable(labelTable);

        // JSlider fires change events while the knob is dragged, so stateChanged runs for each
        // intermediate value.
        zoomSlider.addChangeListener(this);

        return zoomSlider;
    }

    /**
     * The application start is here!
     */
    public static void main(String[] args) {
        new B3DClient(args);
    }
    
    @Override
    public void exitApplication() {
        // Window bounds are saved and the configuration documents set before the confirmation, so
        // both steps also happen when the user cancels.
        saveWindowBounds();
        ApplicationConfigBuilder builder = new ApplicationConfigBuilder();
        // The user document is listed before the default one, for example
        // config/B3DClient_user.xdat and then config/B3DClient.xdat.
        builder.setLeadingDocuments(ApplicationConfig.instance, "config/"+getSimpleClassName()+"_user.xdat", "config/"+getSimpleClassName()+".xdat");
        if (! confirmClose()) {
            return;
    }
        NbTopManager.get().exit();
    }
    
    public boolean confirmClose() {
        String[] options = new String[2];
        options[0] = localize("OK");
        options[1] = localize("CANCEL");
       
        // With custom options the dialog returns the chosen option's index: 0 for OK, 1 for
        // Cancel, -1 when closed.
        int result = javax.swing.JOptionPane.showOptionDialog(getMainFrame(),
                                                            localize("B3DClient.closeApplication.confirmation"),
                                                            localize("WARNING"),
                                                            javax.swing.JOptionPane.YES_NO_OPTION,
                                                            javax.swing.JOptionPane.WARNING_MESSAGE,
                                                            null,
                                                            options,
                                                            null);
        // YES_OPTION is 0, so only the OK choice confirms.
        return result == javax.swing.JOptionPane.YES_OPTION;
    }
    
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() == zoomSlider) {
            ValueEvent ce = new ValueEvent(B3DClient.this, zoomSlider.getValue());
            // A null listener list skips the loop; each element is cast to EventHandler, so any
            // other type throws ClassCastException.
            for (int i = 0; listeners != null && i < listeners.size(); i ++) {
                EventHandler ctrl = (EventHandler)listeners.elementAt(i);
                ctrl.handle(ce);
            }
        }
    }
    
    public final boolean chooseAndSave() {
        boolean result = false;
        // Without a stored path the chooser opens in the working directory.
        String currentPath = ApplicationConfig.instance.getPropertyM("B3DClient.currentPath");
        if (currentPath == null) {
            currentPath = System.getProperty("user.dir");
        }
        ExtensionFileChooser fileChooser = new ExtensionFileChooser(currentPath);
        fileChooser.setFileFilter(new FileExtensionFilter("xml"));
        int ret = fileChooser.showSaveDialog(getMainFrame());
        if (ret == javax.swing.JFileChooser.APPROVE_OPTION) {
            // The selected file is used with the filter's extension attached.
            File selectedFile = fileChooser.getSelectedFileWithExtension();
            if (selectedFile != null) {
                setFrameCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                result = saveToFile(selectedFile);
                // Stores the chosen file itself, not its directory, as the next starting path;
                // this happens whatever saveToFile returned.
                ApplicationConfig.setProperty("B3DClient.currentPath", selectedFile.toString());
                setFrameCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
            }
        }
        // Stays false when the dialog is cancelled or no file is selected.
        return result;
    }

    /** Saves the current item to the given file */
    public boolean saveToFile(File dataFile) {
        // Overridable; this version returns true without touching the file.
        return true;
    }

    /** Opens the document from file */
    public void openDocument() {
        String currentPath = ApplicationConfig.instance.getPropertyM("B3DClient.currentPath");
        if (currentPath == null) {
            currentPath = System.getProperty("user.dir");
    }
        JFileChooser fileChooser = new JFileChooser(currentPath);
        fileChooser.setFileFilter(new FileExtensionFilter("xml"));
        int ret = fileChooser.showOpenDialog(getMainFrame());
        // Same flow as chooseAndSave, but loadFile's result is ignored and the file is used as
        // selected.
        if (ret == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            if (selectedFile != null) {
                setFrameCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                loadFile(selectedFile);
                ApplicationConfig.setProperty("B3DClient.currentPath", selectedFile.toString());
                setFrameCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
        }
    }
    
    public boolean loadFile(File dataFile) {
        // Overridable; this version returns true without reading the file.
        return true;
    }
    
    /** Sets the background colour of the 3D view. */
    public final void setColor(Color color) {
        // X3DControl ignores a null colour.
        control.setBackgroundColor(color);
    }

    /** Refreshes the actions */
    public final void refreshView() {
        actionBuilder.refreshActions();
    }

    /**
     * This lifecycle implementation. Used in NetBeans
     */
    public static final class NbLifecycleManager extends LifecycleManager {
        public final void saveAll() {
            // Saving is handed straight to the platform's top manager.
            NbTopManager.get().saveAll();
        }

        /**
         * Exits by handing over to the client's window closing.
         */
        public final void exit() {
            // Exit goes through the shared client's window-closing handling rather than ending the
            // process here, so instance must be set.
            instance.onWindowClosing();
        }

    }

}
