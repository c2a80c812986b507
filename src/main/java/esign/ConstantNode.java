/*
 * Expression node holding a constant value; accept hands it to the visitor's visit overload for
 * this type, passing data through as given.
 */
package esign;

public final class ConstantNode extends ElementNode {

    public ConstantNode(int id) {
        super(id);
    }

    /**
     * Value of this constant.
     */
    public Object value;

    @Override
    public final Object accept(ExpressionVisitor expressionVisitor, Object data)
            throws ParseException2 {
        return expressionVisitor.visit(this, data);
    }

    @Override
    public final String toString() {
        return "Constant: " + value;
    }
}
