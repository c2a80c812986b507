/*
 * Resets the window layout by saving the window system, deleting its Windows2Local folder from the
 * default file system and loading it again. It then repairs the rebuilt Swing tree under the
 * client's root component in two recursive walks: one clamps minimum sizes and divider positions
 * of nested split panes, the other removes pin buttons. Finally it reapplies the stored
 * construction layout when a room view is shown. Both walks look up platform UI classes by name on
 * first use and cache them in static fields.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSplitPane;

import org.netbeans.core.NbTopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.util.Lookup;

/**
 * This action deletes the settings of the saved Windows2Local within the repository. After that it
 * reloads the window system and repairs the window layout; the room windows go back into the
 * construction layout chosen.
 * 
 * 
 */
public class ResetWindowSystemAction extends BaseAction {
	/** the logger for this class */
	private static Logger logger = Logger.getLogger("com.belretra.parkettstudio.actions.ResetWindowSystemAction");
	
	/**
	 * Filled on the first call to fixSplitPaneSizes and reused afterwards.
	 */
	public static Class nestedSplitPaneClass = null;
	public static Class pinButtonClass = null;
	
	public ResetWindowSystemAction() {
		super("ResetWindowSystemAction");
	}

    /**
     * Perform this action.
     */
    @Override
    public final void performAction() {
    	NbTopManager.WindowSystem	ws;
    	FileSystem			fs;
    	FileObject			curr;
    	Repository			r;
    	
    	ws = Lookup.getDefault().lookup(NbTopManager.WindowSystem.class);
    	// Saving writes the current state, and the folder deleted next holds that state, so the
    	// following load no longer finds those local settings.
    	ws.save();
    	r = Repository.getDefault();
    	fs = r.getDefaultFileSystem();
    	curr = fs.getRoot().getFileObject("Windows2Local");
		// A missing or invalid folder is skipped; a failed delete is logged and the reload still
		// runs.
		if ((curr != null) && (curr.isValid() == true)) {
			try {
				curr.delete();
			} catch (Exception e_) {
				logger.log(Level.SEVERE, "error while deleting settings", e_);
			}
		}
		if (ws != null) {
			ws.load();
		}
		
		Component	parkettstudioFrame;
		
		parkettstudioFrame = ((ParkettstudioClient) ParkettstudioClient.instance).rootComponent;
		// enforce minimum split pane sizes and valid divider locations
		fixSplitPaneSizes(parkettstudioFrame);
		// remove the pin buttons
		removePinButtons(parkettstudioFrame);
		// the room windows, opened anew, go back into the construction layout chosen
		if (((ParkettstudioClient) ParkettstudioClient.instance).isRoomView()) {
			((ParkettstudioClient) ParkettstudioClient.instance).setConstructionLayout(((ParkettstudioClient) ParkettstudioClient.instance).constructionLayout);
		}
	}
    
    /**
     * Recursively visits comp and its descendants, and a null comp ends the branch. For a nested
     * split pane, each side gets a minimum size of at least 50 by 50 pixels; for example, a side
     * with a minimum of 30x80 becomes 50x80.
     */
    public static final void fixSplitPaneSizes(Component comp) {
    	if (comp == null) {
    		return;
    	}
    	if (nestedSplitPaneClass == null) {
    		nestedSplitPaneClass = loadRequiredClass("org.netbeans.core.windows.view.ui.NestedSplitPane");
    	}

        if (comp instanceof JSplitPane) {
            JSplitPane splitPane = (JSplitPane) comp;
            Component leftComponent = splitPane.getLeftComponent();
            Component rightComponent = splitPane.getRightComponent();

            // Only instances of the nested split pane class are clamped; plain JSplitPanes are
            // only descended into.
            if (nestedSplitPaneClass.isAssignableFrom(comp.getClass()) == true) {
                Dimension minSize = leftComponent.getMinimumSize();
                if (minSize.width < 50) {
                    minSize.width = 50;
                }
                if (minSize.height < 50) {
                    minSize.height = 50;
                }
                leftComponent.setMinimumSize(minSize);
                minSize = rightComponent.getMinimumSize();
                if (minSize.width < 50) {
                    minSize.width = 50;
                }
                if (minSize.height < 50) {
                    minSize.height = 50;
                }
                rightComponent.setMinimumSize(minSize);
                int divLoc = splitPane.getDividerLocation();
	            // -1 means no location has been set, so it is left alone. Otherwise a location of
	            // 20 with a minimum of 50 moves to 50, and one past the maximum moves to the
	            // maximum.
	            if (divLoc != -1) {
					if (divLoc < splitPane.getMinimumDividerLocation()) {
						splitPane.setDividerLocation(splitPane.getMinimumDividerLocation());
					} else if (divLoc > splitPane.getMaximumDividerLocation()) {
						splitPane.setDividerLocation(splitPane.getMaximumDividerLocation());
					}
	            }
			}
        }
        // Split panes recurse into their two sides only, not into the divider or their other
        // children; any other container recurses into every child.
        if (comp instanceof JSplitPane) {
            JSplitPane splitPane = (JSplitPane) comp;
            Component leftComponent = splitPane.getLeftComponent();
            Component rightComponent = splitPane.getRightComponent();
            fixSplitPaneSizes(leftComponent);
            fixSplitPaneSizes(rightComponent);
        } else if (comp instanceof Container) {
            Container container = (Container) comp;
            for (int i = 0; i < container.getComponentCount(); i++) {
                fixSplitPaneSizes(container.getComponent(i));
            }
        }
	}
    
    /**
     * Loads the class by name through the thread's context class loader. A missing class is logged
     * and then raised as an AssertionError, so callers never get null.
     */
    private static Class loadRequiredClass(String requiredName) {
    	Class required = null;
    	ClassLoader loader = null;
    	
    	try {
    		loader = Thread.currentThread().getContextClassLoader();
    		required = loader.loadClass(requiredName);
    	} catch (ClassNotFoundException cnfe) {
    		logger.log(Level.SEVERE, "Cannot find required class", cnfe);
    	}
    	if (required == null) {
    		throw new AssertionError(requiredName + " class must exist, maybe is was renamed?");
    	}

        return required;
    }
    
    public static final void removePinButtons(Component comp) {
    	if (comp == null) {
    		return;
    	}
        if (pinButtonClass == null) {
            pinButtonClass = loadRequiredClass("org.netbeans.swing.tabcontrol.plaf.AbstractViewTabDisplayerUI$PinButton");
        }
        
        // The pin-button check comes first, so a pin button is removed from its parent and its own
        // children are not visited.
        if (pinButtonClass.isAssignableFrom(comp.getClass()) == true) {
            comp.getParent().remove(comp);
        } else if (comp instanceof JSplitPane) {
            JSplitPane splitPane = (JSplitPane) comp;
            Component leftComponent = splitPane.getLeftComponent();
            Component rightComponent = splitPane.getRightComponent();

			removePinButtons(leftComponent);
            removePinButtons(rightComponent);
		} else if (comp instanceof Container) {
            Container container = (Container) comp;
            
            // Children are visited from last to first, so removing one does not shift the indexes
            // still to be visited.
            for (int i = container.getComponentCount() - 1; i >= 0; i--) {
                removePinButtons(container.getComponent(i));
            }
        }
    }
}
