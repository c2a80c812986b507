package esign;

/**
 * Position, anchor, offset and per-axis scale of an item, as Measure or float values.
 */
public interface Placeable extends Light {
	public Measure getOrigin();
	public float getScaleX();
	public Measure getAnchor();

	public void setOrigin( Measure m );
	public void setScaleX( float x );
	public void setAnchor( Measure m );
	public void setOffset( Measure m );
	public Measure getOffset();
	public void setScaleY( float y );
	public float getScaleY();
	public void setScale( Measure m );
	public Measure getScale();
	
}
