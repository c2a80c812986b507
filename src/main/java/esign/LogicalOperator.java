/*
 * Stack command that pops two operands, reads each as a truth value, and pushes the logical and or
 * or of them as a Double 1.0 or 0.0.
 */
package esign;

import java.util.Stack;

/**
 * Handles logical operators like '&amp;' and '|'.
 */
public final class LogicalOperator extends StackCommand {

    public int op;

    public LogicalOperator(int op) {
        this.op = op;
        this.mode = 2;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);
        boolean result = false;
        // The right operand was pushed last, so it comes off first.
        Object rhsObj = stack.pop();
        Object lhsObj = stack.pop();
        double lhs;
        double rhs;
        if (lhsObj instanceof Number) {
            lhs = ((Number)lhsObj).doubleValue();
        } else if (lhsObj instanceof Boolean) {
            // Booleans become 1 or 0 so that both kinds of operand share the nonzero test below.
            lhs = (((Boolean)lhsObj).booleanValue())? 1 : 0;
        } else {
            throw new ParseException2("Logical: require a number or Boolean value on lhs, have " + lhsObj.getClass().getName());
        }
        if (rhsObj instanceof Number) {
            rhs = ((Number)rhsObj).doubleValue();
        } else if (rhsObj instanceof Boolean) {
            rhs = (((Boolean)rhsObj).booleanValue())? 1 : 0;
        } else {
            throw new ParseException2("Logical: require a number or Boolean value on rhs, have " + rhsObj.getClass().getName());
        }

        switch (op) {
            case 0: // and
                // Any nonzero number counts as true: for example 2.5 and false gives 0.0, while or
                // gives 1.0.
                result = (lhs != 0) && (rhs != 0);
                break;
            case 1: // or
                result = (lhs != 0) || (rhs != 0);
                break;
        }
        stack.push(new Double((result)? 1 : 0));
    }
}
