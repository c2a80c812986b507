package esign;

import java.util.Stack;

/**
 * Evaluates an expression tree: constants and variables give their values, a function node the
 * result of its function over its children's values (an {@link Evaluator} function evaluates the
 * children itself), and the root list node the value of its expression.
 */
public final class EvalContext implements ExpressionVisitor {

    /** The values of the nodes visited; each visit leaves one value on it. */
    private final Stack stack = new Stack();

    /**
     * @return the value of a node
     * @throws ParseException2 if a function fails or a variable has no value
     */
    public final Object evaluate(ElementNode node) throws ParseException2 {
        node.accept(this, null);
        return stack.pop();
    }

    public final Object visit(ElementNode node, Object data) throws ParseException2 {
        throw new ParseException2("Can't evaluate " + node);
    }

    public final Object visit(ListNode node, Object data) throws ParseException2 {
        return node.acceptChildren(this, data);
    }

    public final Object visit(FunctionNode node, Object data) throws ParseException2 {
        if (node.type instanceof Evaluator) {
            stack.push(((Evaluator) node.type).evaluate(node, this));
            return data;
        }
        node.acceptChildren(this, data);
        node.type.count = node.childCount();
        node.type.run(stack);
        return data;
    }

    public final Object visit(VariableNode node, Object data) throws ParseException2 {
        if (node.symbol.value == null)
            throw new ParseException2("No value for variable " + node.getName());
        stack.push(node.symbol.value);
        return data;
    }

    public final Object visit(ConstantNode node, Object data) throws ParseException2 {
        stack.push(node.value);
        return data;
    }
}
