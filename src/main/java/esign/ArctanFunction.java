/*
 * Pops one operand and pushes its arctangent; Complex values use their own atan, any other Number
 * is computed as a double, and any other type raises ParseException2.
 */
package esign;

import java.util.Stack;

public final class ArctanFunction extends StackCommand {
    public ArctanFunction() {
        super();
        mode = 1;
    }

    @Override
    public final void run(final Stack stack) throws ParseException2 {
        checkStack(stack);

        stack.push(arctan(stack.pop()));
    }

    /**
     * Complex is tested before the general Number branch. A Number such as Integer 1 is widened to
     * 1.0, giving about 0.785 (pi/4).
     */
    public final Object arctan(Object x) throws ParseException2 {
        if (x instanceof Complex) {
            return ((Complex)x).atan();
        } else if (x instanceof Number) {
            return new Double(Math.atan(((Number)x).doubleValue()));
        } else {
            throw new ParseException2("Invalid parameter type");
        }
    }
}
