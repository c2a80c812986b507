/*
 * Pairs a PolygonRegion with an int index and a Vector2d owner, all set by the constructor.
 */
package esign;

public final class ShapeEntry
{
	public PolygonRegion shape;
	public Vector2d owner;
	public int index;
	
	public ShapeEntry(PolygonRegion shape, int index, Vector2d owner) 
	{
		this.shape=shape;
		this.index=index;
		this.owner=owner;
	}
}
