/*
 * Writes a ColumnMapping as a node with a targetColumn attribute and one child node per
 * assignment, and reads it back, keeping only children that come back as ValueAssignment.
 */
package com.belretra.jdbc;

import com.belretra.xml.MappingConverter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Iterator;

public class ColumnMappingConverter extends MappingConverter
{
	public final boolean canConvert(Class type)
	{
		return type.equals(ColumnMapping.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		ColumnMapping cm = (ColumnMapping) source;

		writer.addAttribute("targetColumn", cm.targetColumn);

		for (Iterator it = cm.assignments.iterator(); it.hasNext(); )
		{
			marshalNode(it.next(), writer, context);
		}
	}

	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		ColumnMapping cm = new ColumnMapping();

		String val;
		// A missing attribute leaves the constructor's empty string in place.
		if ((val = reader.getAttribute("targetColumn")) != null)
			cm.targetColumn = val;

		while (reader.hasMoreChildren())
		{
			reader.moveDown();
			Object child = readNode(reader, context, null);

			// Children of any other type are read but dropped, so they do not survive a round
			// trip.
			if (child instanceof ValueAssignment)
			{
				cm.addAssignment((ValueAssignment) child);
			}

			// Each moveDown needs a matching moveUp so the reader is back on this node before the
			// next child.
			reader.moveUp();
		}

		return cm;
	}
}
