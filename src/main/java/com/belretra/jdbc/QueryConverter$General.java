package com.belretra.jdbc;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class QueryConverter$General extends QueryConverter
{
	public final boolean canConvert(Class type)
	{
		// Matches every IQuery type, but marshal casts to GeneralQuery, so only GeneralQuery
		// instances may be written.
		return IQuery.class.isAssignableFrom(type);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		GeneralQuery query = (GeneralQuery)source;
		writer.addAttribute("sql", query.sql);
	}

	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		GeneralQuery query = new GeneralQuery();

		String val;
		// sql is assigned only when the attribute is present.
		if ((val = reader.getAttribute("sql")) != null)
			query.sql = val;

		return query;
	}
}
