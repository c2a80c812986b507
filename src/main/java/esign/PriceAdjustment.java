package esign;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Price rule: if any of its PatternRules matches an attribute, the price is changed according to
 * mode.
 */
public final class PriceAdjustment {

    /**
     * Rules of which any one has to match.
     */
    private ArrayList rules;

    /**
     * Adjustment type (0 to 4), see adjust(BigDecimal).
     */
    private int mode;

    /**
     * Adjustment amount.
     */
    private BigDecimal amount;

    /**
     * Reference id set by configure.
     */
    public int referenceId;

    /**
     * Inclusive flag set by configure.
     */
    public boolean inclusive = false;

    /**
     * Set once configure has been called.
     */
    private boolean configured = false;

    public String description;

    /**
     * Constructor.
     *
     * @param formatHint Adjustment type.
     * @param adjustment Adjustment value.
     */
    public PriceAdjustment(int formatHint, double adjustment) {
        // mode is not checked here; unknown values leave prices unchanged in adjust.
        mode = formatHint;
        // BigDecimal.valueOf(double) uses the shortest decimal form of the double, e.g. 0.1
        // stays 0.1, and that scale carries into add and multiply.
        amount = BigDecimal.valueOf(adjustment);
        rules = new ArrayList();
    }

    /**
     * Add a filter component.
     *
     * @param rule New condition.
     */
    public final void addRule(final PatternRule rule) {
        rules.add(rule);
    }

    /**
     * Apply this adjustment if any rule matches the provided attribute.
     *
     * @param attributeName  Attribute to check for a match.
     * @param attributeValue Attribute value to match.
     * @param price          Price (typically the base price).
     *
     * @return Adjusted price, or the given price if no rule matches.
     */
    public final BigDecimal apply(final String attributeName, final NumericValue attributeValue, final BigDecimal price) {
        PatternRule rule = null;
        // The first matching rule decides; with no rules the price comes back unchanged.
        for (Iterator i = rules.iterator(); i.hasNext(); ) {
            if ((rule = (PatternRule) i.next()).matches(attributeName, attributeValue)) {
                return adjust(price);
            }
        }
        return price;
    }

    /**
     * Apply the provided adjustment to the given price.
     *
     * @param price Basic price to use in the calculation.
     *
     * @return Net result amount.
     */
    private BigDecimal adjust(final BigDecimal price) {
        // 0 keeps the price, 1 and 4 replace it with amount, 2 adds amount, 3 applies a percent
        // markup, any other value keeps the price.
        switch (mode) {
            case 0:
                return price;
            case 1:
                return amount;
            case 2:
                return price.add(amount);
            case 3:
                return percentMarkup(price);
            case 4:
                return amount;
            default:
                return price;
        }
    }

    /**
     * Percentual markup.
     *
     * @param price Orig price.
     *
     * @return Marked-up price.
     */
    private BigDecimal percentMarkup(final BigDecimal price) {
        final BigDecimal ONE_HUNDRED = new BigDecimal(100);
        // Example: amount 15 gives factor 115/100 = 1.15, so price 200 becomes 230.00. The factor
        // is rounded to two decimals, so amount 12.345 gives 1.12.
        BigDecimal multiplicatorValue = ONE_HUNDRED.add(amount);
        return price.multiply(multiplicatorValue.divide(ONE_HUNDRED, 2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Marks this adjustment as configured.
     *
     * @param refid       Reference id.
     * @param isInclusive Inclusive flag.
     */
    public final void configure(int refid, boolean isInclusive) {
        // matchesWhenConfigured only matches after this flag is set.
        configured = true;
        referenceId = refid;
        inclusive = isInclusive;
    }

    /**
     * Only adjustments of type 4 can match here.
     *
     * @param attributeName Parameter name.
     * @param parameter     Attribute parameter to check for a match.
     *
     * @return Tells whether this is a type 4 adjustment with a matching rule.
     */
    public final boolean matchesAsAdjustment(final String attributeName, final NumericValue parameter) {
        return (mode == 4 && matchesAnyRule(attributeName, parameter));
    }

    /**
     * Only configured adjustments can match here.
     *
     * @param attributeName  Attribute name.
     * @param attributeValue Attribute value.
     * @return Tells whether this adjustment is configured and a rule matches.
     */
    public final boolean matchesWhenConfigured(final String attributeName, final NumericValue attributeValue) {
        if (configured) {
            return matchesAnyRule(attributeName, attributeValue);
        }
        return false;
    }

    /**
     * Test the parameter against the current set of conditions
     * for compliance with any of the given rules.
     *
     * @param attributeName  Qualifying attribute.
     * @param attributeValue Parameter value accessed at that place.
     *
     * @return Tells whether this adjustment is eligible.
     */
    public final boolean matchesAnyRule(final String attributeName, final NumericValue attributeValue) {
        PatternRule rule = null;
        for (Iterator i = rules.iterator(); i.hasNext(); ) {
            if ((rule = (PatternRule) i.next()).matches(attributeName, attributeValue)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // One header line, then each rule on its own line.
        StringBuffer s = new StringBuffer("|- ");
        s.append(getClass().getSimpleName());
        s.append(" (type: ");
        s.append(Integer.toString(mode));
        s.append(", value: ");
        s.append(amount.toString());
        s.append(")");
        PatternRule rule = null;
        for (Iterator i = rules.iterator(); i.hasNext(); ) {
            s.append("\n");
            rule = (PatternRule) i.next();
            s.append(rule);
        }
        return s.toString();
    }
}
