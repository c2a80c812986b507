package esign;

import java.util.Stack;

/**
 * Square root operator.
 */
public final class SquareRootOperator extends StackCommand {

	/**
	 * Constructs a square root operator taking one parameter.
	 */
	public SquareRootOperator() {
		mode = 1;
	}

	@Override
	public final void run(Stack stack) throws ParseException2 {
		checkStack(stack);

		// get the parameter
		Object param = stack.pop();

		// calculate the square root and push the result
		stack.push(squareRoot(param));
	}

	/**
	 * Returns the square root; negative numbers give a complex result.
	 */
	public final Object squareRoot(Object x) throws ParseException2 {
		// Complex is tested first, so a Complex value always takes the complex path.
		if (x instanceof Complex) {
			// return complex square root
			return ((Complex) x).sqrt();
		} else if (x instanceof Number) {
			double d = ((Number) x).doubleValue();
			// The result type follows the sign: 4 gives Double 2.0, while -4 goes through Complex
			// and gives 2i.
			if (d < 0)
				return new Complex(d).sqrt();
			else
				return new Double(Math.sqrt(d));
		} else {
			throw new ParseException2("Invalid parameter type");
		}
	}
}
