/*
 * Visitor over expression nodes, with one visit overload per node kind. Each takes a
 * caller-supplied argument and returns a result or throws ParseException2. Java picks the overload
 * from the static type.
 */
package esign;

public interface ExpressionVisitor
{

    public abstract Object visit(ElementNode elementnode, Object obj)
        throws ParseException2;

    public abstract Object visit(ListNode listnode, Object obj)
        throws ParseException2;

    public abstract Object visit(FunctionNode functionnode, Object obj)
        throws ParseException2;

    public abstract Object visit(VariableNode variablenode, Object obj)
        throws ParseException2;

    public abstract Object visit(ConstantNode constantnode, Object obj)
        throws ParseException2;
}
