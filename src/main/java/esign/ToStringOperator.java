package esign;

import java.util.Stack;

/**
 * A StackCommand for SubExpressions used in XPath.
 * Replaces the top value of the stack by its string form.
 */
public final class ToStringOperator extends StackCommand
{
    
    public ToStringOperator()
    {
        this.mode = 1;
    }
    
    @Override
    public final void run(Stack stack) throws ParseException2
    {
        // The stack is checked before the pop. The popped value is replaced by its string form at
        // the same top position.
        checkStack(stack);
        Object o = stack.pop();
        
        stack.push(o.toString());
    }

}
