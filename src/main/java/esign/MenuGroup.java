/*
 * Tool item that owns an ordered list of child items and keeps a Swing menu or toolbar in step
 * with them. Adding a child marks the group dirty. syncChildren builds the wanted list, collapsing
 * separators, then removes stale Swing components and inserts missing ones in order, optionally
 * descending into child groups. The dirty flag and enabledCount decide whether a sync is needed at
 * all.
 */
package esign;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

public final class MenuGroup extends ToolItem2 {

  public List children = new ArrayList();
  /**
   * Starts true, so the first sync runs; it is cleared at the end of a full syncChildren.
   */
  public boolean dirty = true;
  /**
   * Counts children that were locked when added; it is not decremented in this class.
   */
  public int enabledCount;

  public MenuGroup() {
    super(null, null);
    enabledCount = 0;
  }

  public MenuGroup(Container container) {
    super(container, null);
    enabledCount = 0;
  }

  public MenuGroup(Container container, String id) {
    super(container, id);
    enabledCount = 0;
  }

  public final void addChild(ToolItem2 toolitem) {
    children.add(toolitem);
    onChildAdded(toolitem);
  }

  /**
   * Matches ids without regard to case and skips children with a null id; the first match wins.
   */
  public final ToolItem2 findById(String id) {
    Iterator iterator = children.iterator();
    ToolItem2 toolitem;
    do {
      if (!iterator.hasNext())
        break;
      toolitem = (ToolItem2) iterator.next();
      if (toolitem.id != null && toolitem.id.equalsIgnoreCase(id))
        return toolitem;
    } while (true);
    return null;
  }

  public final ToolItem2[] getChildren() {
    // Returns a copied array, so the sync loops iterate over a fixed snapshot.
    ToolItem2 menuItems[] = new ToolItem2[children.size()];
    children.toArray(menuItems);
    return menuItems;
  }

  public final boolean hasEnabledChildren() {
    return enabledCount > 0;
  }

  /**
   * An unknown afterId throws. With duplicate ids, the item goes after the first match.
   */
  public final void insertAfter(String afterId, ToolItem2 toolitem) {
    ToolItem2 afterItem = findById(afterId);
    if (afterItem == null)
      throw new IllegalArgumentException("can't find ID");
    int i = children.indexOf(afterItem);
    if (i >= 0) {
      children.add(i + 1, toolitem);
      onChildAdded(toolitem);
    }
  }

  /**
   * A dirty group is always active. A clean one is active only if enabledCount is positive and
   * some child is active itself.
   */
  @Override
  public final boolean isActive() {
    if (dirty)
      return true;
    if (hasEnabledChildren()) {
      Iterator iterator = children.iterator();
      ToolItem2 toolitem;
      do {
        if (!iterator.hasNext())
          break;
        toolitem = (ToolItem2) iterator.next();
        if (toolitem.isActive())
          return true;
      } while (true);
    }
    return false;
  }

  public final void onChildAdded(ToolItem2 toolitem) {
    markDirty();
    // Only locked children raise enabledCount.
    if (toolitem.isLocked())
      enabledCount++;
  }

  public final void markDirty() {
    dirty = true;
  }

  public final ToolItem2 findChild(Component component) {
    for (int i = 0; i < children.size(); i++) {
      ToolItem2 toolitem = (ToolItem2) children.get(i);
      if (toolitem.component == component)
        return toolitem;
    }

    return null;
  }

  public final void update(boolean flag) {
    syncChildren(flag, false);
  }

