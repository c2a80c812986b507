/*
 * Converts Quote objects to and from XML for XStream. marshal writes id and creationDate as
 * attributes, then child nodes, handing customer, buildingProject, salesRepresentative and
 * sections to the marshalling context. unmarshal reads the same attributes and then dispatches on
 * each child's name, so children may come in any order and unknown names are skipped.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * XStream converter for Quote. Field and node names differ: amount is subTotal, discount is
 * grandTotal, notes is firstTextSection, reference is lastTextSection and category is
 * buildingProject.
 */
public final class QuoteConverter implements Converter
{
	/*
	 * @override (@see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class))
	 */
	public final boolean canConvert(Class type)
	{
		// Exact class match, so subclasses of Quote are not handled here.
		return type.equals(Quote.class);
	}

	/*
	 * @override (@see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext))
	 */
	public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		Quote rec;

		// The cast relies on canConvert accepting only Quote.
		rec = (Quote) source;

		// id

		if (rec.name != null)
			writer.addAttribute("id", rec.name);

		// creationDate

		if (rec.creationDate != null)
			writer.addAttribute("creationDate", Long.toString(rec.creationDate.getTime()));

		// customer

		if (rec.customer != null)
		{
			writer.startNode("customer");
			context.convertAnother(rec.customer);
			writer.endNode();
		}

		// category

		if (rec.category != null)
		{
			writer.startNode("buildingProject");
			context.convertAnother(rec.category);
			writer.endNode();
		}

		// salesRepresentative

		if (rec.salesRepresentative != null)
		{
			writer.startNode("salesRepresentative");
			context.convertAnother(rec.salesRepresentative);
			writer.endNode();
		}

		// contactName, contactPhone

		writeOptionalNode(writer, "contactName", rec.contactName);
		// writeOptionalNode omits null and empty values, so an empty string such as an empty
		// contactName or contactPhone reads back as null.
		writeOptionalNode(writer, "contactPhone", rec.contactPhone);

		// amount

		writeOptionalNode(writer, "subTotal", rec.amount);

		// discount

		writeOptionalNode(writer, "grandTotal", rec.discount);

		// notes

		writeOptionalNode(writer, "firstTextSection", rec.notes);

		// reference

		writeOptionalNode(writer, "lastTextSection", rec.reference);

		// items

		writer.startNode("sections");
		// Unlike the nodes above, sections is always written.
		context.convertAnother(rec.items);
		writer.endNode();
	}

	/**
	 * Writes a text node unless the value is null or an empty string.
	 */
	public final void writeOptionalNode(HierarchicalStreamWriter writer, String name, Object value)
	{
		String text;

		text = null;

		if (value instanceof String)
		{
			if ((text = (String) value) != null && text.length() == 0)
				text = null;
		}

		else if (value != null)
		{
			// Non-string values such as the BigDecimal totals are written with toString, which
			// unmarshal parses back with new BigDecimal.
			text = value.toString();
		}

		if (text != null)
		{
			writer.startNode(name);
			writer.setValue(text);
			writer.endNode();
		}
	}

	/*
	 * @override (@see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext))
	 */
	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		Quote rec;
		String att;

		rec = new Quote();

		// id

		if ((att = reader.getAttribute("id")) != null)
		{
			rec.name = att;
		}

		// creationDate

		if ((att = reader.getAttribute("creationDate")) != null)
		{
			// A non-numeric value throws NumberFormatException and aborts the whole unmarshal.
			rec.creationDate = new Date(Long.parseLong(att));
		}

		// contents

		while (reader.hasMoreChildren())
		{
			String kind;
			String value;

			// Every moveDown is paired with the moveUp at the end of the loop, including for
			// unrecognised node names, so those nodes are skipped.
			reader.moveDown();

			// get node content

			kind = reader.getNodeName();

			// customer

			if (kind.equals("customer"))
			{
				rec.customer = (Customer) context.convertAnother(null, Customer.class);
			}

			// category

			else if (kind.equals("buildingProject"))
			{
				rec.category = (BuildingProject) context.convertAnother(null, BuildingProject.class);
			}

			// salesRepresentative

			else if (kind.equals("salesRepresentative"))
			{
				rec.salesRepresentative = (ModelRecord) context.convertAnother(null, ModelRecord.class);
			}

			// contactName, contactPhone

			else if (kind.equals("contactName"))
			{
				rec.contactName = reader.getValue();
			}

			else if (kind.equals("contactPhone"))
			{
				rec.contactPhone = reader.getValue();
			}

			// amount

			else if (kind.equals("subTotal"))
			{
				// A non-numeric total throws NumberFormatException from the BigDecimal
				// constructor.
				if ((value = reader.getValue()) != null)
					rec.amount = new BigDecimal(value);
			}

			// discount

			else if (kind.equals("grandTotal"))
			{
				if ((value = reader.getValue()) != null)
					rec.discount = new BigDecimal(value);
			}

			// notes

			else if (kind.equals("firstTextSection"))
			{
				rec.notes = reader.getValue();
			}

			// reference

			else if (kind.equals("lastTextSection"))
			{
				rec.reference = reader.getValue();
			}

			// items

			else if (kind.equals("sections"))
			{
				ArrayList list;
				int i;

				// Entries are added one by one through addItem, each cast to TreeNode3, so an
				// entry of another type throws ClassCastException.
				list = (ArrayList) context.convertAnother(null, ArrayList.class);

				for (i = 0; i < list.size(); i++)
					rec.addItem((TreeNode3) list.get(i));
			}

			reader.moveUp();
		}

		return rec;
	}
}
