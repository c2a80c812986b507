package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Base for menu actions that mirror a toolbar toggle button; the button from getButton supplies
 * the model, text, icons and listener.
 */
public abstract class ChangeConstructionLayoutAction extends CallableSystemAction {
	public final String getName() {
		return null;
	}
	
	public final HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
	
	public final boolean asynchronous() {
		return false;
	}

    @Override
    public final JMenuItem getMenuPresenter() {
        // The menu item swaps in the selected icon while the shared toggle model is selected.
        JMenuItem res = new JMenuItem() {
            @Override
            public final Icon getIcon() {
                // show the selected icon while the item is selected
                if (isSelected()) {
                    return getSelectedIcon();
                } else {
                    return super.getIcon();
                }
            }
        };

        final AbstractButton	button = getButton();
        // Sharing the button's model keeps the menu item's checked state in step with the toggle.
        res.setModel(button.getModel());
        B3DClient.configureButton(res, getActionName());
        res.setText(button.getToolTipText());
        res.setIcon(button.getIcon());
        res.setSelectedIcon(button.getSelectedIcon());
        // Only the first listener is attached; the button must have at least one, or this throws
        // ArrayIndexOutOfBoundsException.
        res.addActionListener(button.getActionListeners()[0]);

        return res;
    }

    @Override
    public final void performAction() {
    	// Listeners are called directly in registration order rather than through a click, so the
    	// button model itself is not toggled here.
    	final ActionEvent clickEvent = new ActionEvent(getButton(), 0, null);
    	final ActionListener[]	allListeners = getButton().getActionListeners();
    	for (int i = 0; i < allListeners.length; i++) {
    		allListeners[i].actionPerformed(clickEvent);
    	}
    }
    
    /**
     * @return	The Button in Parkettstudio that acts as a delegate for this action.
     */
    public abstract AbstractButton getButton();
    
    /**
     * @return	The Name (or more exactly the key) of the Action.
     */
    public abstract String getActionName();
}
