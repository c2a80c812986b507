/*
 * Describes one toolbar or menu entry, made of an optional id, a component and a visibility flag.
 * addTo inserts the component at a given position in a JToolBar or in a menu element's container.
 * isActive, isLocked and isSelected all return false here.
 */
package esign;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JToolBar;
import javax.swing.MenuElement;

public class ToolItem2 {
    public String id;
    public boolean visible;
    public Component component;

    public ToolItem2() {
        this.id = null;
        this.visible = true;
        this.component = null;
    }

    public ToolItem2(final Component component) {
        this(component, null);
    }

    public ToolItem2(final String id) {
        this(null, id);
    }

    public ToolItem2(final Component component, final String id) {
        // The defaults are set before the arguments are assigned, so id and component stay null
        // when null is passed.
        this.id = null;
        this.visible = true;
        this.component = null;
        this.component = component;
        this.id = id;
    }

    public void addTo(final MenuElement menuElement, final int n) {
        final Component component = menuElement.getComponent();
        // The menu element's component must be a Container to take the child; otherwise
        // IllegalArgumentException is thrown.
        if (component instanceof Container) {
            ((Container) component).add(this.component, n);
            return;
        }
        throw new IllegalArgumentException("MenuElement " + menuElement + " is not a Container!");
    }

    public void addTo(final JToolBar toolBar, final int n) {
        toolBar.add(this.component, n);
    }

    public boolean isActive() {
        // isLocked always returns false, so this does too unless a subclass overrides it.
        return this.isLocked();
    }

    public final boolean isLocked() {
        return false;
    }

    public boolean isSelected() {
        return false;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public final String toString() {
        return this.getClass().getName() + "(id=" + this.id + ")";
    }
}
