/*
 * Pops one operand and pushes its hyperbolic cosine; Complex values use their own cosh, other
 * Numbers are computed as doubles, and any other type raises ParseException2.
 */
package esign;

import java.util.Stack;

public final class CoshFunction extends StackCommand {
    public CoshFunction() {
        super();
        mode = 1;
    }

    @Override
    public final void run(final Stack stack) throws ParseException2 {
        checkStack(stack);

        stack.push(cosh(stack.pop()));
    }

    public final Object cosh(Object x) throws ParseException2 {
        if (x instanceof Complex) {
            return ((Complex)x).cosh();
        } else if (x instanceof Number) {
            // Computed as (e^a + e^-a) / 2, so a = 0 gives (1 + 1) / 2 = 1.0. For large |a|,
            // Math.exp overflows and the result is infinity.
            double a = ((Number)x).doubleValue();

            return new Double((Math.exp(a) + Math.exp(-a)) / 2);
        } else {
            throw new ParseException2("Invalid parameter type");
        }
    }
}
