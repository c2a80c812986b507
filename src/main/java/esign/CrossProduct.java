package esign;

import java.util.Stack;
import java.util.Vector;

/**
 * Cross product. <br> Implementation for the cross product operator to be used in the
 * mathematical parsing context. Both vectors must have the same size, 2 or 3.
 */
public final class CrossProduct extends StackCommand {

    /**
     * Subtraction operator.
     */
    public static SubtractOperator subtractor = new SubtractOperator();

    /**
     * Multiplication operator.
     */
    public static MultiplyOperator multiplier = new MultiplyOperator();

    public CrossProduct() {
        mode = 2;
    }

    /**
     * Execution. Compute a product of the two vectors on the user stack.                   <br>
     * Please note that this operation might only be applied to vectors of the same dimension.
     *
     * @param stack stack to run the calculation on.
     * @throws ParseException2 invalid user operation.
     */
    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);
        // The top of the stack is the second operand. Pushing a then b computes a x b; swapping
        // the operands negates the result.
        Object k1 = stack.pop();
        Object k2 = stack.pop();
        stack.push(crossOperands(k2, k1));
    }

    /**
     * Cross operands.      <br>
     * Compute a cross product. This is the same as invoking the <tt>run()</tt> method,
     * only that the operands are not taken from a calculation stack.
     *
     * @param op1 first operand.
     * @param op2 second operand.
     * @return the cross product.
     * @throws ParseException2 invalid operands detected.
     */
    public final Object crossOperands(Object op1, Object op2) throws ParseException2 {
        if ((op1 instanceof Vector) && (op2 instanceof Vector)) {
            return crossVectors((Vector) op1, (Vector) op2);
        }
        throw new ParseException2("Cross: Invalid parameter type, both arguments must be vectors");
    }

    /**
     * Cross vectors.
     *
     * @param vec1 first vector, 2D or 3D.
     * @param vec2 second vector, same size as the first one.
     * @return a result vector for 3D, a single value for 2D.
     * @throws ParseException2 operation not possible.
     */
    public final Object crossVectors(Vector vec1, Vector vec2) throws ParseException2 {
        int n = vec1.size();
        // Both vectors must have the same size, 2 or 3. Any other size, or a mismatch, throws,
        // whatever the message says.
        if ((n != 2) && (n != 3) || (n != vec2.size())) {
            throw new ParseException2("Cross: both sides must be of length 3");
        }
        if (n == 3) {
            Vector result = new Vector(3);
            result.setSize(3);
            // The components are y1*z2-z1*y2, z1*x2-x1*z2 and x1*y2-y1*x2; for example (1,0,0) x
            // (0,1,0) = (0,0,1).
            result.setElementAt(subtractor.subtract(multiplier.multiply(vec1.elementAt(1), vec2.elementAt(2)), multiplier.multiply(vec1.elementAt(2), vec2.elementAt(1))), 0);
            result.setElementAt(subtractor.subtract(multiplier.multiply(vec1.elementAt(2), vec2.elementAt(0)), multiplier.multiply(vec1.elementAt(0), vec2.elementAt(2))), 1);
            result.setElementAt(subtractor.subtract(multiplier.multiply(vec1.elementAt(0), vec2.elementAt(1)), multiplier.multiply(vec1.elementAt(1), vec2.elementAt(0))), 2);
            return result;
        }
        // 2D returns the scalar x1*y2-y1*x2; for example (2,3) x (4,5) = 2*5-3*4 = -2.
        return subtractor.subtract(multiplier.multiply(vec1.elementAt(0), vec2.elementAt(1)), multiplier.multiply(vec1.elementAt(1), vec2.elementAt(0)));
    }
}
