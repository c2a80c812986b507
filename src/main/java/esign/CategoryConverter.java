/*
 * Writes a TreeNode4 category tree to XML with XStream and reads it back. Marshalling writes the
 * base item properties through the superclass and then recurses into each child through the
 * context. Unmarshalling builds a fresh node and sends every child element through readChild.
 * readChild either recurses for a nested category or hands the element to the base class's
 * readElement.
 */
package esign;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.Enumeration;

/**
 * Converts exactly TreeNode4, not its subclasses. Subcategories nest as Category elements after
 * the base item properties.
 */
public final class CategoryConverter extends CatalogItemConverterBase
{
	public CategoryConverter( Mapper classMapper )
	{
		super( classMapper );
	}
	
	
	@Override
	public final boolean canConvert( Class type )
	{
		// An exact class comparison, unlike isAssignableFrom, so a subclass instance goes to
		// another converter.
		return type.equals( TreeNode4.class );
	}

	
	@Override
	public final void marshal( Object source, HierarchicalStreamWriter writer, MarshallingContext context ) 
	{
		TreeNode4 category  = (TreeNode4) source;
		Enumeration  children;
		
		// Marshal properties related to CatalogItem:
		super.marshal( source, writer, context );

		
		// Go through all children and marshal categories:		
		if (category.children != null) {

			children = category.children.elements();
			
			while (children.hasMoreElements()) {
				
				writer.startNode( "Category" );
				// The context picks the converter for the child's runtime class, so a TreeNode4
				// child comes back into this marshal and nesting goes to any depth.
				context.convertAnother( children.nextElement() );
				writer.endNode();
			}
		}
	}

	
	public final Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context )
	{
		TreeNode4 category = new TreeNode4();
		
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// readChild's boolean is not checked, so an element that neither branch accepts does
			// not stop the loop.
			readChild( category, reader.getNodeName(), reader, context );
			reader.moveUp();
		}
		
		return category;
	}

	
	public final boolean readChild( TreeNode4 instance, String childName, HierarchicalStreamReader reader, UnmarshallingContext context )
	{
		boolean result = true;
		
		// Sub-categories are handled here, everything else by the base converter
		if (childName.equals( "Category" )) {
			// Nested categories are added in document order.
			instance.addChild( (TreeNode4) context.convertAnother( instance, TreeNode4.class ) );
		}
		else {
			result = super.readElement( instance, childName, reader, context );
		}
		
		return result;
	}

	
}
