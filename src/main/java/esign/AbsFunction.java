package esign;

import java.math.BigDecimal;
import java.util.Stack;

public final class AbsFunction extends StackCommand {
// constructors

	/** Creates an abs function.
	*/
	public AbsFunction() {
		this.mode = 1;
	}

	/** {@inheritDoc}. */
	@Override
	public final void run(Stack inStack)
				   throws ParseException2 {
		checkStack(inStack);

		// The argument is popped and the result pushed in its place, so the stack size is
		// unchanged.
		Object ia = inStack.pop();
		Object res = absoluteValue(ia);
		inStack.push(res);
	}

// utils

	/** Calculates the absolute value.
	@param inArg    the argument
	@return the absolute function result
	 * @throws ParseException2 
	*/
	public final Object absoluteValue(Object inArg) throws ParseException2 {
		// BigDecimal must be tested before Number, since it is a Number too, and it keeps its
		// type. A Complex gives its modulus, so 3+4i gives 5.0. Other numbers become Double, so -3
		// gives 3.0.
		if (inArg instanceof BigDecimal)
			return (((BigDecimal) inArg).abs());
		else if (inArg instanceof Complex)
			return new Double(((Complex) inArg).modulus());
		else if (inArg instanceof Number)
			return new Double(Math.abs(((Number) inArg).doubleValue()));
		throw new ParseException2("Invalid parameter type");
	}
}
