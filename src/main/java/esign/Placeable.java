package esign;

/**
 * Position, anchor, offset and per-axis scale of an item, as Vector3 or float values.
 */
public interface Placeable extends PaintStyle {
	public Vector3 getOrigin();
	public float getScaleX();
	public Vector3 getAnchor();

	public void setOrigin( Vector3 m );
	public void setScaleX( float x );
	public void setAnchor( Vector3 m );
	public void setOffset( Vector3 m );
	public Vector3 getOffset();
	public void setScaleY( float y );
	public float getScaleY();
	public void setScale( Vector3 m );
	public Vector3 getScale();
	
}
