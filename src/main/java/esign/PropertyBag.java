/*
 * Lazily created name-to-value table: a null name is rejected, reads before any write return null,
 * and storing null removes the entry, since Hashtable cannot hold null values.
 */
package esign;

import java.util.Hashtable;

public abstract class PropertyBag extends ValueCodec {
	public Hashtable properties;

	public final Object getProperty(String s) {
		if (s == null)
			throw new IllegalArgumentException("propertyName must not be null");
		if (properties == null)
			return null;
		else
			return properties.get(s);
	}

	public final void setProperty(String s, Object obj) {
		if (s == null)
			throw new IllegalArgumentException("propertyName must not be null");
		if (properties == null)
			properties = new Hashtable();
		if (obj == null)
			properties.remove(s);
		else
			properties.put(s, obj);
	}
}
