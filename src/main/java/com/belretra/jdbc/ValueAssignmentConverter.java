package com.belretra.jdbc;

import com.belretra.xml.MappingConverter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * XStream Converter for ValueAssignment Objects
 * - uses node helpers provided by MappingConverter
 */
public class ValueAssignmentConverter extends MappingConverter {
	
	/**
	 * XStream compatibility method
	 * 
	 * can only be used for own class {@link ValueAssignment}
	 */
	@Override
	public final boolean canConvert( final Class clazz ) {
		// Only the exact class matches, so subclasses of ValueAssignment are not handled by this
		// converter.
		return clazz.equals(ValueAssignment.class);
	}

	/**
	 * serialize {@link ValueAssignment} Object to tree-structure
	 */
	@Override
	public final void marshal( final Object value, final HierarchicalStreamWriter writer, final MarshallingContext context ) {
		final ValueAssignment valueAssignment = (ValueAssignment)value;
		// write attributes
		writer.addAttribute("valueGenerator", Integer.toString(valueAssignment.kind));
		// Null fields are left out; on reading, an absent attribute leaves the field as new
		// ValueAssignment set it.
		if( valueAssignment.column != null ) {
			writer.addAttribute("sourceColumn", valueAssignment.column);
		}
		if( valueAssignment.label != null ) {
			writer.addAttribute("sourceValue", valueAssignment.label);
		}
		if( valueAssignment.value != null ) {
			writer.addAttribute("complexValue", valueAssignment.value);
		}
		// The decimals field is stored under the attribute name "operation", and readAttributes
		// reads it back from the same name.
		writer.addAttribute("operation", Integer.toString(valueAssignment.decimals));
		if( valueAssignment.symbols != null ) {
			// Two characters, decimal separator first, then grouping separator; for example ','
			// and '.' give ",.". readAttributes reads them back by position.
			writer.addAttribute("symbols", valueAssignment.symbols.getDecimalSeparator()+""+valueAssignment.symbols.getGroupingSeparator());
		}
		// write child nodes (Conditions)
		for( final AssignmentCondition condition : (ArrayList<AssignmentCondition>)valueAssignment.conditions ) {
			marshalNode(condition, writer, context);
		}
	}

	/**
	 * deserialize {@link ValueAssignment} Object from tree-structure
	 */
	@Override
	public final Object unmarshal( final HierarchicalStreamReader reader, final UnmarshallingContext context ) {
		final ValueAssignment valueAssignment = createAssignment();
		// read attributes
		readAttributes(valueAssignment, reader, context);
		// read child nodes (Conditions)
		while( reader.hasMoreChildren() ) {
			// Each moveDown needs its moveUp so the reader is back on the ValueAssignment node
			// before the next hasMoreChildren.
			reader.moveDown();
			// read child node and add it to Assignment
			addCondition(valueAssignment, readNode(reader, context, null));
			reader.moveUp();
		}
		// return deserialized Object
		return valueAssignment;
	}
	
	/**
	 * @return {@link ValueAssignment} to be filled with deserialized values
	 */
	public final ValueAssignment createAssignment() {
		return new ValueAssignment();		
	}
	
	/**
	 * read values from Streams attributes
	 * @param valueAssignment Object from tree-structure
	 * @param reader Reader to read from
	 * @param context Context to read with
	 */
	public final void readAttributes( final ValueAssignment valueAssignment, final HierarchicalStreamReader reader, final UnmarshallingContext context ) {
		// read attributes
		String nodeAttribute = null;
		if( (nodeAttribute=reader.getAttribute("valueGenerator")) != null ) {
			// A non-numeric value throws NumberFormatException and aborts the whole unmarshal; the
			// same applies to "operation".
			valueAssignment.setKind( Integer.parseInt(nodeAttribute) );
		}
		if( (nodeAttribute=reader.getAttribute("sourceColumn")) != null ) {
			valueAssignment.column = nodeAttribute;
		}
		if( (nodeAttribute=reader.getAttribute("sourceValue")) != null ) {
			valueAssignment.label = nodeAttribute;
		}
		if( (nodeAttribute=reader.getAttribute("complexValue")) != null ) {
			valueAssignment.setValue( nodeAttribute );
		}
		if( (nodeAttribute=reader.getAttribute("operation")) != null ) {
			valueAssignment.decimals = Integer.parseInt(nodeAttribute);
		}
		if( (nodeAttribute=reader.getAttribute("symbols")) != null ) {
			// Values shorter than two characters are ignored and symbols keeps its previous value;
			// characters past the second are not used.
			if( nodeAttribute.length() >= 2 ) {
				final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
				symbols.setDecimalSeparator(nodeAttribute.charAt(0));
				symbols.setGroupingSeparator(nodeAttribute.charAt(1));
				valueAssignment.symbols = symbols;
			}
		}
	}
	
	/**
	 * @param valueAssignment Object to deserialize to
	 * @param node Object to be added as child node
	 */
	public final void addCondition( final ValueAssignment valueAssignment, final Object node ) {
		// add read node (Condition) as a child node to ValueAssignment
		if( node instanceof AssignmentCondition ) {
			// Child nodes that are not AssignmentCondition are silently dropped.
			valueAssignment.addCondition( (AssignmentCondition)node );
		}
	}
}
