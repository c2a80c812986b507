/*
 * Contract for an operation given a node, completion object, visitor, operand stack and scope.
 */
package esign;

import java.util.Stack;

public abstract interface StackOperation {
	public abstract Object apply(ElementNode node, Object scriptCompletionObject,
			ExpressionVisitor visitor, Stack stack, ScriptScope scriptScope) throws ParseException2;
}
