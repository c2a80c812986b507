/*
 * Stack command for the hyperbolic sine: run checks the stack, pops one operand and pushes its
 * sinh.
 */
package esign;

import java.util.Stack;

public final class SinhFunction extends StackCommand {
    public SinhFunction() {
        this.mode = 1;
    }

    @Override
    public final void run(Stack s) throws ParseException2 {
        this.checkStack(s);
        Object parameter = s.pop();
        s.push(this.sinh(parameter));
    }

    public final Object sinh(Object parameter) throws ParseException2 {
        if (parameter instanceof Complex) {
            return ((Complex) parameter).sinh();
        } else if (parameter instanceof Number) {
            double value = ((Number) parameter).doubleValue();
            // For example, 0 gives 0.0 and 1 gives about 1.1752; any operand that is neither a
            // Number nor a Complex throws.
            return new Double((Math.exp(value) - Math.exp(-value)) / 2.0D);
        } else {
            throw new ParseException2("Invalid parameter type");
        }
    }
}
