package esign;

import com.l2fprod.common.propertysheet.Property;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Property over one or more sources, one per edited object. Its children are only the child
 * descriptors that all sources share, and they are created on first use.
 */
public class PropertyItem implements Property {
  /**
   * Manages all listeners for this property descriptor
   */
  private List listeners = new ArrayList();

  /**
   * Sources of this property, one per edited object (stores, adaptables or plain values)
   */
  public Object[] values = new Object[0];

  /**
   * Parent of the descriptor
   */
  public PropertyItem parent;

  /**
   * Cache for descriptor resolutions
   */
  private Map lookupCache = new HashMap(0);

  /**
   * Current effective value of the descriptor. This is the value used to build sub-properties.
   */
  public Object value;

  /**
   * Name/category/etc. of the descriptor
   */
  public PropertyInfo descriptor;

  /**
   * Child items, created on first use; null until then.
   */
  private PropertyItem[] children = null;

  /**
   * A cache for the created property editor
   */
  private PropertyEditor editor;

  /*
   * Events and listeners support
   */
  private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Installs a new listener in this descriptor if the listener is not already installed.
   */
  public final void addListener(PropertyListener listener) {
    // prevent adding the same listener multiple times
    for (int i = listeners.size() - 1; i >= 0; i--) {
      // Listeners are compared by identity, so two distinct listeners that are equal are both
      // installed.
      if (listeners.get(i) == listener) {
        return;
      }
    }

    listeners.add(listener);
  }

  /**
   * Computes a list of child descriptors for this descriptor
   */
  private List computeChildDescriptors() {
    if (values.length == 0) {
      return new ArrayList(0);
    }

    // resolve first source
    ObjectStore store;
    // If the first source has no store, the result is no children at all, whatever the other
    // sources hold.
    if ((store = resolveDescriptor(values[0])) == null) {
      return new ArrayList(0);
    }
    // With a single source, the store's own child array is used as is, with no intersection.
    if (values.length == 1) {
      // we have only one source (table of child descriptors)
      return Arrays.asList(store.getChildren());
    }

    // resolve other sources and build a map of children lists
    Map maps[] = new Map[values.length];
    for (int i = 0; i < values.length; i++) {
      ObjectStore store2;

      // failed to resolve one store... no list of children
      if ((store2 = resolveDescriptor(values[i])) == null) {
        return new ArrayList(0);
      }

      // Descriptors are indexed by key. A key that appears twice in one store keeps only the last
      // descriptor.
      maps[i] = indexDescriptors(store2);
    }

    // intersect matching maps of child descriptors and maintain only
    // common ones.
    Map map = maps[0];
    for (int i = 1; i < maps.length; i++) {
      // The keys are copied to an array first because entries of maps[0] are removed during the
      // loop. Iterating keySet directly would throw ConcurrentModificationException.
      Object keys[] = map.keySet().toArray();
      for (int j = 0; j < keys.length; j++) {
        Object other;
        // A key survives only if every other source has it and both descriptors match. For
        // example, sources {a,b,c} and {b,c,d} leave {b,c}.
        if (
          ((other = maps[i].get(keys[j])) == null)
            || !((PropertyInfo) map.get(keys[j])).matches((PropertyInfo) other)) {
          map.remove(keys[j]);
        }
      }
    }

    // keep only the keys of 'map' and take the descriptors
    // of the first store, in its order.
    ArrayList list = new ArrayList(map.size());
    // The result follows the first store's child order, using that store's descriptors.
    PropertyInfo[] properties = store.getChildren();
    for (int i = 0; i < properties.length; i++) {
      PropertyInfo newDescriptor = properties[i];
      if (map.containsKey(newDescriptor.key)) {
        list.add(newDescriptor);
      }
    }
    return list;
  }

  /**
   * Builds a map of child descriptors from a store.
   */
  private Map indexDescriptors(ObjectStore store) {
    PropertyInfo[] properties = store.getChildren();
    // Capacity 2n+1 keeps the load under the default 0.75, so the map never rehashes while it is
    // filled.
    Map map = new HashMap(properties.length * 2 + 1);

    for (int i = 0; i < properties.length; i++) {
      map.put(properties[i].key, properties[i]);
    }
    return map;
  }

