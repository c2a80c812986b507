/*
 * Drives a property sheet panel from a PropertyItem tree. setRoot attaches a listener, setObjects
 * pushes the target objects into the root and shows its children, and any child added or removed
 * makes the panel re-read. Values given before a root exists are kept and applied once setRoot
 * runs.
 */
package esign;

import com.l2fprod.common.propertysheet.PropertySheetPanel;

public final class PropertySheetModel {
    private Object[] objects;
    private PropertyItem root;
    public PropertySheetPanel panel;
    private PropertyListener listener;

    public PropertySheetModel() {
        this.panel = new PropertySheetPanel();
        this.panel.setMode(1);
        // Both factory wrappers let a PropertyItem's own editor take precedence over the panel's
        // default factories.
        this.panel.setRendererFactory(new RendererFactoryWrapper(this.panel.getRendererFactory()));
        this.panel.setEditorFactory(new EditorFactoryWrapper(this.panel.getEditorFactory()));
        this.initListener();
    }

    private void initListener() {
        this.listener = new PropertyListener() {
            public final void childrenAdded(final PropertyItem propertyItem) {
                // The panel re-reads its properties when the tree changes shape below a listened
                // item.
                getPanel(PropertySheetModel.this).readFromObject(null);
            }

            public final void childrenRemoved(final PropertyItem propertyItem) {
                getPanel(PropertySheetModel.this).readFromObject(null);
            }
        };
    }

    public final void setObjects(final Object o) {
        // The argument must be an Object[] or null, and null becomes an empty array so the root
        // never receives null.
        this.objects = (Object[])o;
        if (this.objects == null) {
            this.objects = new Object[0];
        }
        if (this.root != null) {
            this.root.setValues(this.objects);
            this.panel.setProperties(this.root.getChildren());
            // Listeners are re-registered after setValues, since that call can produce new child
            // items.
            this.addNodeProperties(this.root);
        }
    }

    public final void setRoot(final PropertyItem propertyItem) {
        if (this.root != null) {
            this.root.removeListener(this.listener);
        }
        this.root = propertyItem;
        // The new root must not be null, because the listener is attached to it directly.
        this.root.addListener(this.listener);
        // Re-applies the objects already held, so swapping the root keeps the same target objects.
        this.setObjects(this.objects);
    }

    // Re-registers the listener on every descendant property.
    public final void addNodeProperties(final PropertyItem propertyItem) {
        // Walks depth first through all descendants; the item passed in is not re-registered here.
        final PropertyItem[] children = propertyItem.getChildren();
        for (int i = 0; i < children.length; ++i) {
            final PropertyItem propertyItem2 = children[i];
            propertyItem2.removeListener(this.listener);
            propertyItem2.addListener(this.listener);
            this.addNodeProperties(propertyItem2);
        }
    }

    public static final PropertySheetPanel getPanel(final PropertySheetModel propertySheetModel) {
        return propertySheetModel.panel;
    }
}
