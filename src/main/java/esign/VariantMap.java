package esign;

import java.util.Hashtable;

/**
 * This class maps names to StackCommand values.
 */
public final class VariantMap extends Hashtable
{
	public final Object putTyped(String name, StackCommand func)
	{
		return super.put(name, func);
	}

	/*
	 * @override (@see java.util.Hashtable#put(Object, Object))
	 */
	@Override
	public final Object put(Object key, Object value)
	{
		// Casting here makes a non-String key or a non-StackCommand value fail with
		// ClassCastException instead of being stored.
		return putTyped((String) key, (StackCommand) value);
	}

	public final StackCommand getTyped(String name)
	{
		return (StackCommand) super.get(name);
	}

	/*
	 * @override (@see java.util.Hashtable#get(Object))
	 */
	@Override
	public final Object get(Object key)
	{
		// A non-String key throws ClassCastException rather than returning null.
		return getTyped((String) key);
	}
}