  /**
   * Creates the sub-properties based on the computed list of
   * PropertyInfo instances.
   */
  private void createChildren() {
    List list = computeChildDescriptors();
    PropertyItem[] items = new PropertyItem[list.size()];
    for (int i = 0; i < list.size(); i++) {
      PropertyInfo info = (PropertyInfo) list.get(i);
      PropertyItem item = newChild();
      item.setDescriptor(info);
      // The parent must be set before inheritValues, which reads parent.values.
      item.parent = this;
      item.inheritValues();
      items[i] = item;
    }

    // the children are in place
    this.children = items;
  }

  /**
   * Creates a child descriptor for another descriptor. May be overridden by subclasses.
   */
  public PropertyItem newChild() {
    return new PropertyItem();
  }

  /**
   * Removes all children that were created lazily in this descriptor.
   */
  public void disposeChildren() {
    if (editor != null) {
      editor = null;
    }

    // Children are cleared before the recursion, so a later getChildren rebuilds them.
    PropertyItem[] oldChildren = children;
    children = null;
    if (oldChildren != null) {
      for (int i = 0; i < oldChildren.length; i++) {
        if (oldChildren[i] != null) {
          oldChildren[i].disposeChildren();
        }
      }
    }
  }

  /**
   * Sends PropertyListener.childrenAdded(PropertyItem)
   * to all listeners.
   */
  private void fireChildrenAdded() {
    if (listeners == null) {
      return;
    }

    // A snapshot is taken so that listeners may add or remove listeners while they are called.
    Object listenerList[] = listeners.toArray();
    for (int i = 0; i < listenerList.length; i++) {
      PropertyListener listener = (PropertyListener) listenerList[i];
      listener.childrenAdded(this);
    }
  }

  /**
   * Sends PropertyListener.childrenRemoved(PropertyItem) to all listeners.
   */
  private void fireChildrenRemoved() {
    if (listeners == null) {
      return;
    }

    Object listenerList[] = listeners.toArray();
    for (int i = 0; i < listenerList.length; i++) {
      PropertyListener listener = (PropertyListener) listenerList[i];
      listener.childrenRemoved(this);
    }
  }

  /**
   * @see Property#getCategory()
   */
  public final String getCategory() {
    return descriptor.category;
  }

  /**
   * Returns the child items, creating them on first use.
   */
  public final PropertyItem[] getChildren() {
    // Children are created lazily; null means never built or disposed.
    if (children == null) {
      createChildren();
    }
    return children;
  }

  /**
   * @see Property#getDisplayName()
   */
  public final String getDisplayName() {
    return descriptor.name;
  }

  /**
   * Returns the editor of the descriptor, set to the current value.
   */
  public final PropertyEditor getEditor() {
    // create a new editor if necessary
    if (editor == null) {
      editor = descriptor.createEditor();
    }

    // update value and return
    if (editor != null) {
      // The cached editor is reset to the current value on every call.
      editor.setValue(value);
    }
    return editor;
  }

  /**
   * Returns the value of the source at the given index, taken from its store if it has one.
   */
  public final Object getValueAt(int index) {
    Object value = values[index];
    ObjectStore store;
    // A source that resolves to a store gives its item; any other source is returned unchanged.
    if ((store = resolveDescriptor(value)) != null) {
      value = store.getItem();
    }
    return value;
  }

  /**
   * Gets the store for an object of unknown type
   */
  public final ObjectStore resolveDescriptor(Object source) {
    // a cache mechanism to prevent repeated adaptions of the same
    // objects.
    if (lookupCache.containsKey(source)) {
      // containsKey is used rather than get, so a cached null (a source with no store) is also
      // answered from the cache and not adapted again.
      return (ObjectStore) lookupCache.get(source);
    }

    ObjectStore store = null;
    if (source instanceof ObjectStore) {
      store = (ObjectStore) source;

      // support Adaptable
    } else if (source instanceof Adaptable) {
      // The adapter may return null, and that null is cached like a store.
      store = (ObjectStore) ((Adaptable) source).getAdapter(ObjectStore.class);
    }

    // register and return
    lookupCache.put(source, store);
    return store;
  }

