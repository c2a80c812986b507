package com.belretra.generic_client;

import com.belretra.util.ApplicationConfig;
import com.belretra.xml.Element;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.StatusDisplayer;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/**
 * Lays out the client's actions in its main frame: the menus and the tool bar that the client's
 * configuration names (the generic client's: an edit menu and a tool bar with the undo and redo
 * actions), the zoom slider and a status label that shows the status text.
 */
public class ActionBuilder {

    private static Logger logger = Logger.getLogger("com.belretra.generic_client.ActionBuilder");

    /** The client whose actions are laid out. */
    public B3DClient client;

    /** The main frame's tool bar. */
    public JToolBar toolBar = new JToolBar();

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

    /**
     * Fills the menu bar and tool bar anew with the presenters of the presentable actions that the
     * configuration names: MenuBar holds a menu element per menu (its text is "&lt;id&gt;.text"),
     * ToolBar the tool bar's entries; an entry is an item element naming its action class, or a
     * separator.
     */
    public void refreshActions() {
        toolBar.removeAll();
        addCustomItems();
        JMenuBar menuBar = createMenuBar();
        Vector tools = getChildElements(ApplicationConfig.instance.getXMLElement("ToolBar"));
        for (int i = 0; i < tools.size(); i++) {
            Element item = (Element) tools.elementAt(i);
            Object action = createAction(item);
            if ("separator".equals(item.getTagName())) {
                toolBar.addSeparator();
            } else if (action instanceof Presenter.Toolbar) {
                Component button = ((Presenter.Toolbar) action).getToolbarPresenter();
                if (button != null) {
                    toolBar.add(button);
                }
            }
        }
        ((JFrame) client.getMainFrame()).setJMenuBar(menuBar);
        addTrailingItems();
        toolBar.revalidate();
    }

    /** Called before the menus and tool bar are laid out: hides the actions the client doesn't offer. */
    public void addCustomItems() {
    }

    /** Called after the menus and tool bar are laid out and set into the main frame. */
    public void addTrailingItems() {
    }

    /** @return the menu bar with the menus of the configuration's MenuBar element */
    public JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        Vector menus = getChildElements(ApplicationConfig.instance.getXMLElement("MenuBar"));
        for (int i = 0; i < menus.size(); i++) {
            Element menuElement = (Element) menus.elementAt(i);
            JMenu menu = new JMenu(B3DClient.localize(menuElement.getAttribute("id") + ".text"));
            Vector items = getChildElements(menuElement);
            for (int j = 0; j < items.size(); j++) {
                Element item = (Element) items.elementAt(j);
                Object action = createAction(item);
                if ("separator".equals(item.getTagName())) {
                    menu.addSeparator();
                } else if (action instanceof Presenter.Menu) {
                    JMenuItem menuItem = ((Presenter.Menu) action).getMenuPresenter();
                    if (menuItem != null) {
                        menu.add(menuItem);
                    }
                }
            }
            menuBar.add(menu);
        }
        return menuBar;
    }

    /**
     * Returns the action that an item element names by its class attribute: the client's own
     * undo or redo action for theirs, else the shared instance of the class.
     * @return the action, or null for a separator or a class that can't be loaded
     */
    public Object createAction(Element item) {
        String className = item.getAttribute("class");
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            Class type = Class.forName(className);
            if (client.undoAction != null && type == client.undoAction.getClass()) {
                return client.undoAction;
            }
            if (client.redoAction != null && type == client.redoAction.getClass()) {
                return client.redoAction;
            }
            return SystemAction.get(type);
        } catch (ClassNotFoundException e) {
            logger.warning("action class '" + className + "' not found");
            return null;
        }
    }

    /** @return the child elements of the element, none for null */
    public static Vector getChildElements(Element element) {
        Vector elements = new Vector();
        Vector children = element == null ? new Vector() : element.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.elementAt(i) instanceof Element) {
                elements.add(children.elementAt(i));
            }
        }
        return elements;
    }
}
