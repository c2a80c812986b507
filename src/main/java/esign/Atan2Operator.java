package esign;

import java.util.Stack;

/** The arc-tangent-2 Operator. Parameters are y and x, the result the angle measured in the polar domain (-pi -> pi)
 * between the specified point and the positive x axis.
 */
public final class Atan2Operator extends StackCommand {
    public Atan2Operator() {
        mode = 2;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);

        // The stack is last-in first-out: x was pushed last, so it is popped first, and y comes
        // second.
        Object o1 = stack.pop();
        Object o2 = stack.pop();

        if ((o2 instanceof Number) && (o1 instanceof Number)) {
            double y = ((Number) o2).doubleValue();
            double x = ((Number) o1).doubleValue();

            stack.push(new Double(Math.atan2(y, x)));
        } else
            throw new ParseException2("Invalid parameter type");
    }
}
