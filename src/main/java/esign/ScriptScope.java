package esign;

import java.util.Hashtable;

/**
 * The variables and constants that an {@link ExpressionEvaluator} sees, each an ObservableValue by
 * its name, and the functions it may call.
 */
public final class ScriptScope extends Hashtable
{
	/** The functions, by name. */
	public final VariantMap functions = new VariantMap();

	private final ItemFactory2 factory = new ItemFactory2();

	/**
	 * Sets a variable, made if it is new; a null value removes it. A constant keeps its value.
	 */
	public final void setVariable(String name, Object value)
	{
		final ObservableValue variable = (ObservableValue) get(name);
		if (value == null)
			remove(name);
		else if (variable == null)
			put(name, factory.create(name, value));
		else
			variable.setAndNotify(value);
	}

	/** @return the value of a variable, or null */
	public final Object getValue(String name)
	{
		final ObservableValue variable = (ObservableValue) get(name);
		return variable == null ? null : variable.value;
	}

	/** @return the variable of a name, made without a value if it is new */
	public final ObservableValue addVariable(String name)
	{
		if (!containsKey(name))
			put(name, factory.create(name));
		return (ObservableValue) get(name);
	}
}