  public final void syncChildren(boolean forceUpdate, boolean updateRecursive) {
    // Inactive and not forced: this group's components stay as they are. With updateRecursive,
    // visible child groups are still synced.
    if (!isActive() && !forceUpdate) {
      if (updateRecursive) {
        ToolItem2 childItems[] = getChildren();
        for (int i = 0; i < childItems.length; i++) {
          ToolItem2 childItem = childItems[i];
          if (childItem instanceof MenuGroup) {
            MenuGroup menuGroup = (MenuGroup) childItem;
            if (menuGroup.isVisible()) {
              menuGroup.updateRecursive(forceUpdate);
            }
          }
        }
      }
      return;
    }
    ToolItem2 childItems[] = getChildren();
    List list = new ArrayList(childItems.length);
    ToolItem2 selectedItem = null;
    // Builds the wanted order. Invisible items are dropped, a run of separators collapses to its
    // last one, and a separator is kept only between two regular items. Example: [sep, A, sep,
    // sep, B, sep] gives [A, sep, B].
    for (int i = 0; i < childItems.length; i++) {
      ToolItem2 item = childItems[i];
      if (item.isVisible()) { // test for visibility
        if (item.isSelected()) { // test for seperator
          selectedItem = item;
        } else {
          if (selectedItem != null) { // add seperator to list when one exists
            if (list.size() > 0) {
              list.add(selectedItem); // add seperator
            }
            selectedItem = null;
          }
          list.add(item); // add item to list
        }
      }
    }
    MenuElement parentMenu = null;
    Container parent = (Container) component;
    Container menuElement = parent;
    // For a JMenu the components live in its popup menu, so reads use the popup while removal and
    // insertion go through the menu itself.
    if (component instanceof JMenu) {
      JMenu menu = (JMenu) component;
      menuElement = menu.getPopupMenu();
    }

    Component elements[] = menuElement.getComponents();
    // Walks backwards so that removing by index does not shift entries not yet visited. A
    // component is removed if it belongs to no child, to a child that is no longer wanted, or to a
    // locked child that is active.
    for (int i = elements.length - 1; i >= 0; i--) {
      Component currentElement = elements[i];
      ToolItem2 toolItem = findChild(currentElement);
      if (toolItem == null || !list.contains(toolItem) || toolItem.isLocked() && toolItem.isActive())
      {
        parent.remove(i); // old component not found -> remove
      }
    }

    elements = menuElement.getComponents(); // components in swing menu
    // currentIdx walks the remaining old components; currentIconIndex is the insertion position in
    // the Swing container.
    int currentIdx = 0;
    int currentIconIndex = 0;
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      ToolItem2 nextTool = (ToolItem2) iterator.next();
      ToolItem2 newToolItem = null;
      if (currentIdx < elements.length)
        newToolItem = findChild(elements[currentIdx]);
      if (newToolItem == null || !nextTool.equals(newToolItem)) {
        // On a mismatch, nextTool is inserted at the current position, unless both the existing
        // and the wanted item are separators; then the existing separator is reused.
        if (newToolItem == null || !newToolItem.isSelected() || !nextTool.isSelected()) {
          int size = menuElement.getComponentCount();
          // Only MenuElement and JToolBar parents receive items; for any other container nothing
          // is added.
          if (parent instanceof MenuElement)
          {
            parentMenu = (MenuElement) parent;
            nextTool.addTo(parentMenu, currentIconIndex);
          } else if (parent instanceof JToolBar)
          {
            JToolBar theToolBar = (JToolBar) parent;
            nextTool.addTo(theToolBar, currentIconIndex);
          }
          // addTo may add any number of components, so the position advances by the actual count
          // added.
          int added = menuElement.getComponentCount() - size;
          currentIconIndex += added;
        } else {
          // seperator : keep old
          currentIdx++;
          currentIconIndex++;
        }
      } else {
        // no changes in tool item, just keep it (can be item or group)
        currentIdx++;
        currentIconIndex++;
      }
      if (updateRecursive) {
        ToolItem2 childTool = nextTool;
        if (nextTool instanceof MenuGroup) {
          MenuGroup menuGroup = (MenuGroup) childTool;
          menuGroup.updateRecursive(forceUpdate);
        }
      }
    }

    // Old components not matched in order are removed. elements is the snapshot taken before
    // insertion, so newly added components are untouched.
    for (; currentIdx < elements.length; currentIdx++) {
      parent.remove(elements[currentIdx]); // remove old component
    }

    // Reached only after a full sync; the early return leaves dirty as it was.
    dirty = false;
  }

  public final void updateRecursive(boolean forceUpdate) {
    syncChildren(forceUpdate, true);
  }
}
