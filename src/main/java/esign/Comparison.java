package esign;

import java.util.Stack;

/**
 * Compares two operands: 0 is "&lt;", 1 "&gt;", 2 "&lt;=", 3 "&gt;=", 4 "!=" and 5 "==". The result is
 * a Double, 1 when the comparison holds and 0 when not. Numbers are compared by their double value;
 * "==" and "!=" compare any other operands by equals.
 */
public final class Comparison extends StackCommand {

    /** Which comparison, 0 to 5 as above. */
    public int op;

    public Comparison(int op) {
        this.op = op;
        mode = 2;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);
        // The right operand was pushed last.
        Object right = stack.pop();
        Object left = stack.pop();
        boolean result;
        if (left instanceof Number && right instanceof Number) {
            double l = ((Number) left).doubleValue();
            double r = ((Number) right).doubleValue();
            switch (op) {
                case 0: result = l < r; break;
                case 1: result = l > r; break;
                case 2: result = l <= r; break;
                case 3: result = l >= r; break;
                case 4: result = l != r; break;
                default: result = l == r;
            }
        } else if (op >= 4 && left != null) {
            result = left.equals(right) == (op == 5);
        } else {
            throw new ParseException2("Invalid parameter type");
        }
        stack.push(new Double(result ? 1 : 0));
    }
}
