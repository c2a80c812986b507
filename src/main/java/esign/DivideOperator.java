/*
 * Pops two operands, divides the lower one by the top one and pushes the quotient. divide(Object,
 * Object) picks a typed overload by checking BigDecimal first, then Complex, Number and Vector.
 * Unsupported type pairs raise ParseException2.
 */
package esign;

import java.math.BigDecimal;
import java.util.Stack;
import java.util.Vector;

/**
 * Divides two numbers or Complex numbers.
 */
public final class DivideOperator extends StackCommand
{
	public DivideOperator() {
		// two operands
		mode = 2;
	}

	public final void run(java.util.Stack stack) throws ParseException2 {
		checkStack(stack);

		// The top of the stack is the divisor: with 6 pushed before 3, the pushed result is 6 / 3.
		Object right = stack.pop();
		Object left = stack.pop();

		Object result = divide(left, right);
		stack.push(result);
	}

	/**
	 * Division.
	 * @param left dividend
	 * @param right divisor
	 * @return left / right
	 */
	public final Object divide(Object left, Object right) throws ParseException2 {
		// BigDecimal is tested before Number because BigDecimal is itself a Number and would
		// otherwise reach the double overload and lose precision.
		if(left instanceof java.math.BigDecimal){
			if (right instanceof java.math.BigDecimal) {
				return divide((java.math.BigDecimal)left,(java.math.BigDecimal)right);
			} else if (right instanceof Number) {
				// new BigDecimal(double) keeps the exact binary value, so a right operand of 0.1
				// arrives with a scale of 55, and that scale then sets the result scale.
				return divide((java.math.BigDecimal)left,new java.math.BigDecimal(((Number) right).doubleValue()));
			}
		} else if (right instanceof java.math.BigDecimal){
			if(left instanceof Number){
				return divide(new java.math.BigDecimal(((Number)left).doubleValue()),(java.math.BigDecimal)right);
			}
		} else if (left instanceof Complex) {
			if (right instanceof Complex) {
				return divide((Complex) left, (Complex) right);
			} else if (right instanceof Number) {
				return divide((Complex) left, (Number) right);
			} else if (right instanceof Vector) {
				return divide((Complex) left, (Vector) right);
			}
		} else if (left instanceof Number) {
			if (right instanceof Complex) {
				return divide((Number) left, (Complex) right);
			} else if (right instanceof Number) {
				return divide((Number) left, (Number) right);
			} else if (right instanceof Vector) {
				return divide((Number) left, (Vector) right);
			}
		} else if (left instanceof Vector) {
			if (right instanceof Complex) {
				return divide((Vector) left, (Complex) right);
			} else if (right instanceof Number) {
				return divide((Vector) left, (Number) right);
			}
		}

		// Also reached for BigDecimal paired with Complex or Vector, for two Vectors, and for a
		// Complex left with a BigDecimal right, because the right-BigDecimal branch is taken
		// before the Complex one.
		throw new ParseException2("Invalid parameter type");
	}

	public final java.math.BigDecimal divide(java.math.BigDecimal dividend, java.math.BigDecimal divisor){
		// The result scale is the larger input scale, but at least 10, rounded half up: 1 / 3
		// gives 0.3333333333, and 2.50 / 2 also gets scale 10. A zero divisor throws
		// ArithmeticException.
		final int scale = Math.max(dividend.scale(), divisor.scale());
		return dividend.divide(divisor, Math.max(scale, 10), java.math.BigDecimal.ROUND_HALF_UP);
	}

	public final Double divide(Number dividend, Number divisor) {
		// This is plain double division, so a zero divisor yields Infinity or NaN instead of an
		// exception, and 7 / 2 gives 3.5.
		return new Double(dividend.doubleValue() / divisor.doubleValue());
	}

	public final Complex divide(Complex dividend, Complex divisor) {
		return dividend.divide(divisor);
	}

	public final Complex divide(Number dividend, Complex divisor) {
		Complex cDividend = new Complex(dividend.doubleValue(), 0d);
		return cDividend.divide(divisor);
	}

	/**
	 * Both parts are divided by the real divisor: (4+2i) / 2 gives 2+1i.
	 */
	public final Complex divide(Complex dividend, Number divisor) {
		return new Complex(dividend.real / divisor.doubleValue(),
		                   dividend.imag / divisor.doubleValue());
	}

	/**
	 * Each element is cast to Number, and a non-Number element throws ClassCastException. The
	 * (Number, Number) overload is chosen, so BigDecimal elements are divided as doubles.
	 */
	public final Vector divide(Vector dividend, Number divisor) {
		Vector result = new Vector();
		for (int i = 0; i < dividend.size(); i++) {
			result.addElement(divide((Number) dividend.elementAt(i), divisor));
		}
		return result;
	}

	/**
	 * The scalar is divided by each element: 6 and [2, 3] give [3.0, 2.0].
	 */
	public final Vector divide(Number dividend, Vector divisor) {
		Vector result = new Vector();
		for (int i = 0; i < divisor.size(); i++) {
			result.addElement(divide(dividend, (Number) divisor.elementAt(i)));
		}
		return result;
	}

	public final Vector divide(Vector dividend, Complex divisor) {
		Vector result = new Vector();
		for (int i = 0; i < dividend.size(); i++) {
			result.addElement(divide((Number) dividend.elementAt(i), divisor));
		}
		return result;
	}

	public final Vector divide(Complex dividend, Vector divisor) {
		Vector result = new Vector();
		for (int i = 0; i < divisor.size(); i++) {
			result.addElement(divide(dividend, (Number) divisor.elementAt(i)));
		}
		return result;
	}
}
