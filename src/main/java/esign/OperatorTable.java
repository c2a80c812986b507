/*
 * Builds one Operator per symbol an expression language supports, each pairing its text with the
 * command object that evaluates it. The table is just public fields, and callers pick an operator
 * by field.
 */
package esign;

public final class OperatorTable {
    public Operator greaterThan = new Operator(">", new Comparison(1));
    public Operator lessThan = new Operator("<", new Comparison(0));
    public Operator equal = new Operator("==", new Comparison(5));
    public Operator lessOrEqual = new Operator("<=", new Comparison(2));
    public Operator greaterOrEqual = new Operator(">=", new Comparison(3));
    public Operator notEqual = new Operator("!=", new Comparison(4));
    public Operator and = new Operator("&&", new LogicalOperator(0));
    public Operator or = new Operator("||", new LogicalOperator(1));
    public Operator not = new Operator("!", new LogicalNotOperator());
    public Operator plus = new Operator("+", new AddOperator());
    public Operator minus = new Operator("-", new SubtractOperator());
    /**
     * Shares the "-" symbol with binary minus; the extra "UMinus" name keeps the two apart.
     */
    public Operator unaryMinus = new Operator("UMinus", "-", new NegateFunction());
    public Operator times = new Operator("*", new MultiplyOperator());
    public Operator divide = new Operator("/", new DivideOperator());
    public Operator modulo = new Operator("%", new ModuloOperator());
    public Operator power;
    public Operator assign;
    public Operator dot;
    public Operator logicalXor;
    public Operator list;
    public Operator index;

    public OperatorTable() {
        // created but not kept in the table
        new Operator("UDivide", "^-1", null);
        // These six assignments run in the constructor, after every field initialiser above.
        power = new Operator("^", new PowerOperator());
        assign = new Operator("=", new AssignmentOperator());
        dot = new Operator(".", new DotOperator());
        // The "^^" symbol is backed by CrossProduct.
        logicalXor = new Operator("^^", new CrossProduct());
        list = new Operator("LIST", new ListConstructor());
        index = new Operator("[]", new IndexOperator());
    }
}
