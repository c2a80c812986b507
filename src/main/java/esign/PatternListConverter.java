/*
 * Saves the items of a ListSelection's DefaultListModel with XStream as one patterns element
 * holding an ArrayList, and loads them back. If a model was given to the constructor, unmarshal
 * fills that instance instead of creating one. Loaded items are then appended to whatever that
 * instance already holds.
 */
package esign;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

public final class PatternListConverter implements Converter
{
	public PatternListConverter( ListSelection model )
	{
		super();
		this.model = model;
	}

	
	public final boolean canConvert( Class type )
	{
		return type.equals( ListSelection.class );
	}

	
	public final void marshal( Object source, HierarchicalStreamWriter writer, MarshallingContext context ) 
	{
		ListSelection  list  = (ListSelection) source;
		DefaultListModel items = list.items;
		Object element;
		ArrayList sourceList;
		
		// An empty list writes no patterns element, and reading that back adds nothing.
		if (items.size() != 0) {
			
			// The items are copied into an ArrayList so that XStream's own collection handling
			// writes them.
			sourceList = new ArrayList( items.size() );
			for (int i = 0; i < items.size(); ++i) {
				element =  items.get( i );
				sourceList.add( element );
			}
			
			writer.startNode( "patterns" );
			context.convertAnother( sourceList );			
			writer.endNode();	
			
		}
	}

	
	public final Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context )
	{
		ListSelection list;
		
		// Create list:
		if (model != null) {
			// The same instance is returned on every load, so repeated loads keep appending to it.
			list = model;
		}
		else {
			list = new ListSelection();
		}
		
		// Load all the children:
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			readChild( list, reader.getNodeName(), reader, context );
			reader.moveUp();
		}
		
		return list;
	}
	

	public final boolean readChild( ListSelection model, String childName, HierarchicalStreamReader reader, UnmarshallingContext context )
	{
		boolean result = true;
		ArrayList list;
		int i;
		
		if (childName.equals( "patterns" )) {

			// A null parent with an ArrayList type makes the context read the nested collection.
			list = (ArrayList) context.convertAnother( null, ArrayList.class );
			model.items.ensureCapacity( list.size() );
			for (i = 0; i < list.size(); ++i) {
				model.items.addElement( list.get( i ) );
			}
			
		}
		else {
			// Any other element name is ignored, and false reports that it was not used.
			result = false;
		}
		
		return result;
	}	

	
	/*
	 * FIELDS
	 */	
	public ListSelection model;
}
