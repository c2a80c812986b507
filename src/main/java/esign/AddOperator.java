/*
 * Pops operands off a stack and pushes back their sum, whose type follows the operand types: exact
 * decimal, double, complex, or joined strings. run folds the popped values, and add(Object,
 * Object) picks a typed overload by testing operand classes in a fixed order.
 */
package esign;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * This stack operator implements algebraic addition.
 */
public final class AddOperator extends StackCommand {

   public AddOperator() {
      mode = -1;
   }

   /**
    * Pops the operands, adds them and pushes the sum.
    */
   @Override
   public final void run(Stack stack) throws ParseException2 {
      checkStack(stack);
      Object acc = stack.pop();
      // Starts from the top value and folds in count - 1 more, each new pop as left operand; with
      // a, b, c pushed and count 3 the result is add(a, add(b, c)).
      for(int i = 1; i < count; ++i) {
         Object symbol = stack.pop();
         acc = add(symbol, acc);
      }
      stack.push(acc);
   }
   public final Object add(Object left, Object right) throws ParseException2 {
      if(left instanceof BigDecimal) {
         if(right instanceof BigDecimal) {
            return add((BigDecimal)left, (BigDecimal)right);
         } else if(right instanceof Number) {
            // The other number goes through doubleValue, so Float 0.1f becomes its exact binary
            // value, not 0.1.
            return add((BigDecimal)left, 
               new BigDecimal(((Number)right).doubleValue()));
         }
      } else if(right instanceof BigDecimal) {
         if(left instanceof Number) {
            return add(new BigDecimal(((Number)left).doubleValue()),
                  (BigDecimal)right);
         }
      } else if(left instanceof Complex) {
         if(right instanceof Complex) {
            return add((Complex)left, (Complex)right);
         } else if(right instanceof Number) {
            return add((Complex)left, (Number)right);
         }
      } else if(left instanceof Number){
         if(right instanceof Complex) {
//          the complex operand goes first
            return add((Complex)right, (Number)left);
         } else if(right instanceof Number) {
            // Two plain numbers, even two integers, give a Double.
            return add((Number)left, (Number)right);
         }
      } else if(left instanceof String) {
         if(right instanceof String) {    
            return ((String)left).concat((String)right);
         }
      }
      // Reached for every other pairing, including a null operand or a string with a number.
      throw new ParseException2("Invalid parameter type");
   }
   public final BigDecimal add(BigDecimal left, BigDecimal right) {
      return left.add(right);
   }
   public final Double add(Number left, Number right) {
      return new Double(left.doubleValue() + right.doubleValue());
   }
   public final Complex add(Complex left, Complex right) {
      Complex result = new Complex(left.real + right.real, 
            left.imag + right.imag);
      return result;
   }
   public final Complex add(Complex left, Number right) {
      Complex result = new Complex(left.real + right.doubleValue(), 
            left.imag);
      return result;
   }
}
