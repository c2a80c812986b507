package esign;

import java.util.Iterator;

/**
 * Maintains a list of listeners of various types, addressable
 * by their type.
 * 
 * Note: A listener is added with a key. The listeners added with a key
 * can be retrieved again with an Iterator for that key. This is a way to
 * maintain listeners which inherit from Object.
 * 
 */
public final class ListenerList
{

	/**
	 * Key/listener pairs are stored flat: the key at an even index, its listener at the next
	 * index. The field stays null until the first add. The array is replaced on every change and
	 * never edited in place, so an iterator keeps a stable snapshot.
	 */
	private volatile Object[] entries;

	/**
	 * Adds a listener.
	 * 
	 * @param key
	 *            the key addressing the listener in the iterator
	 * @param listener
	 * @throws IllegalArgumentException
	 *             if either key or listener is null.
	 */
	public synchronized void addListener(Class key, Object listener)
	{
		if (listener == null || key == null)
			throw new IllegalArgumentException();

		int length = (entries == null) ? 0 : entries.length;
		// Copy-on-write: a new array two slots longer replaces the old one.
		Object[] newList = new Object[length + 2];
		if (length != 0)
		{
			System.arraycopy(entries, 0, newList, 0, length);
		}

		newList[length++] = key;
		newList[length] = listener;
		entries = newList;
	}

	/**
	 * Determines, whether this list contains the given listener type.
	 * 
	 * @param key
	 *            the type of the listener
	 * @return <code>true</code>, if this list has at least one listener with
	 *         the given type
	 */
	public synchronized boolean hasListener(Class key)
	{

		if (entries == null)
			return false;

		for (int i = 0; i < entries.length; i += 2)
		{
			// Keys are compared by identity, so a listener added under a superclass key is not
			// found through a subclass key.
			if (entries[i] == key)
				return true;
		}
		return false;
	}

	/**
	 * Iterates over the array as it is now. Later adds and removes do not affect it.
	 */
	public synchronized Iterator iteratorFor(Class key)
	{
		return new EntryIterator(entries, key);
	}

	/**
	 * Removes a listener.
	 * 
	 * @param key
	 *            the key, which was used to add the listener.
	 * @param listener
	 *            the listener to remove.
	 * @throws IllegalArgumentException
	 *             if either key or listener is null.
	 */
	public synchronized void removeListener(Class key, Object listener)
	{
		// An empty list returns here before the null checks, so null arguments throw only when
		// listeners exist.
		if (entries == null || entries.length == 0)
			return;

		if (listener == null || key == null)
			throw new IllegalArgumentException();

		int i = 0;

		for (; i < entries.length; i += 2)
		{
			// Only the first matching pair is removed, so a listener added twice must be removed
			// twice.
			if (entries[i] == key && entries[i + 1] == listener)
				break;
		}
		if (i == entries.length)
			return;

		Object[] newList = new Object[entries.length - 2];
		System.arraycopy(entries, 0, newList, 0, i);
		System.arraycopy(entries, i + 2, newList, i, entries.length - i - 2);
		entries = newList;
	}
}
