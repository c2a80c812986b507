package esign;

import java.util.Hashtable;

/**
 * The variables, constants and functions that an {@link ExpressionEvaluator} sees, by name: a
 * variable or constant holds a Number, a function a java.util.function.DoubleUnaryOperator.
 */
public final class ScriptScope extends Hashtable
{
	/**
	 * Sets a variable; a null value removes it.
	 */
	public final void setVariable(String name, Object value)
	{
		if (value == null)
			remove(name);
		else
			put(name, value);
	}
}
