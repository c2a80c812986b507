/*
 * Stack command that raises one value to the power of another, for real and complex operands. run
 * pops the exponent from the top and the base beneath it, and operate dispatches on the two
 * operand types to one of four helpers. A complex result with an imaginary part of exactly 0.0 is
 * returned as a Double.
 */
package esign;

import java.util.Stack;

public final class PowerOperator extends StackCommand {
	public PowerOperator() {
		this.mode = 2;
	}

	@Override
	public final void run(final Stack stack) throws ParseException2 {
		this.checkStack(stack);
		// The exponent is on top, so for a stack holding 2 then 3 the result is 2^3 = 8.0.
		final Object exponent = stack.pop();
		stack.push(this.operate(stack.pop(), exponent));
	}

	public final Object operate(final Object o, final Object o2)
			throws ParseException2 {
		if (o instanceof Complex) {
			if (o2 instanceof Complex) {
				return this.combineComplex((Complex) o, (Complex) o2);
			}
			if (o2 instanceof Number) {
				return this.scaleComplex((Complex) o, (Number) o2);
			}
		} else if (o instanceof Number) {
			if (o2 instanceof Complex) {
				return this.liftComplex((Number) o, (Complex) o2);
			}
			if (o2 instanceof Number) {
				return this.powerNumbers((Number) o, (Number) o2);
			}
		}
		// Reached when either operand is neither Complex nor Number.
		throw new ParseException2("Invalid parameter type");
	}

	public final Object powerNumbers(final Number n, final Number n2) {
		// A negative base with a non-integer exponent has no real result, so it goes through
		// Complex; -8 ^ 0.5 takes this branch, while -8 ^ 2 gives 64.0 from Math.pow.
		if (n.doubleValue() < 0.0 && n2.doubleValue() != n2.intValue()) {
			final Complex complex;
			return (complex = new Complex(n.doubleValue(), 0.0))
					.pow(n2.doubleValue());
		}
		return new Double(Math.pow(n.doubleValue(), n2.doubleValue()));
	}

	public final Object combineComplex(final Complex complex,
			final Complex complex2) {
		final Complex powComplex;
		if ((powComplex = complex.powComplex(complex2)).imag == 0.0) {
			return new Double(powComplex.real);
		}
		return powComplex;
	}

	public final Object scaleComplex(final Complex complex, final Number n) {
		final Complex pow;
		if ((pow = complex.pow(n.doubleValue())).imag == 0.0) {
			return new Double(pow.real);
		}
		return pow;
	}

	/**
	 * The real base is lifted to a complex number with zero imaginary part before the complex
	 * power.
	 */
	public final Object liftComplex(final Number n, final Complex complex) {
		final Complex complex2;
		final Complex powComplex;
		if ((powComplex = (complex2 = new Complex(n.doubleValue(), 0.0))
				.powComplex(complex)).imag == 0.0) {
			return new Double(powComplex.real);
		}
		return powComplex;
	}
}
