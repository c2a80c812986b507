/*
 * Stack command that pops count operands and pushes their sum, folded through AddOperator.
 */
package esign;

import java.util.Stack;

public final class SumFunction extends StackCommand {
	
	private AddOperator adder = new AddOperator();
	
	public SumFunction() {
	    super();
	    mode = -1;
	}
	
	@Override
	public final void run(Stack stack) throws ParseException2 {
	    checkStack(stack);
	    if(count < 1) {
	        throw new ParseException2("No arguments for Sum");
	    } else {
	        Object operand = stack.pop();
	        // With a, b and c pushed, c is popped first, then add(b, c), then add(a, b + c), so
	        // the deeper operand is always on the left.
	        for(int i = 1; i < count; i++) {
	            Object nextOperand = stack.pop();
	            operand = adder.add(nextOperand, operand);
	        }

	        stack.push(operand);
	        return;
	    }
	}
}
