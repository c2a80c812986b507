package esign;

import java.util.Stack;
import java.util.Vector;

/**
 * The element of a list at an index, counted from 1: [4,5,6][2] gives 5. As the left side of an
 * assignment it sets that element.
 */
public final class IndexOperator extends StackCommand implements Assignable {

    public IndexOperator() {
        mode = 2;
    }

    @Override
    public final void run(Stack stack) throws ParseException2 {
        checkStack(stack);
        Object index = stack.pop();
        Vector list = list(stack.pop());
        stack.push(list.elementAt(position(list, index)));
    }

    public final void assign(EvalContext context, ElementNode node, Object value) throws ParseException2 {
        Vector list = list(context.evaluate(node.getChild(0)));
        list.setElementAt(value, position(list, context.evaluate(node.getChild(1))));
    }

    private Vector list(Object list) throws ParseException2 {
        if (!(list instanceof Vector))
            throw new ParseException2("Invalid parameter type");
        return (Vector) list;
    }

    /** @return the Vector index of an index counted from 1 */
    private int position(Vector list, Object index) throws ParseException2 {
        if (!(index instanceof Number))
            throw new ParseException2("Invalid parameter type");
        int i = ((Number) index).intValue();
        if (i < 1 || i > list.size())
            throw new ParseException2("Index " + i + " out of range 1.." + list.size());
        return i - 1;
    }
}
