/*
 * Evaluates an assignment node that has exactly two children and returns the stored value, so an
 * assignment can itself be used as a value, as in a = b = 3.
 */
package esign;

public final class AssignmentOperator extends StackCommand
    implements Evaluator
{

    public AssignmentOperator()
    {
        mode = 2;
    }

    public final Object evaluate(ElementNode expressionNode, EvalContext evalcontext)
        throws ParseException2
    {
        if(expressionNode.childCount() != 2)
            throw new ParseException2("Assignment operator must have 2 operators.");
        // The right-hand side is evaluated before the target is checked, so its side effects
        // happen even when a bad left-hand side then raises ParseException2.
        Object obj = evalcontext.evaluate(expressionNode.getChild(1));
        ElementNode expressionNode1 = expressionNode.getChild(0);
        // A variable target is written through its symbol's setAndNotify. A function-style target
        // is accepted only when its type implements Assignable, which then receives the context,
        // the node and the value.
        if(expressionNode1 instanceof VariableNode)
        {
            VariableNode variableNode = (VariableNode)expressionNode1;
            variableNode.symbol.setAndNotify(obj);
            return obj;
        }
        if(expressionNode1 instanceof FunctionNode)
        {
            FunctionNode functionNode = (FunctionNode)expressionNode1;
            if(functionNode.type instanceof Assignable)
            {
                Assignable assignable = (Assignable)functionNode.type;
                assignable.assign(evalcontext, expressionNode1, obj);
                return obj;
            }
        }
        throw new ParseException2("Assignment should have a variable or LValue for the lhs.");
    }
}
