package esign;

import java.util.Stack;

/**
 *
 * Base 10 logarithm operator
 */
 public final class Log10Operator extends StackCommand {

    /**
     * Log(10)
     */
    private final static double ln10 = Math.log(10);

    /**
     * Log(10) as complex number
     */
    private final static Complex log10Value = new Complex(Math.log(10), 0);

    /**
     * Constructor
     */
    public Log10Operator() {
        mode = 1;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);// Check for the correct number of arguments
        // checkStack runs first so the pop happens only with the expected arguments present.
        stack.push(log10(stack.pop()));
    }

    /**
     * Calculate log10 of argument
     *
     * @param x Argument
     * @return Logarithm
     */
    public final Object log10(Object x) throws ParseException2 {
        if (x instanceof Complex)
            return (((Complex) x).log()).divide(log10Value);
        else if (x instanceof Number) {
            double v = ((Number) x).doubleValue();
            // Zero gives negative infinity; NaN fails this test and is handled next.
            if (v >= 0)
                return new Double(Math.log(v) / ln10);
            // Only NaN differs from itself.
            if (v != v)
                return new Double(Double.NaN);
            // Negative values are handed to Complex, so the result is complex, not a Double.
            Complex c = new Complex(v);
            return (c.log()).divide(log10Value);
        } else
            throw new ParseException2("Invalid parameter type");
    }

}
