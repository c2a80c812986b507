package com.belretra.generic_client;

import com.belretra.generic_client.actions.BaseAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.StatusDisplayer;

/**
 * Lays out the client's actions in its main frame: an edit menu and a tool bar with the undo and
 * redo actions, the zoom slider and a status label that shows the status text.
 */
public class ActionBuilder {

    /** The client whose actions are laid out. */
    public B3DClient client;

    private JToolBar toolBar = new JToolBar();

    public ActionBuilder(B3DClient client) {
        this.client = client;
    }

    /** Builds the tool bar, zoom slider, status label and menu bar of the main frame. */
    public void buildActions() {
        Container pane = ((JFrame) client.getMainFrame()).getContentPane();
        pane.add(toolBar, BorderLayout.NORTH);
        pane.add(client.createZoomSlider(), BorderLayout.EAST);
        client.statusLabel = new JLabel(StatusDisplayer.getDefault().getStatusText());
        pane.add(client.statusLabel, BorderLayout.SOUTH);
        StatusDisplayer.getDefault().addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                client.showStatus(StatusDisplayer.getDefault().getStatusText());
            }
        });
        refreshActions();
    }

    /** Fills the menu bar and tool bar anew with the presenters of the presentable actions. */
    public void refreshActions() {
        JMenu editMenu = new JMenu(B3DClient.localize("EditMenu.text"));
        toolBar.removeAll();
        BaseAction[] actions = { (BaseAction) client.undoAction, (BaseAction) client.redoAction };
        for (int i = 0; i < actions.length; i++) {
            JMenuItem item = actions[i].getMenuPresenter();
            if (item != null) {
                editMenu.add(item);
            }
            Component button = actions[i].getToolbarPresenter();
            if (button != null) {
                toolBar.add(button);
            }
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(editMenu);
        ((JFrame) client.getMainFrame()).setJMenuBar(menuBar);
        toolBar.revalidate();
    }
}
