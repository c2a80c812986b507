package com.belretra.eroom.command;

import com.belretra.eroom.CommandPanel;

import javax.swing.AbstractButton;

/**
 * A command of the room editor, shown by its CommandPanel as a toggle button named by its
 * description. Starting it selects its button; stopping it releases the buttons of its panel's
 * chain.
 */
public abstract class Command {

    /** the English description; CommandPanel localizes it and names the button's icon by it */
    public String description;

    /** the panel that shows the command, or null */
    public CommandPanel commandPanel;

    /** the button that starts and stops the command */
    public AbstractButton component;

    public Command(String description) {
        this.description = description;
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

    /** Starts the command: its button shows it active. */
    public void start() {
        if (component != null) {
            component.setSelected(true);
        }
    }

    /** Stops the command: the buttons of its panel's chain are released. */
    public void stop() {
        if (commandPanel != null) {
            commandPanel.stop();
        }
    }
}