  /**
   * Updates children descriptors in this descriptor.
   * <p>
   * NOTE this code attemps to reuse existing children whenever
   * it is possible. The goal is to provide a kind of incremental
   * update of the children list to limit the flashing when children
   * change a little or are swapped.
   */
  private void refreshChildren() {
    // never loaded, do nothing
    // (will be loaded on demand)
    if (children == null) {
      // Children are only rebuilt if they were built before; otherwise getChildren builds them on
      // demand.
      return;
    }

    // list of new children
    List list = computeChildDescriptors();

    // collect the old children (map on key)
    //            old children (list)
    Map map = new HashMap(children.length * 2 + 1);
    for (int i = 0; i < children.length; i++) {
      PropertyItem child;
      if ((child = children[i]) != null) {
        map.put(child.descriptor.key, child);
      }
    }

    // After the loop, this list holds only the old children that were not reused, and they are
    // disposed.
    List oldChildren = new ArrayList(Arrays.asList(children));

    // fire children added when the list of children changes
    children = null;

    // reinstall children, reuse old ones when possible
    // (this code tries to prevent discards and recreations
    // and saves memory and time when it can).
    PropertyItem[] items = new PropertyItem[list.size()];
    // Counts that differ mean a change. With the same count, only a new key fires. A pure reorder
    // fires nothing.
    boolean childrenAdded = list.size() != map.size();
    for (int i = 0; i < list.size(); i++) {
      PropertyInfo info = (PropertyInfo) list.get(i);
      PropertyItem item;
      // A reused child keeps its listeners, editor and loaded children; only its descriptor is
      // replaced.
      if ((item = (PropertyItem) map.get(info.key)) != null) {
        item.setDescriptor(info);
        oldChildren.remove(item);
      } else {
        item = newChild();
        item.setDescriptor(info);
        item.parent = this;
        childrenAdded = true;
      }
      // Every child, reused or new, reads its sources again from this item's current values.
      item.inheritValues();
      items[i] = item;
    }
    children = items;
    if (childrenAdded) {
      fireChildrenAdded();
    }

    // dispose the children that are no longer used
    for (int i = 0; i < oldChildren.size(); i++) {
      ((PropertyItem) oldChildren.get(i)).disposeChildren();
    }
  }

  /**
   * Refreshes this property and all its parents.
   */
  public final void refresh() {
    // Walks up to the root and refreshes the whole tree from there.
    if (parent == null) {
      refreshChildren();
    } else {
      parent.refresh();
    }
  }

  /**
   * Gets the values from parent sources to build sub-property sources
   */
  private void inheritValues() {
    Object[] newValues;
    Object[] parentValues = parent.values;
    newValues = new Object[parentValues.length];
    for (int i = 0; i < parentValues.length; i++) {
      // Every parent source must resolve to a store here. resolveDescriptor returns null for a
      // source that does not.
      newValues[i] = parent.resolveDescriptor(parentValues[i]).resolve(descriptor.key);
    }
    setValues(newValues);
  }

  /**
   * Removes a listener installed in this item.
   */
  public final void removeListener(PropertyListener listener) {
    listeners.remove(listener);
  }

  /**
   * Sets the current descriptor (the one that sets the name/category/... of this property)
   */
  private void setDescriptor(PropertyInfo descriptor) {
    // drop the cached editor when the descriptor changes
    if (this.descriptor != descriptor && editor != null) {
      editor = null;
    }
    this.descriptor = descriptor;
  }

  /**
   * Sets a specific value to slots of multiple object stores.
   */
  private void setAllValues(Object value) {
    for (int i = 0; i < values.length; i++) {
      values[i] = value;
    }
    // Only valid on a child, because parent is dereferenced. Stores are written up to the root
    // before the tree is refreshed.
    parent.applyFrom(this);
    refresh();
  }

