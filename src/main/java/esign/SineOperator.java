/*
 * Replaces the top stack value with its sine: Complex values use their own sin, and other Numbers
 * go through Math.sin as a double.
 */
package esign;

import java.util.Stack;

public final class SineOperator extends StackCommand {
    public SineOperator() {
        mode = 1;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);

        // Any value that is neither Complex nor Number makes sine throw ParseException2 after the
        // value has already been popped.
        Object o = stack.pop();
        stack.push(sine(o));
    }

    public final Object sine(Object o) throws ParseException2 {
        if (o instanceof Complex)
            return ((Complex) o).sin();

        else if (o instanceof Number) {
            return new Double(Math.sin(((Number) o).doubleValue()));
        } else
            throw new ParseException2("Invalid parameter type");
    }
}
