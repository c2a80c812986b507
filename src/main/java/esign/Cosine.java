/*
 * Stack command for cosine: run pops one operand and pushes its cosine. A Complex operand uses
 * Complex.cos, any Number is read as a double and yields a Double, and any other type throws
 * ParseException2.
 */
package esign;

import java.util.Stack;

public final class Cosine
extends StackCommand {
    public Cosine() {
        this.mode = 1;
    }

    @Override
    public final void run(Stack s) throws ParseException2 {
        this.checkStack(s);
        Object a = s.pop();
        Object result = this.cosine(a);
        s.push(result);
    }

    public final Object cosine(Object a) throws ParseException2 {
        Object result = null;
        if (a instanceof Complex) {
            Complex cva = (Complex)a;
            result = cva.cos();
        } else if (a instanceof Number) {
            Number dva = (Number)a;
            result = new Double(Math.cos(dva.doubleValue()));
        } else {
            throw new ParseException2("Invalid parameter type");
        }
        return result;
    }
}
