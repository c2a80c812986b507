/*
 * Stack command that pushes one pseudo-random Double in the range [0, 1) from Math.random, after
 * the stack check for mode 0.
 */
package esign;

import java.util.Stack;

public final class RandomOperator extends StackCommand {

   /**
    * Creates a new RandomOperator object
    */
   public RandomOperator(){
      mode = 0;
   }

   /**
    * @see StackCommand#run
    */
   @Override
   public final void run(Stack stack) throws ParseException2{

      this.checkStack(stack);
      stack.push( new Double( Math.random() ) );

   }

}
