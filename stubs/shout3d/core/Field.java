package shout3d.core;

import java.util.Vector;

/**
 * Stand-in for a field of the Shout3D engine's nodes (shout3d.core), which no
 * registry serves: holds one value of a node and tells its observers of each
 * change.
 */
public class Field<T> {
    private final String name;
    private T value;
    private final Vector observers = new Vector();
    private final Vector userData = new Vector();

    /**
     * Creates a field holding its default value.
     * @param name the field's name
     * @param value the default value
     */
    public Field(String name, T value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @return the value
     */
    public T getValue() {
        return value;
    }

    /**
     * Sets the value and tells each observer.
     * @param value the new value
     */
    public void setValue(T value) {
        this.value = value;
        Object[] obs = observers.toArray();
        Object[] data = userData.toArray();
        for (int i = 0; i < obs.length; i++) {
            ((FieldObserver) obs[i]).onFieldChange(this, data[i]);
        }
    }

    /**
     * Lets an observer be told of the changes of this field.
     * @param observer the observer
     * @param udata handed back to the observer with each change
     */
    public void addFieldObserver(FieldObserver observer, Object udata) {
        observers.add(observer);
        userData.add(udata);
    }

    /**
     * Tells an observer no more changes.
     * @param observer the observer
     */
    public void removeFieldObserver(FieldObserver observer) {
        int i = observers.indexOf(observer);
        if (i >= 0) {
            observers.remove(i);
            userData.remove(i);
        }
    }

    public String toString() {
        return name + "=" + value;
    }
}
