package com.belretra.eroom.command;

import com.belretra.eroom.CommandPanel;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.RoomObject;
import com.belretra.util.ApplicationConfig;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A command of the room editor, shown by its CommandPanel as a toggle button named by its
 * description. Starting it selects its button; stopping it releases the buttons of its panel's
 * chain. While it runs, its fields show in the panel's place for them and it takes the mouse's
 * presses and moves in the room's 2D view.
 */
public abstract class Command {

    /** the English description; CommandPanel localizes it and names the button's icon by it */
    public String description;

    /** the panel that shows the command, or null */
    public CommandPanel commandPanel;

    /** the button that starts and stops the command */
    public AbstractButton component;

    /** the class of the objects the command makes, or null */
    public Class objectClass;

    /** the object made last by {@link #constructObject}, or null */
    public RoomObject constructedObject;

    /** true when the command stops as the mouse is released */
    public boolean stopPending;

    public Command(String description) {
        this.description = description;
    }

    /**
     * @param objectClass the class of the objects the command makes
     * @param icon unused: the panel names the button's icon by the description
     */
    public Command(String description, Class objectClass, Icon icon) {
        this(description);
        this.objectClass = objectClass;
    }

    public String getString(String key) {
        return ApplicationConfig.getLocalizedString(key);
    }

    /** @return the image of that file, an empty icon where it is missing */
    public Icon getIcon(String file) {
        return new ImageIcon(file);
    }

    /** @return a new object of the command's class, which becomes the constructed object */
    public Object constructObject() {
        try {
            constructedObject = (RoomObject) objectClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return constructedObject;
    }

    /** Shows the constructed object as it now is. */
    public void finishObject() {
        constructedObject.updateRepresentations();
    }

    /**
     * While active, the command takes the presses and moves of the mouse in the room's 2D view
     * instead of the objects' views.
     */
    public void setActive(boolean active) {
        EroomViewer room = commandPanel.getRoom();
        if (room == null) {
            return;
        } else if (active) {
            room.activeCommand = this;
        } else if (room.activeCommand == this) {
            room.activeCommand = null;
        }
        stopPending = false;
    }

    /**
     * A press of the mouse in the 2D view while the command is active.
     * @param doubleClick true for the second press of a double click, which ends what is drawn
     * @param target the object under the mouse, or null
     */
    public void pressEvent(MouseEvent event, double x, double y, boolean doubleClick, RoomObject target) {
    }

    /** A move or drag of the mouse in the 2D view while the command is active. */
    public void moveEvent(MouseEvent event, double x, double y, RoomObject target) {
    }

    /** The command stops as the mouse is released. */
    public void stopAfterRelease() {
        stopPending = true;
    }

    public String getDescription() {
        return description;
    }

    public void setComponent(AbstractButton component) {
        this.component = component;
    }

    public void setCommandPanel(CommandPanel commandPanel) {
        this.commandPanel = commandPanel;
    }

    /**
     * Starts the command: its button shows it active, its fields (getUI) show in the panel's
     * place for them, and it takes the mouse's presses and moves in the 2D view.
     */
    public void start() {
        if (component != null) {
            component.setSelected(true);
        }
        if (commandPanel != null) {
            setActive(true);
            if (getUI() != null && commandPanel.uiPanel != null) {
                commandPanel.uiPanel.add(getUI());
                commandPanel.uiPanel.revalidate();
                commandPanel.uiPanel.repaint();
            }
        }
    }

    /** @return the fields of the command, which show while it runs, or null for none */
    public JComponent getUI() {
        return null;
    }

    /**
     * Stops the command: the buttons of its panel's chain are released, and the views that only
     * followed the moves in part are brought up to date.
     */
    public void stop() {
        if (commandPanel != null && commandPanel.getRoom() != null && commandPanel.getRoom().fastUpdates != null) {
            commandPanel.getRoom().setFastUpdates(null);
        }
        if (commandPanel != null) {
            setActive(false);
            if (getUI() != null && getUI().getParent() != null) {
                getUI().getParent().remove(getUI());
                commandPanel.uiPanel.revalidate();
                commandPanel.uiPanel.repaint();
            }
            commandPanel.stop();
        }
    }
}
