/*
 * Converts TreeNode3 quotes and their subclasses to XML with XStream and back. The index goes into
 * an id attribute, the label into a name element, and the children into a quoteLines collection.
 * Unmarshal creates the exact required type and restores each part, adding the lines one by one
 * through addChild.
 */
package esign;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

public final class QuoteConverter2 implements Converter
{
	public final boolean canConvert( Class type )
	{
		// isAssignableFrom also accepts subclasses; unmarshal recreates them through
		// getRequiredType.
		return TreeNode3.class.isAssignableFrom( type );
	}
	
	
	public final void marshal( Object source, HierarchicalStreamWriter writer, MarshallingContext context ) 
	{
		TreeNode3 quote = (TreeNode3) source;
	
		// -1 means no index, so no id attribute is written and the field keeps its default on
		// reading.
		if (quote.index != -1) {
			writer.addAttribute( "id", Integer.toString( quote.index ) );										
		}
		
		// Null or empty labels produce no name element.
		if (quote.label != null && quote.label.length() > 0) {
			writer.startNode( "name" );
			writer.setValue( quote.label );
			writer.endNode();
		}


		writer.startNode( "quoteLines" );
		context.convertAnother( quote.children );
		writer.endNode();
		
	}
		
	public final Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context )
	{
		TreeNode3 quote;
		try {
			// The required type needs an accessible no-argument constructor. Any failure here is
			// wrapped in a ConversionException.
			quote = (TreeNode3) context.getRequiredType().newInstance();
		}
		catch (Exception e) {
			throw new ConversionException( "Cannot instantiate " + context.getRequiredType().getName(), e );
		}
		ArrayList sourceList;
		String data;
		
		if ((data = reader.getAttribute( "id" )) != null) {
			quote.index = Integer.parseInt( data );
		}
		
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String childName = reader.getNodeName();
			
			if (childName.equals( "name" )) {
				quote.label = reader.getValue();				
			}
			else if (childName.equals( "quoteLines" )) {
				sourceList = (ArrayList) context.convertAnother( null, ArrayList.class );
				for (int index = 0; index < sourceList.size(); ++index) {
					// Each element must be an InvoiceLine, or the cast throws ClassCastException.
					quote.addChild( (InvoiceLine) sourceList.get( index ) );
				}					
			}				
			reader.moveUp();
		}
		
		return quote;
	}
	
}
