package esign;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A selection of elements; it may be empty, hold one element or several.
 */
public final class Selection {
    /**
     * Shared empty instance. equals treats it like any selection with no elements.
     */
    public static final Selection EMPTY = new Selection();

    private Object[] elements;

    public Selection() {
    }

    public Selection(final Object[] elements) {
        // Copied so later changes to the caller's array do not show here.
        this.elements = new Object[elements.length];
        System.arraycopy(elements, 0, this.elements, 0, elements.length);
    }

    public Selection(Object elem) {
        // elem may be null, giving a selection of one null element.
        this.elements = new Object[]{elem};
    }

    public Selection(final List list) {
        this.elements = list.toArray();
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Selection)) {
            return false;
        }
        final Selection selectedObjectOther = (Selection)o;

        // A null array and a zero-length one both count as empty and are equal.
        if (isEmpty()) {
            // this is empty
            return selectedObjectOther.isEmpty();

        } else if (selectedObjectOther.isEmpty()) {
            // this is not empty but other is
            return false;
        }

        // both are not empty
        final int sizeOther = elements.length;

        if (sizeOther != selectedObjectOther.elements.length) {
            return false;
        }
        for (int i = 0; i < sizeOther; i++) {
            // Compared in order with equals; a null element equals only another null element.
            if (elements[i] == null
                ? selectedObjectOther.elements[i] != null
                : !elements[i].equals(selectedObjectOther.elements[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Every empty selection hashes alike, matching equals.
        return isEmpty() ? 0 : Arrays.hashCode(elements);
    }

    /**
     * @return first element, or null if this selection is empty.
     */
    public final Object getFirst() {
        if (isEmpty()) {
            return null;
        }
        return elements[0];
    }

    /**
     * @return false if this selection contains at least one element.
     */
    public final boolean isEmpty() {
        return (elements == null || elements.length == 0);
    }

    public final Iterator iterator() {
        // Iterates the backing array directly, and remove() is unsupported.
        return Arrays.asList(elements == null ? new Object[] {} : elements)
            .iterator();
    }

    /**
     * @return all selected elements in an array.
     */
    public final Object[] toArray() {
        if (elements == null) {
            return new Object[] {};
        } else {
            // Clone, so callers cannot change this selection's array.
            return elements.clone();
        }
    }

    /**
     * @return all selected elements in a list.
     */
    public final List asList() {
        // The list is backed by the internal array: set() writes through, while add and remove
        // throw UnsupportedOperationException.
        return Arrays.asList(elements == null ? new Object[] {} : elements);
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "<empty_selection>";
        } else {
            return asList().toString();
        }
    }
}
