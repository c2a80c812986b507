package esign;

import java.math.BigDecimal;
import java.util.Stack;
import java.util.Vector;

/**
 * Multiplies the top count stack values into one result. A BigDecimal stays exact, Complex wins
 * over a plain Number, and a Vector is multiplied element by element. Vector times Vector is
 * rejected.
 */
public final class MultiplyOperator extends StackCommand {

   /**
    * Creates a new MultiplyOperator object
    */
   public MultiplyOperator(){
      mode = -1;
   }

   /**
    * @see StackCommand#run
    */
   @Override
   public final void run(Stack stack) throws ParseException2{

      this.checkStack(stack);

      // The first value popped is the right-hand operand and each later pop goes on the left. With
      // a, b, c pushed (c on top), the result is a*(b*c).
      Object ret = stack.pop();
      for(int a = 1; a < this.count; a++)
         ret = this.multiply(stack.pop(), ret);

      stack.push(ret);

   }

   /**
    * Multiplies the two values and returns the result of the operation
    * @param val1 the first value
    * @param val2 the second value
    */
   public final Object multiply(Object val1, Object val2) throws ParseException2{

      // BigDecimal is tested before Number because BigDecimal is itself a Number. In the other
      // order it would fall into the double branch and lose its exact value.
      if(val1 instanceof BigDecimal){
         if(val2 instanceof BigDecimal)
            return this.multiply((BigDecimal)val1, (BigDecimal)val2);
         else if(val2 instanceof Number)
            return this.multiply( (BigDecimal)val1, new BigDecimal(((Number)val2).doubleValue()) );
      }
      else if(val2 instanceof BigDecimal){
         if(val1 instanceof Number)
            return this.multiply( new BigDecimal(((Number)val1).doubleValue()), (BigDecimal)val2);
      }
      else if(val1 instanceof Complex){
         if(val2 instanceof Complex)
            return this.multiply( (Complex)val1, (Complex)val2 );
         else if(val2 instanceof Number)
            return this.multiply( (Complex)val1, (Number)val2 );
         else if(val2 instanceof Vector)
            return this.multiplyEach( (Vector)val2, (Complex)val1 );
      }
      else if(val1 instanceof Number){
         if(val2 instanceof Complex)
            return this.multiply( (Complex)val2, (Number)val1);
         else if(val2 instanceof Number)
            return this.multiply( (Number)val1, (Number)val2);
         else if(val2 instanceof Vector)
            return this.multiplyEach( (Vector)val2, (Number)val1 );
      }
      else if(val1 instanceof Vector){
         if(val2 instanceof Complex)
            return this.multiplyEach( (Vector)val1, (Complex)val2 );
         else if(val2 instanceof Number)
            return this.multiplyEach( (Vector)val1, (Number)val2 );
      }

      // Reached for null, for unsupported pairs such as Vector with Vector or BigDecimal with
      // Complex, and for any other type.
      throw new ParseException2("Invalid parameter type");

   }

   /**
    * Multiplies the two values and returns the result of the operation
    * @param val1 the first value
    * @param val2 the second value
    */
   public final BigDecimal multiply(BigDecimal val1, BigDecimal val2){
      return val1.multiply(val2);
   }

   /**
    * Multiplies the two values and returns the result of the operation
    * @param val1 the first value
    * @param val2 the second value
    */
   public final Double multiply(Number val1, Number val2){
      return new Double(val1.doubleValue()*val2.doubleValue());
   }

   /**
    * Multiplies the two values and returns the result of the operation
    * @param val1 the first value
    * @param val2 the second value
    */
   public final Complex multiply(Complex val1, Complex val2){
      return val1.multiply(val2);
   }

   /**
    * Multiplies the two values and returns the result of the operation
    * @param val1 the first value
    * @param val2 the second value
    */
   public final Complex multiply(Complex val1, Number val2){
      return val1.scale(val2.doubleValue());
   }

   /**
    * Multiplies each value in the vector by the val and returns a vector of the products
    * @param vec the vector of values
    * @param val the multiplier
    */
   public final Vector multiplyEach(Vector vec, Number val){

      // Each element is cast to Number, and the overload picked at compile time is
      // multiply(Number, Number). Every element comes back a Double, BigDecimal elements included.
      Vector ret = new Vector();
      for(int a = 0; a < vec.size(); a++)
         ret.addElement( this.multiply( (Number)vec.elementAt(a), val) );

      return ret;

   }

   /**
    * Multiplies each value in the vector by the val and returns a vector of the products
    * @param vec the vector of values
    * @param val the multiplier
    */
   public final Vector multiplyEach(Vector vec, Complex val){

      Vector ret = new Vector();
      for(int a = 0; a < vec.size(); a++)
         ret.addElement( this.multiply( val, (Number)vec.elementAt(a) ) );

      return ret;

   }

}
