/*
 * Base for commands that work on a Stack: subclasses override run, and matches compares a
 * requested type with mode, where -1 accepts every type.
 */
package esign;

import java.util.Stack;

public class StackCommand {
   public int mode = 0;
   public int count = 0;

   /**
    * Rejects only a null stack; the stack's contents are not checked.
    */
   public final void checkStack(Stack stack) throws ParseException2 {
      if (null == stack) {
         throw new ParseException2("Stack argument null");
      }
   }

   public boolean matches(int rep_type) {
      boolean result = false;
      if (this.mode == -1) {
         result = true;
      } else if (this.mode == rep_type) {
         result = true;
      }

      return result;
   }

   /**
    * The base version always throws, so any subclass that does not override run fails when it is
    * executed.
    */
   public void run(Stack stack) throws ParseException2 {
      throw new ParseException2("run() method of PostfixMathCommand called");
   }
}
