/*
 * Converts importers to and from nested nodes: attributes hold name, guid, flags and the data
 * source's id, while child nodes hold column mappings and the query. Reading builds a new
 * Importer, resolves the data source through the shared DataCache, and marks it running when
 * autoStart is set.
 */
package com.belretra.jdbc;

import com.belretra.util.GUID;
import com.belretra.xml.MappingConverter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Iterator;

public class ImporterConverter extends MappingConverter
{
	private static java.util.logging.Logger log = java.util.logging.Logger.getLogger("com.belretra.jdbc.ImporterConverter");

	public boolean autoStart;

	public final boolean canConvert(Class type)
	{
		return IImporter.class.isAssignableFrom(type);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		Importer importer = (Importer) source;

		writer.addAttribute("name", importer.name);
		writer.addAttribute("guid", importer.guid.toString());
		writer.addAttribute("enabled", Boolean.toString(importer.enabled));
		writer.addAttribute("rowCreator", Boolean.toString(importer.rowCreator));


		// Only the data source's value text is written; unmarshal turns that text back into a
		// ConfigItem by lookup.
		if (importer.dataSource != null)
			writer.addAttribute("dataSource", importer.dataSource.value.toString());


		for (Iterator it = importer.mappings.iterator(); it.hasNext(); )
		{
			marshalNode(it.next(), writer, context);
		}

		// Mappings are written before the query, but reading accepts these children in any order.
		if (importer.query != null)
			marshalNode(importer.query, writer, context);
	}

	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		Importer importer = new Importer();

		// autoStart is read at unmarshal time, so it must be set on the converter before loading.
		if (autoStart)
			importer.running = true;

		String val;
		if ((val = reader.getAttribute("name")) != null)
			importer.name = val;

		if ((val = reader.getAttribute("guid")) != null)
			importer.guid = GUID.fromString(val);

		// parseBoolean gives false for any text other than "true" in any letter case.
		if ((val = reader.getAttribute("enabled")) != null)
			importer.enabled = Boolean.parseBoolean(val);

		if ((val = reader.getAttribute("rowCreator")) != null)
			importer.rowCreator = Boolean.parseBoolean(val);

		if ((val = reader.getAttribute("dataSource")) != null)
		{
			importer.dataSource = DataCache.getInstance().findById(val);
			// An unknown id leaves dataSource null and is only logged; loading goes on.
			if (importer.dataSource == null)
			{
				log.severe("Data Source with ID " + val + " could not be found");
			}
		}

		while (reader.hasMoreChildren())
		{
			reader.moveDown();
			Object child = readNode(reader, context, null);

			if (child instanceof ColumnMapping)
			{
				importer.addMapping((ColumnMapping) child);
			}
			else if (child instanceof IQuery)
			{
				// If several query children appear, the last one read is kept.
				importer.query = (IQuery) child;
			}

			reader.moveUp();
		}

		return importer;
	}
}
