package esign;

/**
 * Represents a graphical object category.
 */

public class Category implements Comparable, Cloneable
{
    /**
     * The predefined root category
     */
    public static final Category ROOT = new Category("ROOT");


    /**
     * Equality, hash code and ordering all come from this value alone, so it must not change while
     * the instance sits in a hashed or sorted collection.
     */
    public String name;


    /**
     * Creates a new instance with an empty identifier
     */
    public Category()
    {
        this("");
    }


    /**
     * Creates a new instance of a user-defined category
     *
     * @param name the category name
     */
    public Category(String name)
    {
        // Rejecting null here lets equals, compareTo and hashCode dereference the name without
        // further checks.
        if (name==null) {
            throw new IllegalArgumentException("identifier must not be null");
        }

        this.name=name;
    }


    /**
     * Tests this category for equality with another object pointed by {@code o}
     *
     * @param o the other object
     * @return {@code true} if the category is the same as the other object,
     * {@code false} otherwise
     */
    @Override
    public final boolean equals(Object o)
    {
        if (this==o) {
            return true;
        }

        if (o instanceof Category) {
            return name.equals(((Category)o).name);
        } else {
            return false;
        }
    }


    /**
     * Compares this category and another object pointed by {@code o}
     *
     * @param o the other object
     * @return a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     * @throws ClassCastException if the specified object's type prevents it
     * from being compared to this Object.
     */
    public final int compareTo(Object o)
    {
        // A non-Category argument throws ClassCastException and null throws NullPointerException,
        // as the contract above allows.
        return name.compareTo(((Category)o).name);
    }


    /**
     * Returns a hash code value for this category
     *
     * @return a hash code value for this category
     */
    @Override
    public final int hashCode()
    {
        return name.hashCode();
    }


    /**
     * Creates and returns a copy of this category
     *
     * @return a clone of this instance
     */
    @Override
    public final Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because this class implements Cloneable; the copy shares the same name
            // string.
            throw new InternalError();
        }
    }


    /**
     * Returns a string representation of this category
     *
     * @return a string representation of this category
     */
    @Override
    public final String toString()
    {
        return name;
    }
}
