package com.belretra.jdbc;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Serializes simple queries to and from XML.
 */

public class QueryConverter$Simple extends QueryConverter
{

	/**
	 * Determines if the type to be converted is of a type this class should handle.
	 */
	public final boolean canConvert(Class type)
	{
		// Exact class match, so subclasses of SimpleQuery are not handled here.
		return type.equals(com.belretra.jdbc.SimpleQuery.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		SimpleQuery query = (SimpleQuery)source;
		// Only select and from are written. The sql text is rebuilt from them on load.
		writer.addAttribute("select", query.select);
		writer.addAttribute("from", query.from);
	}

	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		SimpleQuery query = new SimpleQuery();

		String val;
		// Each setter rebuilds sql, so after both calls sql reflects both attributes.
		if ((val = reader.getAttribute("select")) != null)
			query.setSelect(val);

		if ((val = reader.getAttribute("from")) != null)
			query.setFrom(val);

		return query;
	}
}
