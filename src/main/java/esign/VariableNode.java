/*
 * Expression-tree node that stands for a variable; it reports its name through the attached symbol
 * and hands itself to a visitor in accept.
 */
package esign;

/**
 * Expression node for a variable reference.
 */
final public class VariableNode extends ElementNode
{   public ObservableValue symbol = null;

    public VariableNode(int id)
    {   super(id);
    }

    @Override
    public final Object accept(ExpressionVisitor visitor, Object data)
         throws ParseException2
    {   // dispatch expression to visitor
        return visitor.visit(this, data);
    }

    /**
     * symbol starts as null, so getName and toString need it assigned first.
     */
    public final String getName()
    {   return symbol.name;
    }

    @Override
    public final String toString()
    {   return "Variable: \"" + getName() + "\"";
    }
}
