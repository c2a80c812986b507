/*
 * Pops two lists off the evaluation stack and pushes their dot product, built with the add and
 * multiply operators so each element pair is combined by their rules.
 */
package esign;

import java.util.Stack;
import java.util.Vector;

/**
 * Dot product of two lists of the same size: the sum of the products of their elements, so
 * [1,2,3] . [4,5,6] gives 32.
 */
public final class DotOperator extends StackCommand {

    private final AddOperator adder = new AddOperator();
    private final MultiplyOperator multiplier = new MultiplyOperator();

    public DotOperator() {
        mode = 2;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);
        // The right operand was pushed last, so it comes off first.
        Object right = stack.pop();
        Object left = stack.pop();
        if (!(left instanceof Vector) || !(right instanceof Vector) || ((Vector) left).size() != ((Vector) right).size())
            throw new ParseException2("Dot: both sides must be lists of the same length");
        Vector l = (Vector) left, r = (Vector) right;
        // Starting from 0 makes two empty lists give 0.0; [1,2] . [3,4] gives 0+3=3, then 3+8=11.
        Object sum = new Double(0);
        for (int i = 0; i < l.size(); i++)
            sum = adder.add(sum, multiplier.multiply(l.elementAt(i), r.elementAt(i)));
        stack.push(sum);
    }
}
