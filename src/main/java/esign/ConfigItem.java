/*
 * Represents a configuration entry whose identity comes from its value and whose display text and
 * sort order come from its name. equals and hashCode both delegate to value, while toString and
 * compareTo use name. The constructor builds a Properties and a BeanHolder for this item but keeps
 * neither reference.
 */
package esign;

import java.io.Serializable;
import java.util.Properties;

public final class ConfigItem implements Cloneable, Serializable, Comparable {
    public EqualityContract value;
    public String name;

    public ConfigItem() {
        new Properties();
        new BeanHolder(this);
    }

    @Override
    public final boolean equals(final Object o) {
        boolean equals = false;
        // Only an object of exactly this runtime class can be equal, so a subclass instance with
        // the same value is not.
        if (o != null && o.getClass().equals(this.getClass())) {
            equals = ((ConfigItem)o).value.equals(this.value);
        }
        return equals;
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so this path is not expected; it is turned into an
            // unchecked error.
            throw new InternalError(ex.getMessage());
        }
    }

    @Override
    public final synchronized int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public final int compareTo(final Object o) {
        // The argument must be a ConfigItem, otherwise the cast throws ClassCastException.
        return this.name.compareTo(((ConfigItem)o).name);
    }
}
