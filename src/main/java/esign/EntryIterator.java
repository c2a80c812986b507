/*
 * Walks a flat array of key/value pairs and yields only the values whose key is identical (==) to
 * the given type. For example, [A, a1, B, b1, A, a2] with type A yields a1, then a2.
 */
package esign;

import java.util.Iterator;

public final class EntryIterator implements Iterator {

	private final Object[] entries;
	private final Class type;
	private int index;

	public EntryIterator(Object[] entries, Class type)
	{
		this.entries = entries;
		this.type = type;
	}

	public Object next()
	{
		// Assumes hasNext has just stopped index on a matching key. The value sits one slot after
		// the key, and index then skips the whole pair.
		Object o = entries[index + 1];
		index += 2;
		return o;
	}

	public boolean hasNext()
	{
		if (entries == null)
			return false;

		while (index < entries.length)
		{
			if (entries[index] == type)
				break;
			index += 2;
		}
		return (index < entries.length) ? true : false;
	}

	public void remove()
	{
		throw new UnsupportedOperationException("Iterator removal not supported");
	}
}
