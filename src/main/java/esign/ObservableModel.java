package esign;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Convenience base implementation providing the capability of change support
 * and relieving the implementor from further overheads.
 *
 * @see PropertyChangeListener
 */
public abstract class ObservableModel implements ObjectStore, Serializable {

    /**
     * No items.
     */
    private static final PropertyInfo[] NO_CHILDREN = new PropertyInfo[0];

    /**
     * Provider property for interested parties.
     */
    private transient PropertyChangeSupport changeSupport;

    /**
     * Constructor.
     */
    public ObservableModel() {
        super();
        // The field is transient, so a deserialized instance rebuilds it in readObject.
        changeSupport = new PropertyChangeSupport(this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Add the provided listener to the list to be notified on change.
     *
     * @param listener The listener to attach.
     *
     * @see #removeListener(PropertyChangeListener)
     */
    public final synchronized void addListener(PropertyChangeListener listener) {
        if (listener == null) {
            // Null listeners are rejected up front.
            throw new IllegalArgumentException();
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Issue the change condition.
     *
     * @param name     Name of the property accepting new values.
     * @param oldValue Old value.
     * @param newValue New value.
     */
    public final void fire(String name, Object oldValue, Object newValue) {
        // Skips firing when nobody listens to this name; firePropertyChange also drops events
        // whose old and new values are equal and not null.
        if (changeSupport.hasListeners(name)) {
            changeSupport.firePropertyChange(name, oldValue, newValue);
        }
    }

    /**
     * @return Reference to this object.
     */
    public final Object getItem() {
        return this;
    }

    /**
     * @return No properties by default.
     */
    public PropertyInfo[] getChildren() {
        // The same shared empty array is returned on every call.
        return NO_CHILDREN;
    }

    /**
     * @return null by default.
     */
    public Object resolve(Object context) {
        return null;
    }

    /**
     * @return Always false.
     */
    public final boolean contains(Object context) {
        return false;
    }

    /**
     * Does nothing by default.
     */
    public void put(Object key, Object value) {
    }

    /**
     * Remove all instances of the listener. Doesn't throw an exception if the
     * listener is not present.
     *
     * @param listener The listener to remove.
     *
     * @see #addListener(PropertyChangeListener)
     */
    public final synchronized void removeListener(PropertyChangeListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }
}
