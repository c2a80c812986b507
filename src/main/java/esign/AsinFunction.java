package esign;

import java.util.Stack;

/**
 * Evaluates the inverse sine of the top stack element
 */
public final class AsinFunction extends StackCommand
{
    /**
     * Creates the default asin function
     */
    public AsinFunction()
    {
        mode=1;
    }

    /**
     * Evaluates arcsin on a stack.
     * <br>Implementation note: calls {@code checkStack()} before evaluating.
     *
     * @param stack a stack
     * @throws ParseException2 if the stack is invalid or the argument type is
     * not supported.
     */
    @Override
    public final void run(Stack stack) throws ParseException2
    {
        // Called before the pop, so an invalid stack is reported as ParseException2 instead of
        // failing inside pop.
        checkStack(stack);

        // pop an argument
        Object arg1=stack.pop();
        // push the arcsine of the argument
        stack.push(asin(arg1));
    }

    public final Object asin(Object arg) throws ParseException2
    {
        if (arg instanceof Complex) {
            return ((Complex)arg).asin();
        } else if (arg instanceof Number) {
            // For a real argument outside -1..1, Math.asin yields NaN instead of switching to a
            // complex result.
            return new Double(Math.asin(((Number)arg).doubleValue()));
        } else {
            throw new ParseException2("Invalid parameter type");
        }
    }
}
