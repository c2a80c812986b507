/*
 * Ellipse shape whose icon is loaded once when the class initializes; toString adds the hash code.
 */
package esign;

public final class EllipseShape extends AbstractShape {

	static {
		loadImage("icons/ellipse16.gif");
	}

	public EllipseShape()
	{
	}

	public final String toString()
	{
		return "Ellipse " + hashCode();
	}
}
