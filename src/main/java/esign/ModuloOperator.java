package esign;

import java.util.Stack;

/**
 * The modulo operator that provides the equivalent function of the (%)
 * operator.
 */
public final class ModuloOperator extends StackCommand {

	/**
	 * Constructs a modulo operator taking two parameters.
	 */
	public ModuloOperator() {
		mode = 2;
	}

	@Override
	public final void run(Stack stack) throws ParseException2 {
		// check that we have enough data on the stack
		checkStack(stack);
		// perform the modulo operation
		Object o2 = stack.pop();
		Object o1 = stack.pop();
		if (o1 instanceof Number && o2 instanceof Number) {
			double v1 = ((Number) o1).doubleValue();
			double v2 = ((Number) o2).doubleValue();
			// The result keeps the dividend's sign, so -7 % 3 = -1.0; a zero divisor gives NaN.
			double result = v1 % v2;
			stack.push(new Double(result));
		} else {
			throw new ParseException2("Invalid parameter type");
		}
	}
}
