package com.belretra.assortment;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.xml.Element;

import esign.ImageLoader;
import esign.LeafItem;
import esign.MenuGroup;
import esign.SeparatorComponent;
import esign.ToolItem2;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Builder of actions for menu bar and tool bar.
 */
public class ActionBuilder {
    /**
     * Owning application; build() reads its menuBarManager and frame.
     */
    public DefaultAssortmentApp app;

    /**
     * Constructor
     *
     * @param app                       application object
     */
    public ActionBuilder(DefaultAssortmentApp app) {
        this.app = app;
    }

    /**
     * Build menu bar and tool bar.
     */
    public final void build() {
        // The menu bar is built before the tool bar. Each registers actions in its own component's
        // ActionMap, so an id used in both gets two separate action instances.
        buildMenuBar();
        buildToolBar();
    }

    private void buildMenuBar() {
        addMenuBarItems(app.menuBarManager);
    }

    private void buildToolBar() {
        // Assumes app.frame is an AssortmentFrame whose tool bar was already set through
        // setToolBar; otherwise toolBar is still null here.
        addToolBarItems(((AssortmentFrame)app.frame).toolBar);
    }

    /**
     * Add menu bar items and create sub-menus.
     *
     * @param menuGroup                 menu
     */
    public final void addMenuBarItems(MenuGroup menuGroup) {
        // Returns without adding anything when there is no GenericMenuBar element.
        Element element = ApplicationConfig.instance.getDocumentElement("GenericMenuBar").getElementByPath("GenericMenuBar");
        if (element == null) {
            return;
        }
        // The top level starts with an empty package, so item classes need a package attribute
        // somewhere above them or a fully qualified class name.
        addMenuItems(menuGroup, element, "", ((JMenuBar) menuGroup.component).getActionMap());
    }

