/*
 * Replaces the top value of the evaluation stack with its arc cosine, in radians. Complex values
 * use their own acos, and any other type raises ParseException2.
 */
package esign;

import java.util.Stack;

public final class ArcCosFunction extends StackCommand
{

    public ArcCosFunction()
    {
        mode = 1;
    }

    @Override
    public final void run(Stack stack)
        throws ParseException2
    {
        checkStack(stack);
        Object obj = stack.pop();
        Object obj1 = computeArcCos(obj);
        stack.push(obj1);
    }

    public final Object computeArcCos(Object obj)
        throws ParseException2
    {
        if(obj instanceof Complex)
            return ((Complex)obj).acos();
        // Any Number is widened to double, so, as with Math.acos, an input outside -1 to 1 gives
        // NaN instead of an error; for example, 2 yields NaN.
        if(obj instanceof Number)
            return new Double(Math.acos(((Number)obj).doubleValue()));
        else
            throw new ParseException2("Invalid parameter type");
    }
}
