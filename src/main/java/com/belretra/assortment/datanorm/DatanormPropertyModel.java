/*
 * Holds one Datanorm export field: its one-based position, whether the user may change it, and the
 * column or constant text that fills it. It is built either from an attribute table through
 * parseAttributes or from an Element through fromElement, and writeTo emits the same four
 * attributes.
 */
package com.belretra.assortment.datanorm;

import com.belretra.xml.Element;
import com.belretra.xml.XMLParseable;
import com.belretra.xml.XMLWriteable;
import com.belretra.xml.XMLWriter;

import java.io.IOException;

import java.util.Hashtable;

/**
 * Representation of different fields in the
 * Datanorm export specification.
 */
public class DatanormPropertyModel implements XMLWriteable, XMLParseable {
	public int		index = -1;
	public boolean	changeable;
	public String	column;
	public String	text;

	@Override
	public final boolean
	handleCharacterData(String data) {
		return false;
	}

	@Override
	public final boolean
	parseAttributes(Hashtable attrs) {
		// Integer.parseInt throws NumberFormatException when the attribute is missing or not
		// numeric.
		index = Integer.parseInt((String) attrs.get("index"));
		// Boolean.valueOf gives true only for "true" in any letter case; a missing attribute gives
		// false.
		changeable = Boolean.valueOf((String) attrs.get("changeable"));
		column = (String) attrs.get("column");
		text = (String) attrs.get("text");

		return (true);
	}

	@Override
	public final boolean
	parseChildren(Object child, String ns) {
		return false;
	}

	/**
	 * Writes a Field element with the four attributes that fromElement reads.
	 */
	@Override
	public final void
	writeTo(XMLWriter writer) throws IOException {
		writer.startTag("Field");
		writer.writeAttribute("index", String.valueOf(index));
		writer.writeAttribute("changeable", String.valueOf(changeable));
		// A null column or text is written as an empty string.
		writer.writeAttribute("column", (column != null) ? column : "");
		writer.writeAttribute("text", (text != null) ? text : "");
		writer.finishTag();
		writer.endTag("Field");
		writer.finishTag();
	}

	public static final DatanormPropertyModel
	fromElement(Element element) {
		DatanormPropertyModel m = new DatanormPropertyModel();

		m.changeable = Boolean.valueOf(element.getAttribute("changeable"));
		m.text = element.getAttribute("text");
		m.column = element.getAttribute("column");
		m.index = Integer.parseInt(element.getAttribute("index"));

		return m;
	}
}
