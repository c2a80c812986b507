/*
 * Scene-graph node with an ordered list of children. draw visits the children in list order and
 * passes the same render context and tesselator down, so a subclass can override draw to render
 * its own geometry.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

import net.java.games.jogl.GLUtesselator;

/**
 * A SceneNode2 represents a node in a scene-graph, which may have 
 * SceneNode2 children.  
 * 
 *
 */
public class SceneNode2
{
	public SceneNode2()
	{
		super();
		children = new ArrayList();
	}

	public final void addChild( SceneNode2 child, int index )
	{
		// -1 appends. Any other index inserts there and shifts later children; it must lie in
		// 0..size or ArrayList throws.
		if (index == -1) {
			children.add( child );
		}
		else {
			children.add( index, child );
		}
	}
	public final void removeChild( SceneNode2 child )
	{
		children.remove( child );
	}


	public void draw( RenderContext painter, GLUtesselator tesselator )
	{
		for (int childIndex = 0; childIndex < children.size(); ++childIndex) {
			((SceneNode2) children.get( childIndex )).draw( painter, tesselator );
		}
	}	
	

	/*
	 * FIELDS, PUBLIC
	 */
	public List children;
	
}
