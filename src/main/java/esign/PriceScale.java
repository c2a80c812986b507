package esign;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A price scale: a named and coded list of quantity steps, each giving the percentage of the base
 * price that applies from that quantity on.
 */
public final class PriceScale {

    /** Code of the scale, kept across exports. */
    public String code;

    /** Display name of the scale; scales of one model are told apart by it. */
    public String name;

    /** Localized display text, or null to show the name. */
    public String label;

    /** Quantity (BigDecimal) to percentage (BigDecimal), ordered by quantity. */
    public TreeMap steps = new TreeMap();

    /**
     * Copies code, name and steps into another scale.
     *
     * @param target the scale to overwrite
     */
    public final void copyTo(PriceScale target) {
        target.code = code;
        target.name = name;
        target.label = label;
        target.steps = new TreeMap(steps);
    }

    /**
     * @param other the scale to compare with
     * @return true if other has the same code, name and steps
     */
    public final boolean sameAs(PriceScale other) {
        return other != null && equal(code, other.code) && equal(name, other.name)
                && steps.equals(other.steps);
    }

    /**
     * Appends this scale's steps to an existing scale of the same name: the existing scale gains
     * the quantities it lacks and keeps its own code, or takes this one's if it has none.
     *
     * @param existing the scale already in use
     */
    public final void mergeFrom(PriceScale existing) {
        for (Iterator i = steps.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry step = (Map.Entry) i.next();
            if (!existing.steps.containsKey(step.getKey())) {
                existing.steps.put(step.getKey(), step.getValue());
            }
        }
        if (existing.code == null) {
            existing.code = code;
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * @return the label, or the name without one, as shown in the price scale combo box
     */
    public final String toString() {
        return label != null ? label : name;
    }

    /**
     * Overwrites code, name, label and steps with those of another scale.
     *
     * @param source the scale to copy
     */
    public final void copyFrom(PriceScale source) {
        source.copyTo(this);
    }

    /**
     * The percentage of the price for a quantity: that of the largest step not above it.
     *
     * @return null below the first step
     */
    public final java.math.BigDecimal scale(java.math.BigDecimal quantity) {
        Object step = steps.floorKey(quantity);
        return step == null ? null : (java.math.BigDecimal) steps.get(step);
    }
}
