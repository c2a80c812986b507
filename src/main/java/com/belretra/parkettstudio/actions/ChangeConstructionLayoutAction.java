/*
 * Provides four menu actions that each stand in for a button held by the client's
 * ParkettstudioMenuBuilder. Subclasses only name the button and a configuration key. The base
 * class builds a menu item that shares the button's model, and invoking the action replays a click
 * on the button's listeners.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import esign.ParkettstudioMenuBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public abstract class ChangeConstructionLayoutAction extends CallableSystemAction {
	public final String getName() {
		return null;
	}
	
	public final HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
	
	/**
	 * Returning false asks the platform to call performAction synchronously.
	 */
	public final boolean asynchronous() {
		return false;
	}

    @Override
    public final JMenuItem getMenuPresenter() {
        // The item shows its selected icon whenever the shared model is selected, so its icon
        // follows the selection state.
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

        // Sharing the button's model gives the item and the button one selection state, so
        // toggling either shows on both.
        final AbstractButton	button = getButton();
        res.setModel(button.getModel());
        // The text and icons set below override anything this configuration assigns.
        B3DClient.configureButton(res, getActionName());
        res.setText(button.getToolTipText());
        res.setIcon(button.getIcon());
        res.setSelectedIcon(button.getSelectedIcon());
        // Only the button's first listener is attached; the button needs at least one, or index 0
        // throws ArrayIndexOutOfBoundsException.
        res.addActionListener(button.getActionListeners()[0]);

        return res;
    }

    @Override
    public final void performAction() {
    	// A synthetic event from the button, with id 0 and a null command, goes to each of the
    	// button's listeners in array order. The action then acts like a click, while this code
    	// itself leaves the model unchanged.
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

	/**
	 * Switches the construction perspective to the first layout.
	 *
	 */
	public static class Layout1 extends ChangeConstructionLayoutAction {
		@Override
		public final AbstractButton getButton() {
			final ParkettstudioMenuBuilder	builder;

			// Both casts throw ClassCastException if the global client or its actionBuilder has
			// another type.
			builder = (ParkettstudioMenuBuilder) ((ParkettstudioClient) B3DClient.instance).actionBuilder;
			return builder.favoritesToggle;
		}

		@Override
		public final String getActionName() {
			return "ConstructionLayout1Action";
		}
	}

	/**
	 * Switches the construction perspective to the second layout.
	 *
	 */
	public static class Layout2 extends ChangeConstructionLayoutAction {
		@Override
		public final AbstractButton getButton() {
			final ParkettstudioMenuBuilder	builder;

			builder = (ParkettstudioMenuBuilder) ((ParkettstudioClient) B3DClient.instance).actionBuilder;
			return builder.roomTemplatesToggle;
		}

		@Override
		public final String getActionName() {
			return "ConstructionLayout2Action";
		}
	}

	/**
	 * Switches the construction perspective to the third layout.
	 *
	 */
	public static class Layout3 extends ChangeConstructionLayoutAction {
		@Override
		public final AbstractButton getButton() {
			final ParkettstudioMenuBuilder	builder;

			builder = (ParkettstudioMenuBuilder) ((ParkettstudioClient) B3DClient.instance).actionBuilder;
			return builder.windowToggle;
		}

		@Override
		public final String getActionName() {
			return "ConstructionLayout3Action";
		}
	}

	/**
	 * Switches the construction perspective to the fourth layout.
	 *
	 */
	public static class Layout4 extends ChangeConstructionLayoutAction {
		@Override
		public final AbstractButton getButton() {
			final ParkettstudioMenuBuilder	 builder;

			builder = (ParkettstudioMenuBuilder) ((ParkettstudioClient) B3DClient.instance).actionBuilder;
			return builder.galleryToggle;
		}

		@Override
		public final String getActionName() {
			return "ConstructionLayout4Action";
		}
	}
}
