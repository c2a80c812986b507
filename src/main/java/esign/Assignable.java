package esign;

/**
 * A function whose node may stand on the left of an assignment, such as an element of a list.
 */
public interface Assignable {
    /**
     * Stores a value in the place that the node names.
     *
     * @param context evaluates the node's children
     * @param node the function node on the left of the assignment
     * @param value the assigned value
     */
    public void assign(EvalContext context, ElementNode node, Object value) throws ParseException2;
}
