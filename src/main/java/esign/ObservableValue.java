package esign;

import java.util.Observable;

/**
 * An ObservableValue extends Observable by a value.
 * The underlying java.util.Observable interface is used 
 * to provide a publish/subscribe model for that value.
 */
public final class ObservableValue extends Observable 
{
	public boolean constant=false;
	public String name;
	private boolean hasValue = false;
	public Object value;
 
	/**
	 * Constructor for ObservableValue.
	 * 
	 * @param name	Descriptive name of the field		
	 */
	public ObservableValue(String name) {
		this.name = (name);
		value = (null);
		hasValue = false;
	}

	/**
	 * Constructor for ObservableValue.
	 * @param name String
	 * @param value Object
	 */
	public ObservableValue(String name, Object value) {
		this.name = (name);
		this.value = (value);
		// A null initial value counts as unassigned.
		hasValue = value != null;
	}

	/**
	 * Sets the Boolean flag indicating that the internal value
	 * has been assigned.
	 * @param hasValue boolean
	 */
	public final void setHasValue(boolean hasValue) {
		if (constant)
			return;
		this.hasValue = hasValue;
	}

	/**
	 * Sets the internal value and notifies the observers.
	 * Note that the observers will be notified whether or
	 * not the value has changed.
	 * 
	 * @param value	New value to set the field to
	 * 
	 * @return true if the internal value was updated, false if not
	 */
	public final boolean setAndNotify(Object value) {
		// Observers are notified only when the value was stored, so a constant value notifies no
		// one. setChanged must come first, because notifyObservers does nothing while the changed
		// flag is clear.
		if (!setValue(value))
			return false;
		setChanged();
		notifyObservers(value);
		return true;
	}

	/**
	 * Sets the internal value.
	 * @param newValue Object
	 * @return true if the internal value was updated, false if not
	 */
	public final boolean setValue(Object newValue) {
		if (constant)
			return false;
		// Storing null still marks the value as assigned.
		hasValue = true;
		value = newValue;
		return true;
	}

	/**
	 * If the internal value is null, this function 
	 * returns a string of the format "<n>: null" 
	 * where <n> is the object's name.  Otherwise, it returns a string of the format
	 * "<n>: <v>" where <n> is the object's name and <v>
	 * is the object's value in string format.
	 * 
	 * @return String the name, colon, and value string
	 */
	@Override
	public final String toString() {
		// An unassigned value and a null value print the same. The "(Constant)" suffix appears
		// only with a non-null assigned value.
		if (!hasValue || value==null) {
			return name + ": null";
		} else {
			if (constant)
				return name + ": " + value.toString() + " (Constant)";
			else
				return name + ": " + value.toString();
		}
	}

}
