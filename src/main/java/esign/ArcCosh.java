/*
 * Computes the inverse hyperbolic cosine as a stack command: run pops one operand and pushes the
 * result. A Complex operand goes to Complex.acosh. A real number of at least 1 uses the log
 * formula and stays a Double, while one below 1 is turned into a Complex first. Any other type
 * throws ParseException2.
 */
package esign;

import java.util.Stack;

public final class ArcCosh
extends StackCommand {
    public ArcCosh() {
        this.mode = 1;
    }

    @Override
    public final void run(Stack s) throws ParseException2 {
        this.checkStack(s);
        Object a = s.pop();
        Object result = this.arcCosh(a);
        s.push(result);
    }

    public final Object arcCosh(Object a) throws ParseException2 {
        Object result = null;
        if (a instanceof Complex) {
            Complex cva = (Complex)a;
            result = cva.acosh();
        } else if (a instanceof Number) {
            Complex cva;
            double va;
            if ((va = ((Number)a).doubleValue()) >= 1.0) {
                // Uses acosh(x) = ln(x + sqrt(x² − 1)), so an input of 1 gives ln(1) = 0.
                va = Math.log(va + Math.sqrt(va * va - 1.0));
                Double res = new Double(va);
                result = res;
            } else {
                // below 1 the result is complex
                cva = new Complex(((Number)a).doubleValue(), 0.0);
                result = cva.acosh();
            }
        } else {
            throw new ParseException2("Invalid parameter type");
        }
        return result;
    }
}
