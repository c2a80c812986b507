/*
 * A stack command that pops one operand, applies the exponential and pushes the result. Complex
 * operands use Euler's formula; other numbers become a Double.
 */
package esign;

import java.util.Stack;

public final class ExpOperator extends StackCommand {
	public ExpOperator() {
		super();
		mode = 1;
	}
	@Override
	public final void run(Stack stack)
		throws ParseException2 {
		// The stack is checked before it is popped, so an empty stack is reported by checkStack
		// rather than by pop.
		checkStack(stack);
		stack.push(exp(stack.pop()));
	}
	public final Object exp(Object aa)
		throws ParseException2 {
		if (aa instanceof Complex) {
			// exp(a + ib) = e^a (cos(b) + i sin(b))
			Complex cc = (Complex) aa;
			double real = cc.real, imag = cc.imag;
			real = Math.exp(real);
			// For example, 0 + iπ gives about -1 + 0i.
			return new Complex(real * Math.cos(imag), real * Math.sin(imag));
		} else if (aa instanceof Number) {
			return new Double(Math.exp(((Number) aa).doubleValue()));
		} else {
			throw new ParseException2("Invalid parameter type");
		}
	}
}
