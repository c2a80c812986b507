/*
 * Expression node of a given type that hands itself to a visitor's visit overload.
 */
package esign;

public final class ListNode extends ElementNode
{
	public ListNode(int type)
	{
		super(type);
	}

	@Override
	public final Object accept(ExpressionVisitor visitor, Object obj) throws ParseException2
	{
		return visitor.visit(this, obj);
	}
}
