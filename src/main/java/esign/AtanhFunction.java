/*
 * Pops one operand from the evaluation stack and pushes its inverse hyperbolic tangent. Complex
 * values go to Complex.atanh. Other numbers use the real log formula when they lie strictly
 * between -1 and 1, and otherwise are promoted to a complex number.
 */
package esign;

import java.util.Stack;

public final class AtanhFunction extends StackCommand {

    public AtanhFunction() {
        mode = 1;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);
        stack.push(atanh(stack.pop()));
    }

    public final Object atanh(Object parameter) throws ParseException2 {
        Object result = null;

        if (parameter instanceof Complex) {
            result = ((Complex)parameter).atanh();
        } else if (parameter instanceof Number) {
            double value = ((Number)parameter).doubleValue();

            // Example: 0.5 gives ln(1.5 / 0.5) / 2 = ln 3 / 2 ≈ 0.549. At ±1 or beyond, the real
            // log has no finite value, so the complex path is taken.
            if ((value > -1.0) && (value < 1.0)) {
                result = new Double(Math.log((1.0 + value) / (1.0 - value)) / 2.0);
            } else {
                result = (new Complex(value, 0.0)).atanh();
            }
        } else {
            throw new ParseException2("Invalid parameter type");
        }

        return result;
    }
}
