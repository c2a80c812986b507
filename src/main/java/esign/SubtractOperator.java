/*
 * Binary subtraction for a stack evaluator: it pops two operands and pushes the left minus the
 * right. The generic subtract chooses an overload from the operand types, mixing BigDecimal,
 * Complex and other Numbers. Any other combination raises ParseException2.
 */
package esign;

import java.math.BigDecimal;
import java.util.Stack;

public final class SubtractOperator extends StackCommand
{
  public SubtractOperator() {
    mode = 2;
  }

  @Override
  public final void run(Stack stack) throws ParseException2 {
    // The top of the stack is the right operand: with 5 then 3 pushed, 3 is popped first and 5 - 3
    // = 2 is pushed.
    checkStack(stack);
    Object obj1 = stack.pop();
    Object obj2 = stack.pop();
    stack.push(subtract(obj2, obj1));
  }

  public final Object subtract(Object obj1, Object obj2) throws ParseException2 {
    // BigDecimal takes precedence: a plain Number is converted through new BigDecimal(double),
    // which keeps the exact binary value, so a Double 0.1 enters as
    // 0.1000000000000000055511151231257827021181583404541015625.
    if (obj1 instanceof BigDecimal) {
      if (obj2 instanceof BigDecimal)
        return subtract((BigDecimal)obj1, (BigDecimal)obj2);
      if (obj2 instanceof Number)
        return subtract((BigDecimal)obj1, new BigDecimal(((Number) obj2).doubleValue()));
    }
    else if (obj2 instanceof BigDecimal) {
      if (obj1 instanceof Number)
        return subtract(new BigDecimal(((Number) obj1).doubleValue()), (BigDecimal)obj2);
    }
    else if (obj1 instanceof Complex) {
      if (obj2 instanceof Complex)
        return subtract((Complex)obj1, (Complex)obj2);
      if (obj2 instanceof Number)
        return subtract((Complex)obj1, (Number)obj2);
    }
    else if (obj1 instanceof Number) {
      if (obj2 instanceof Complex)
        return subtract((Number)obj1, (Complex)obj2);
      if (obj2 instanceof Number)
        return subtract((Number) obj1, (Number)obj2);
    }
    throw new ParseException2("Invalid parameter type");
  }

  public final BigDecimal subtract(BigDecimal bigdecimal, BigDecimal bigdecimal1) {
    return bigdecimal.subtract(bigdecimal1);
  }

  public final Double subtract(Number number, Number number1) {
    // Always returns a Double, even for two Integers: 7 - 2 gives 5.0.
    return new Double(number.doubleValue() - number1.doubleValue());
  }

  public final Complex subtract(Complex complex, Complex complex1) {
    return new Complex(complex.real - complex1.real, complex.imag - complex1.imag);
  }

  public final Complex subtract(Complex complex, Number number
  )
  {
    return new Complex(complex.real - number.doubleValue(), complex.imag);
  }

  public final Complex subtract(Number number, Complex complex) {
    // The real number has no imaginary part, so the result's imaginary part is the negated one: 2
    // - (1+3i) = 1-3i.
    return new Complex(number.doubleValue() - complex.real, - complex.imag);
  }
}
