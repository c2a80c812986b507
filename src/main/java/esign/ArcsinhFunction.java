/*
 * Pushes the inverse hyperbolic sine of the top stack value, passing complex values to
 * Complex.asinh and rejecting anything that is not a number.
 */
package esign;

import java.util.Stack;

public final class ArcsinhFunction extends StackCommand {
 public ArcsinhFunction() {
  mode = 1;
 }

 @Override
 public final void run(Stack stack) throws ParseException2 {
  checkStack(stack);
  stack.push(asinh(stack.pop()));
 }

 public final Object asinh(Object v) throws ParseException2 {
  if (v instanceof Complex) {
   return ((Complex) v).asinh();
  }
  if (v instanceof Number) {
   double x = ((Number) v).doubleValue();
   // Works on |x| and copies the sign back, so negative inputs avoid cancellation; x = -1 gives
   // ln(1 + √2) ≈ 0.8814, which becomes -0.8814.
   return new Double(Math.copySign(Math.log(Math.abs(x) + Math.sqrt(x * x + 1.0D)), x));
  }
  throw new ParseException2("Invalid parameter type");
 }
}
