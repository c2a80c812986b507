/*
 * Expression tree node that carries a function's name and type; accept hands itself to the
 * visitor's matching overload, and setFrom fills both fields from an operator's symbol and
 * operand.
 */
package esign;

public final class FunctionNode extends ElementNode {
	public String name;
	public StackCommand type;

	public FunctionNode(int op) {
		super(op);
	}

	@Override
	public final Object accept(ExpressionVisitor visitor, Object arg)
			throws ParseException2 {
		return visitor.visit(this, arg);
	}

	public final void setNameAndType(String name, StackCommand type) {
		this.name = name;
		this.type = type;
	}

	public final void setFrom(Operator operator) {
		this.type = operator.operand;
		this.name = operator.symbol;
	}

	@Override
	public final String toString() {
		return "Function \"" + name + "\"";
	}
}
