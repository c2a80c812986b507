/*
 * Holds a named, ordered list of PriceAdjustment rules and runs them over a priced item.
 * applyTerms chains matching rules through the unit price and turns adjustment-type rules into
 * separate AmountPair lines, which pile up in results until clearResults is called. The list
 * always begins with the PriceAdjustment(0, 0.0) added by the constructor, and addTerm appends
 * after it.
 */
package esign;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public final class CalcRuleSet {
    public String name;
    private ArrayList terms;
    public ArrayList results;


    public CalcRuleSet(String name) {
        this.name = name;
        this.results = new ArrayList();
        this.terms = new ArrayList();
        PriceAdjustment initialTerm = new PriceAdjustment(0, 0.0);
        this.terms.add(initialTerm);
    }

    public final void applyTerms(PriceCalculator calculator, AmountPair result, ProductItem item, String property) {
        // Chained rules take the running subtotal, starting from the price already on result, and
        // the last value becomes the new unit price.
        BigDecimal subtotal = result.unitPrice;
        // Apply every rule for this item; adjustment rules produce separate results
        for (Iterator rules = this.terms.iterator(); rules.hasNext();) {
            PriceAdjustment rule = (PriceAdjustment) rules.next();

            // Provide context info if property matches
            if (rule.matchesWhenConfigured(property, item)) {
                result.referenceId = rule.referenceId;
                result.count = rule.referenceId;
                result.inclusive = rule.inclusive;
                calculator.applyDefaultMode(result);
            }

            if (rule.matchesAsAdjustment(property, item)) {
                AmountPair subitem = new AmountPair();
                result.addDerived(subitem);
                subitem.ruleIndex = -1;
                subitem.itemName = rule.description;
                // For a line in the unit "stk", quantity is multiplied by the area, length times
                // width from the item's string properties, then divided by PriceCalculator.MILLION
                // and rounded half-up to two decimals; a non-numeric property throws
                // NumberFormatException.
                if ("stk".equals(subitem.unit)) {
                    subitem.unit = "qm";
                    int area;
                    int length = Integer.valueOf((String) item.getProperty("length")).intValue();
                    int width = Integer.valueOf((String) item.getProperty("width")).intValue();
                    area = length * width;
                    subitem.quantity = subitem.quantity.multiply(new BigDecimal(area));
                    subitem.quantity = subitem.quantity.divide(PriceCalculator.MILLION, 2, BigDecimal.ROUND_HALF_UP);
                }
                // Adjustment lines are priced from zero, not from the subtotal, so they leave the
                // main unit price unchanged.
                subitem.unitPrice = rule.apply(property, item, BigDecimal.ZERO);
                subitem.lineTotal = subitem.computeTotal();
                this.results.add(subitem);
            } else {
                subtotal = rule.apply(property, item, subtotal);
            }
        }

        result.unitPrice = subtotal;
        result.lineTotal = result.computeTotal();
    }

    public final void addTerm(PriceAdjustment rule) {
        this.terms.add(rule);
    }

    public final void clearResults() {
        results.clear();
    }

    @Override
    public final String toString() {

        StringBuffer buffer = new StringBuffer(getClass().getSimpleName());
        buffer.append(" ");
        buffer.append(name);
        buffer.append(":\n");
        for (Iterator rules = this.terms.iterator(); rules.hasNext();) {
            PriceAdjustment rule = (PriceAdjustment) rules.next();
            buffer.append(rule);
            buffer.append("\n");
        }
        return buffer.toString();
    }
}