  /**
   * Refreshes the property sources.
   */
  public final void setValues(Object[] values) {
    this.values = values;
    // flush the lookup cache
    lookupCache = new HashMap(this.values.length * 2 + 1);
    // update value
    if (this.values.length == 0) {
      value = null;
    } else {
      Object v = this.values[0];
      ObjectStore store;
      // The effective value always comes from the first source only.
      if ((store = resolveDescriptor(v)) != null) {
        v = store.getItem();
      }
      this.value = v;
    }
    // reinit children descriptors
    refreshChildren();
    // force a new query for all subitems
    fireChildrenRemoved();
  }

  /**
   * Applies modifications from a child to the list of sources of this descriptor.
   *
   * @param child The child descriptor that contains new values.
   */
  public void applyFrom(PropertyItem child) {
    for (int i = 0; i < values.length; i++) {
      ObjectStore store = resolveDescriptor(values[i]);
      // Source i receives the child's value at the same index. inheritValues gives a child exactly
      // as many sources as its parent.
      store.put(child.descriptor.key, child.getValueAt(i));
    }
    // Changes propagate to every ancestor's stores.
    if (parent != null) {
      parent.applyFrom(this);
    }
  }

  /**
   * @see Property#getName()
   */
  public final String getName() {
    return descriptor.name;
  }

  /**
   * @see Property#getShortDescription()
   */
  public final String getShortDescription() {
    return descriptor.subcategory;
  }

  /**
   * @see Property#getType()
   */
  public final Class getType() {
    // A null value has no class of its own, so Object is reported.
    return value == null ? Object.class : value.getClass();
  }

  /**
   * @see Property#getValue()
   */
  public final Object getValue() {
    return value;
  }

  /**
   * @see Property#setValue(Object)
   */
  public final void setValue(Object newValue) {
    Object oldValue = value;
    value = newValue;
    // Listeners are only notified when the value differs by identity and by equals. The sources
    // are written in either case.
    if (
      value != oldValue
        && (value == null || !value.equals(oldValue))) {
      notifyValueChanged(oldValue, value);
    }
    setAllValues(value);
  }

  /**
   * @see Property#isEditable()
   */
  public final boolean isEditable() {
    if (getEditor() != null) {
      return true;
    }
    return false;
  }

  /**
   * @see Property#readFromObject(Object)
   */
  public final void readFromObject(Object object) {
  }

  /**
   * @see Property#writeToObject(Object)
   */
  public final void writeToObject(Object object) {
  }

  /**
   * @see Property#addPropertyChangeListener(PropertyChangeListener)
   */
  public final void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);

    // recurse
    Property[] properties;
    // getSubProperties builds the children, so adding a listener loads the whole subtree.
    if ((properties = getSubProperties()) != null) {
      for (int i = 0; i < properties.length; i++) {
        properties[i].addPropertyChangeListener(listener);
      }
    }
  }

  /**
   * @see Property#removePropertyChangeListener(PropertyChangeListener)
   */
  public final void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);

    // recurse
    Property[] properties;
    if ((properties = getSubProperties()) != null) {
      for (int i = 0; i < properties.length; i++) {
        properties[i].removePropertyChangeListener(listener);
      }
    }
  }

  /**
   * Notifies all listeners that it's value has changed
   */
  public final void notifyValueChanged(Object oldValue, Object newValue) {
    changeSupport.firePropertyChange("value", oldValue, newValue);
  }

  /**
   * @see Property#clone()
   */
  public final Object clone() {
    Object clone = null;
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException exc) {
      // The copy is shallow: it shares the listener list, sources, cache and children with this
      // item.
      throw new RuntimeException(exc);
    }
    return clone;
  }

  /**
   * @see Property#getParentProperty()
   */
  public final Property getParentProperty() {
    return parent;
  }

  /**
   * @see Property#getSubProperties()
   */
  public final Property[] getSubProperties() {
    return getChildren();
  }
}
