/*
 * Pops one operand and pushes its negation; BigDecimal and Complex keep their own types, any other
 * Number becomes a Double, and any other type raises ParseException2.
 */
package esign;

import java.math.BigDecimal;
import java.util.Stack;

public final class NegateFunction extends StackCommand {
    public NegateFunction() {
        super();
        mode = 1;
    }

    @Override
    public final void run(final Stack stack) throws ParseException2 {
        checkStack(stack);

        stack.push(negate(stack.pop()));
    }

    /**
     * BigDecimal is tested before the general Number branch, because it is itself a Number and
     * would otherwise be negated as a double; 0.1 therefore becomes exactly -0.1.
     */
    public final Object negate(Object a) throws ParseException2 {
        if (a instanceof BigDecimal) {
            return ((BigDecimal)a).negate();
        } else if (a instanceof Complex) {
            return ((Complex)a).negate();
        } else if (a instanceof Number) {
            return new Double(-((Number)a).doubleValue());
        } else {
            throw new ParseException2("Invalid parameter type");
        }
    }
}
