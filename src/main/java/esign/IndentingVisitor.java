/*
 * Prints an expression tree to standard output, one node per line, indented two spaces per nesting
 * level. Each visit prints the node, raises depth, lets the node walk its children with this same
 * visitor, then lowers depth, so depth always matches the current nesting while children print.
 * The state vector is not changed here; it is handed to the children and whatever they return is
 * passed back up.
 */
package esign;

public final class IndentingVisitor implements ExpressionVisitor {
    /**
     * Nesting level of the node being printed: 0 at the root and back to 0 once a full visit
     * returns normally.
     */
    private int  depth = 0;
    
    /**
     * Builds two spaces per level, so depth 3 yields six spaces.
     */
    private String indent() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < depth; i++) {
            result.append("  ");
        }
        return result.toString();
    }
    
    /**
     * ElementNode has no more specific visit here, so a fixed note is printed after it, but its
     * children are still walked at the next depth.
     */
    public final Object visit(ElementNode node, Object stateVector) throws ParseException2{
        System.out.println(indent() + node + ": acceptor not unimplemented in subclass?");
        depth++;
        stateVector = node.acceptChildren(this, stateVector);
        depth--;
        return stateVector;
    }
    
    public final Object visit(ListNode node, Object stateVector) throws ParseException2 {
        System.out.println(indent() + node);
        depth++;
        stateVector = node.acceptChildren(this, stateVector);
        depth--;
        return stateVector;
    }
    
    public final Object visit(FunctionNode node, Object stateVector) throws ParseException2 {
        System.out.println(indent() + node);
        depth++;
        stateVector = node.acceptChildren(this, stateVector);
        depth--;
        return stateVector;
    }
    
    public final Object visit(VariableNode node, Object stateVector) throws ParseException2 {
        System.out.println(indent() + node);
        depth++;
        stateVector = node.acceptChildren(this, stateVector);
        depth--;
        return stateVector;
    }
    
    public final Object visit(ConstantNode node, Object stateVector) throws ParseException2 {
        System.out.println(indent() + node);
        depth++;
        stateVector = node.acceptChildren(this, stateVector);
        depth--;
        return stateVector;
    }
}