    /**
     * Add menu items and create sub-menus.
     *
     * @param menuGroup                 menu
     * @param element                   element with description of menu entries
     * @param packageName               package name to use if no own package name is given
     * @param actionMap                 action map for the menu
     */
    public final void addMenuItems(MenuGroup menuGroup,
        Element element,
        String packageName,
        ActionMap actionMap) {

        // A "package" attribute on this element overrides the inherited one for all of its
        // children.
        String namePackage = resolvePackage(element, packageName);

        Vector children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.elementAt(i);

            String tagName = child.getNodeName();
            // Only the part after the last dot counts, compared case-insensitively: "x.Menu" and
            // "MENU" both match "menu".
            tagName = tagName.toLowerCase().substring(tagName.lastIndexOf('.') + 1);
            if ("menu".equals(tagName)) {
                String id = child.getAttribute("id");
                JMenu subMenu = createMenu(id);
                MenuGroup group = new MenuGroup(subMenu, id);
                menuGroup.addChild(group);
                // The recursion passes this level's package down, and all nested menus share the
                // one actionMap.
                addMenuItems(group, child, namePackage, actionMap);
            }
            else if ("item".equals(tagName)) {
                String namePackageItem = resolvePackage(child, namePackage);
                String id = child.getAttribute("id");
                String clazz = child.getAttribute("class");

                // create menu item action object
                AbstractMenuAction action = createAction(id, clazz, namePackageItem);
                // An item whose action class cannot be created gets no menu entry; createAction
                // has already logged why.
                if (action != null) {
                    // create menu item
                    JMenuItem menuItem = new JMenuItem(action);
                    ToolItem2 component = new ToolItem2(menuItem, id);
                    menuGroup.addChild(component);

                    // A duplicate id replaces the earlier action in the map, but both menu items
                    // remain.
                    actionMap.put(id, action);
                }
            }
            else if ("group".equals(tagName)) {
                String group = child.getAttribute("id");
                LeafItem component = new LeafItem(group);
                menuGroup.addChild(component);
            }
            else if ("separator".equals(tagName)) {
               SeparatorComponent component = new SeparatorComponent();
               menuGroup.addChild(component);
            }
            else {
                // Unknown tags are logged and skipped, so a misspelt tag drops the entry without
                // stopping the build.
                Log.warning("ActionBuilder: illegal tag '" + tagName + "'.");
            }
        }
    }

    /**
     * Create sub-menu.
     *
     * @param id                        menu id
     * @return JMenu object
     */
    public static final JMenu createMenu(String id) {
        // All resource keys derive from the id: "FileMenu" uses "FileMenu.text",
        // "FileMenu.mnemonic" and "FileMenu.icon".
        String key = id + ".text";
        JMenu menu = new JMenu(getLocalizedText(key));

        key = id + ".mnemonic";
        setMnemonicFromKey(menu, key);

        key = id + ".icon";
        String icon = ApplicationConfig.getLocalizedString(key, true);
        // A null icon value leaves the menu without an icon.
        if (icon != null) {
            menu.setIcon(new ImageIcon(ImageLoader.loadImage(icon)));
        }

        return menu;
    }

    /**
     * Add tool bar items.
     *
     * @param toolBar                   tool bar
     */
    public final void addToolBarItems(JToolBar toolBar) {
        // Same configuration format as the menu bar, but here only item and separator are
        // accepted; menu and group are logged as illegal.
        Element element = ApplicationConfig.instance.getDocumentElement("GenericToolBar").getElementByPath("GenericToolBar");
        if (element == null) {
            return;
        }

        ActionMap actionMap = toolBar.getActionMap();
        String namePackage = resolvePackage(element, "");
        Vector children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.elementAt(i);

            String tagName = child.getNodeName();
            tagName = tagName.toLowerCase().substring(tagName.lastIndexOf('.') + 1);
            if ("item".equals(tagName)) {
                String namePackageItem = resolvePackage(child, namePackage);
                String id = child.getAttribute("id");
                String clazz = child.getAttribute("class");

                // create tool bar item action object
                AbstractMenuAction action = createAction(id, clazz, namePackageItem);
                if (action != null) {
                    // The tooltip key is id + ".tooltip"; the result is stored as is, including
                    // null.
                    String tip = ApplicationConfig.getLocalizedString(id + ".tooltip", true);
                    action.putValue(AbstractMenuAction.SHORT_DESCRIPTION, tip);

                    // create tool bar button
                    JButton button = new JButton();
                    // Only an icon the action has at this point counts; an icon added to the
                    // action later leaves the text visible.
                    if (action.getValue(AbstractMenuAction.SMALL_ICON) != null) {
                        // button should only have textual label if icon is missing
                        button.putClientProperty("hideActionText", Boolean.TRUE);
                    }
                    button.setAction(action);
                    toolBar.add(button);

                    actionMap.put(id, action);
                }
            }
            else if ("separator".equals(tagName)) {
                toolBar.addSeparator();
            }
            else {
                Log.warning("ActionBuilder: illegal tag '" + tagName + "'.");
            }
        }
    }

    /**
     * Create action object.
     *
     * @param id                        menu entry id
     * @param className                 class name
     * @param namePackage               package name
     * @return action
     */
    public final AbstractMenuAction createAction(String id, String className, String namePackage) {
        // A missing or empty class falls back to the id: id "OpenAction" with package "a.b" loads
        // "a.b.OpenAction".
        if ((className == null) || className.length() == 0) {
            className = id;
        }
        if ((namePackage != null) && (namePackage.length() > 0)) {
            className = namePackage + "." + className;
        }

        try {
            // The class needs a public constructor taking one String, which receives the id. A
            // class not extending AbstractMenuAction fails the cast and ends in the generic error
            // branch.
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getConstructor(new Class[] {String.class});
            AbstractMenuAction action = (AbstractMenuAction)constructor.newInstance(new Object[] {id});
            return action;
        }
        catch (ClassNotFoundException ecnf) {
            Log.warning("ActionBuilder: class '" + className + "' not found.");
        }
        catch (Exception ex) {
            Log.error("ActionBuilder: error on creating action object '" + className + "'.");
        }
        // Null on any failure; both callers then skip the entry.
        return null;
    }

    /**
     * Resolve package name.
     *
     * @param element                   element with description
     * @param namePackageParent         parent package name
     * @return package name
     */
    private String resolvePackage(Element element, String namePackageParent) {
        String namePackage = element.getAttribute("package");
        // Missing and empty are treated alike, so package="" cannot reset a child to the default
        // package.
        if ((namePackage == null) || (namePackage.length() == 0)) {
            // no package specified => use parent package name
            namePackage = namePackageParent;
        }
        return namePackage;
    }

    /**
     * Return localized text.
     *
     * @param key                       text key
     * @return text value
     */
    public static final String getLocalizedText(String key) {
        return ApplicationConfig.getLocalizedString(key);
    }

    /**
     * Search for mnemonic depending on menu label.
     *
     * @param menuItem                  menu label object
     * @param key                       key for mnemonic char
     */
    public static final void setMnemonicFromKey(JMenuItem menuItem, String key) {
        // Only the first character of the localized value is used, so the value must be non-empty;
        // null leaves the mnemonic unset.
        String text = getLocalizedText(key);
        if (text != null) {
            menuItem.setMnemonic(text.charAt(0));
        }
    }
}
