/*
 * Pops one operand and pushes its tangent. A Complex uses its own tan, any other Number goes
 * through Math.tan as a Double, and anything else throws ParseException2.
 */
package esign;

import java.util.Stack;

public final class TanFunction extends StackCommand
{
    public TanFunction()
    {
        mode = 1;
    }

    @Override
    public final void run(final Stack stack) throws ParseException2
    {
        checkStack(stack);
        stack.push(tan(stack.pop()));
    }

    public final Object tan(final Object obj) throws ParseException2
    {
        if (obj instanceof Complex)
        {
            return ((Complex)obj).tan();
        }

        if (obj instanceof Number)
        {
            return new Double(Math.tan(((Number)obj).doubleValue()));
        }
        else
        {
            throw new ParseException2("Invalid parameter type");
        }
    }
}
