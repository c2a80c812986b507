/*
 * Stack operator that replaces the top value with its natural logarithm, using Complex for complex
 * or negative input.
 */
package esign;

import java.util.Stack;

public final class LogOperator extends StackCommand {
    public LogOperator() {
        mode = 1;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);
        stack.push(evaluate(stack.pop()));
    }

    public final Object evaluate(Object o) throws ParseException2 {
        if (o instanceof Complex) {
            return ((Complex) o).log();
        } else if (o instanceof Number) {
            double value = ((Number) o).doubleValue();
            if (value >= 0) {
                return new Double(Math.log(value));
            } else if (value != value) {
                return new Double(Double.NaN);
            } else {
                Complex dividend = new Complex(value);
                return dividend.log();
            }
        }
        throw new ParseException2("Invalid parameter type");
    }
}
