package esign;

import java.util.Stack;

/**
 * Computes the hyperbolic tangent of the top stack element. Elements can
 * be real (represented as java.lang.Double) or complex (represented as <code>Complex</code>)
 */
public final class TanhFunction extends StackCommand {

  /**
   * Default constructor.
   */
  public TanhFunction() {
    mode = 1;
  }

  /**
   * Runs the function.
   *
   * @param stack stack to operate on
   *
   * @throws ParseException2 if an exception occurred while interacting with the stack or when
   *                        computing the actual operation
   */
  @Override
  public final void run(Stack stack) throws ParseException2 {
    checkStack(stack);

    // Replaces the single argument on the stack with its result. Complex input stays Complex, and
    // any Number becomes a Double.
    stack.push(computeTanh(stack.pop()));
  }

  /**
   * Computes <code>tanh</code> of the parameters depending on the type
   *
   * @param param parameter to compute tanh for
   *
   * @return tanh of the parameter
   *
   * @throws ParseException2 if parameter is not of a supported type
   */
  public final Object computeTanh(Object param) throws ParseException2 {
    if (param instanceof Complex) {
      return ((Complex) param).tanh();
    }
    else if (param instanceof Number) {
      double value = ((Number) param).doubleValue();
      // Worked example: tanh(1) = (2.718-0.368)/(2.718+0.368) ≈ 0.7616. For large |x| the result
      // saturates at plus or minus one.
      return new Double(Math.tanh(value));
    }
    else {
      throw new ParseException2("Invalid parameter type");
    }
  }
}
