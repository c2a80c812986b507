/*
 * Implements a conditional operator with three or four arguments that evaluates the condition and
 * then only the one branch it selects.
 */
package esign;

public final class IfFunction extends StackCommand implements Evaluator {
    public IfFunction() {
        mode = -1;
    }

    @Override
    public final boolean matches(int argumentCount) {
        if( argumentCount == 3 || argumentCount == 4 )
            return true;
        return false;
    }

    public final Object evaluate(ElementNode node,EvalContext context) throws ParseException2{
        int argumentCount = node.childCount();
        if (!matches(argumentCount)) throw new ParseException2("If operator must have 3 or 4 arguments.");
        Object condition = context.evaluate(node.getChild(0));
        // A Boolean uses children 1 and 2 only, so a fourth argument is never evaluated.
        if( condition instanceof Boolean ){
            if( ((Boolean)condition).booleanValue() )
                return context.evaluate(node.getChild(1));
            return context.evaluate(node.getChild(2));
        }

        double value;
        if( condition instanceof Complex ){
            value = ((Complex)condition).real;
        }else if( condition instanceof Number ){
            value = ((Number)condition).doubleValue();
        }else throw new ParseException2("Condition in if operator must be double or complex");
        // A number, or the real part of a complex value, selects by sign: positive gives child 1
        // and negative gives child 2. Zero gives child 2 with three arguments or child 3 with
        // four; for example 0.0 with four arguments returns child 3.
        if( value > 0 )
            return context.evaluate(node.getChild(1));
        else if( argumentCount == 3 || value < 0 )
            return context.evaluate(node.getChild(2));
        return context.evaluate(node.getChild(3));
    }
}
