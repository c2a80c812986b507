package com.belretra.eroom;

import com.belretra.eroom.command.Command;
import com.belretra.util.ApplicationConfig;

import esign.GrayscaleFilter;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The CommandPanel Class serves as container for Commands, each of them shown as a
 * toggle button in the toolbar. Sub panels can be chained to a root panel; only one
 * command of the whole chain is active at a time.
 */
public class CommandPanel extends JToolBar implements ActionListener {
    /**
     * root is null only for the first panel of a chain. Every chained panel points to that first
     * panel, never to an intermediate one.
     */
    public CommandPanel root;
    public CommandPanel next;
    public EroomViewer room;
    public boolean tooltipUse = true;
    public int activeIndex = -1;
    public Vector commands = new Vector(5, 1);
    public Vector buttons = new Vector(5, 1);
    /** where the fields of the running command show, or null */
    public java.awt.Container uiPanel;

    public CommandPanel() {
	    setRollover(true);
    }
    
    public void setTooltipUse(boolean tooltipUse) {
        this.tooltipUse = tooltipUse;
    }
    
    /**
    * Adds a sub CommandPanel with commands of its own.
    * @param commandPanel the sub panel to be chained to this CommandPanel
    */
    public void addCommandPanel(CommandPanel commandPanel) {
    	// New panels are appended at the end of the chain.
    	if(next==null) {
    		next = commandPanel;
    	}
    	else {
    		next.addCommandPanel(commandPanel);
    	}
    	if(root==null) {
    		commandPanel.root = this;
    	}
    	else {
    		commandPanel.root = root;
    	}
    }

	/**
	 * Adds a command and a toolbar button for it.
	 *
	 *@param  command  The added Command to get a toolbar button in this CommandPanel
	 */
	public void addCommand(Command command) {
		// Buttons and commands are appended in the same order, so index i in buttons belongs to
		// index i in commands. actionPerformed and start rely on this.
		AbstractButton btn = createButton(command.getDescription());
		command.setComponent(btn);
		btn.addActionListener(this);
		buttons.addElement(btn);
		this.add(btn);
		commands.addElement(command);
		command.setCommandPanel(this);
	}
	
	/**
	 * Stops the active command and removes all commands.
	 */
	public void removeAllCommands() {
		if(activeIndex!=-1) {
			Command command = (Command)commands.elementAt(activeIndex);
			command.stop();
		}
		// The command and button lists are emptied here. clear() also removes the toolbar components.
		commands.clear();
		buttons.clear();
		activeIndex = -1;
	}
	
	/**
	 * Removes all commands and all components.
	 */
	public void clear() {
		removeAllCommands();
		removeAll();
	}
	
	/**
	 * Returns assotiated room instance
	 * @return EroomViewer instance
	 */
 	public EroomViewer getRoom() {
 		// Sub panels always report the room of the root panel.
 		if(root!=null) {
 			return root.room;
 		}
 		return room;
 	}

	/**
	 * Refers to the toolbar buttons, if they are pressed. The corresponding commands are started. If 
	 * a command is already running, it is stopped.
	 *
	 *@param  e  ActionEvent from button
	 */
	public void actionPerformed(ActionEvent e) {
		for(int i=0; i<buttons.size(); i++) {
			if(buttons.elementAt(i)==e.getSource()) {
				
				// Clicking the button of the active command again stops it instead of restarting
				// it.
				if(activeIndex==i) {
					stopCommand();
				}
				else {
					start(i);
				}
			}
		}
	}
	
	/**
	 * Makes sure that any active command will be stopped before a new one is started by user action.
	 * @param i index of the command to be started
	 */
	public void start(int i) {
		// Stopping starts at the root because stopCommand walks down the chain, so an active
		// command in any panel is stopped first.
		if(root==null) {
			stopCommand();
		}
		else {
			root.stopCommand();
		}
		activeIndex = i;
		((Command)commands.elementAt(i)).start();
	}
	
	/**
	 * Stops the active command of this panel or, if none is active here, of the chained panels.
	 */
	public final void stopCommand() {
		// This stops at the first panel that has an active index and assumes at most one is active
		// in the whole chain.
		if (activeIndex != -1) {
			((Command)commands.elementAt(activeIndex)).stop();
		}
		else if(next!=null) {
			next.stopCommand();
		}
	}
	
	/**
	 * Deselects the active button and resets the active index, here or in the chained panels.
	 */
	public final void clearSelection() {
		if (activeIndex != -1) {
			((AbstractButton)buttons.elementAt(activeIndex)).setSelected(false);
			activeIndex = -1;
		}
		else if(next!=null) {
			next.clearSelection();
		}
	}
	
	/**
	 * Clears the selection, starting from the root panel.
	 */
	public void stop() {
		if(root==null) {
			clearSelection();
		}
		else {
			root.clearSelection();
		}
	}
	
	/**
	 * Analyses command by invoking its getDescription() method and converts any blanks into
	 * underscores. Using this string it attempts to load a localized description string
	 * from the application's resourcebundle.
	 * ({@link com.belretra.util.ApplicationConfig ApplicationConfig.class})
	 *
	 *@param  command  the command of which the description will be localized
	 *@return          the command description
	 */
	public static String getLocalizedDescription(Command command) {
		String description = command.getDescription();
		description = description.replace(' ', '_');
		return ApplicationConfig.getLocalizedString("CommandPanel." + description);
	}

	/**
	 * Creates a button from the given command description. The button is not added to
	 * the CommandPanel! This is only done by the public method addCommand(Command).
	 *
	 *@param  desc  the button description
	 *@return       the created button
	 */
	private AbstractButton createButton(String desc) {
		AbstractButton button;
		String name = desc.replace(' ', '_');
		// Example: "Move Object" loads "media/move_object.gif".
		String base = ("media/" + name).toLowerCase();
		ImageIcon icon = new ImageIcon(base + ".gif");
		// 8 is MediaTracker.COMPLETE. If the icon did not load completely, for example because the
		// file is missing, a text button is used instead.
		if (icon.getImageLoadStatus() != 8) {
			button = new JToggleButton(desc);
		}
		else {
			ImageIcon grayIcon = new ImageIcon(GrayscaleFilter.toGrayscale(icon.getImage()));
			Image disabledImg = GrayFilter.createDisabledImage(icon.getImage());
			ImageIcon disbledImgIcon = new ImageIcon(disabledImg);
			button = new JToggleButton(grayIcon);
			button.setDisabledIcon(disbledImgIcon);
			// the colored image is shown on rollover and when selected
			button.setRolloverIcon(icon);
			button.setSelectedIcon(icon);
		}
		if (tooltipUse) {
			// The tooltip key keeps the original case, only with underscores, e.g.
			// "CommandPanel.Move_Object".
			button.setToolTipText(ApplicationConfig.getLocalizedString("CommandPanel." + name));
		}
		button.setMargin(new Insets(0,0,0,0));
		button.setOpaque(false);
		return button;
	}
}
