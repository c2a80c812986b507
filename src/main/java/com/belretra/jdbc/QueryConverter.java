package com.belretra.jdbc;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Base of the XStream converters of queries: {@link General} writes any query as
 * its SQL text, {@link Simple} a simple query as its select and from parts.
 */
public abstract class QueryConverter implements Converter
{

	public static class General extends QueryConverter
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

	/**
	 * Serializes simple queries to and from XML.
	 */

	public static class Simple extends QueryConverter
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
}
