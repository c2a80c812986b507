package com.belretra.jdbc;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * XStream Converter for ValueTransformation Objects
 */
public class ValueTransformationConverter implements Converter {

	/**
	 * XStream compatibility method
	 *
	 * can only be used for own class {@link ValueTransformation}
	 */
	@Override
	public final boolean canConvert( final Class clazz ) {
		// Only the exact class matches, so subclasses are not handled.
		return clazz.equals(ValueTransformation.class);
	}

	/**
	 * serialize {@link ValueTransformation} Object to tree-structure
	 */
	@Override
	public final void marshal( final Object value, final HierarchicalStreamWriter writer, final MarshallingContext context ) {
		final ValueTransformation valueTransformation = (ValueTransformation)value;
		// write attributes
		writer.addAttribute("sourceColumn", valueTransformation.sourceColumn);
		// an empty pattern is stored as null and is left out
		if( valueTransformation.pattern != null ) {
			writer.addAttribute("pattern", valueTransformation.pattern);
		}
	}

	/**
	 * deserialize {@link ValueTransformation} Object from tree-structure
	 */
	@Override
	public final Object unmarshal( final HierarchicalStreamReader reader, final UnmarshallingContext context ) {
		final ValueTransformation valueTransformation = new ValueTransformation();
		String nodeAttribute = null;
		// If the attribute is absent, sourceColumn stays null.
		if( (nodeAttribute=reader.getAttribute("sourceColumn")) != null ) {
			valueTransformation.sourceColumn = nodeAttribute;
		}
		if( (nodeAttribute=reader.getAttribute("pattern")) != null ) {
			// This goes through setPattern so an empty attribute becomes null, matching marshal,
			// which leaves out a null pattern.
			valueTransformation.setPattern( nodeAttribute );
		}
		// return deserialized Object
		return valueTransformation;
	}
}
