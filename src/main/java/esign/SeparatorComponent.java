/*
 * Adds a separator to a menu container or a toolbar at a given index.
 */
package esign;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

public final class SeparatorComponent extends AbstractBase {
 @Override
 public final void addTo(MenuElement menuElement, int index) {
  Component ce;
  if ((ce = menuElement.getComponent()) instanceof Container) {
   // A menu separator is created once and then reused on later calls.
   if (this.component == null) {
    this.component = new JPopupMenu.Separator();
   }
   ((Container) ce).add(this.component, index);
   return;
  }
  // Element components that are not Containers are rejected.
  throw new IllegalArgumentException("MenuElement " + menuElement + " is not a Container!");
 }

 @Override
 public final void addTo(JToolBar toolbar, int index) {
  // Toolbars get a new separator each time, which replaces the one kept from before.
  this.component = new JToolBar.Separator();
  toolbar.add(this.component, index);
 }

 @Override
 public final boolean isSelected() {
  return true;
 }
}
