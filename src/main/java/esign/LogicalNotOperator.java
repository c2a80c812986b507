package esign;

import java.util.Stack;

/**
 * Logical not operator (!), true if the argument is false.
 */
public final class LogicalNotOperator extends StackCommand {

	/**
	 * Constructs a logical not operator taking one parameter.
	 */
	public LogicalNotOperator() {
		mode = 1;
	}

	@Override
	public final void run(Stack stack) throws ParseException2 {
		checkStack(stack);

		// get the parameter from the stack
		Object param = stack.pop();

		// check the argument type
		if (param instanceof Number) {
			// if the argument is 0 (false) result is 1 (true)
			int result = (((Number) param).doubleValue() == 0.0) ? 1 : 0;
			// The result is always a Double, 1.0 or 0.0; NaN is not 0, so NaN gives 0.0.
			stack.push(new Double(result));
		} else if (param instanceof Boolean) {
			// if the argument is false result is true
			int result = ((Boolean) param).booleanValue() ? 0 : 1;
			// A Boolean argument also yields a Double rather than a Boolean.
			stack.push(new Double(result));
		} else {
			throw new ParseException2("Invalid parameter type");
		}
	}
}
