/*
 * Exposes one shared instance that looks up ConfigItem entries from a component registry by
 * comparing an id string with each entry's value text.
 */
package com.belretra.jdbc;

import esign.ComponentLookup;
import esign.ComponentRegistry;
import esign.ConfigItem;

import java.util.Iterator;

public class DataCache
{
	private static final Class entryType = ConfigItem.class;

	private ComponentRegistry store = new ComponentRegistry();
	private static DataCache instance = new DataCache();

	static
	{
		ComponentLookup.lookup(DataCache.class);
	}

	public static final DataCache getInstance()
	{
		return instance;
	}

	public final ConfigItem findById(String id)
	{
		ConfigItem result = null;

		// Scans in registry order and returns the first match, or null when none matches; id must
		// not be null.
		for (Iterator it = entries(); it.hasNext(); )
		{
			ConfigItem ci = (ConfigItem) it.next();

			if (id.equals(ci.value.toString()))
			{
				result = ci;
				break;
			}
		}

		return result;
	}

	public final Iterator entries()
	{
		return store.iteratorFor(entryType);
	}
}
