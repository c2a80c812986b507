/*
 * Abstract drawing surface that subclasses implement for a specific output target. Subclasses
 * supply the primitive operations for clipping, shapes, polygons, colour, font, transform and
 * state, while the final overloads here unpack an IntRectangle or IntPoint into those primitives.
 * Integer arrays of alternating x and y values are converted into a PointPath before reaching the
 * abstract polygon methods. fillShape, drawShape and setStrokeWidth throw a RuntimeException
 * unless a subclass overrides them.
 */
package esign;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;

public abstract class Graphics2
{
	public abstract void setClip(final IntRectangle clip);
	
	public abstract void resetClip();
	
	public abstract void drawRect(final int x, final int y, final int width, final int height);
	
	public abstract void drawOval(final int x, final int y, final int width, final int height);
	
	public final void drawOval(final IntRectangle intRectangle) {
		this.drawOval(intRectangle.y, intRectangle.x, intRectangle.width, intRectangle.height);
	}
	
	public void fillShape(final Shape shape) {
		this.unsupported();
	}
	
	/**
	 * The array holds alternating x and y values and is converted to a PointPath first.
	 */
	public void fillPolygon(final int[] array) {
		this.fillPolygon(this.toPolygon(array));
	}
	
	public abstract void fillPolygon(final PointPath polygon);
	
	public void drawPolygon(final int[] array) {
		this.drawPolygon(this.toPolygon(array));
	}
	
	public abstract void drawPolygon(final PointPath polygon);
	
	public abstract void fillOval(final int x, final int y, final int width, final int height);
	
	public final void fillOval(final IntRectangle intRectangle) {
		this.fillOval(intRectangle.y, intRectangle.x, intRectangle.width, intRectangle.height);
	}
	
	public abstract void drawRoundRect(final int x, final int y, final int width, final int height);
	
	public final void drawRoundRect(final IntRectangle intRectangle) {
		this.drawRoundRect(intRectangle.y, intRectangle.x, intRectangle.width, intRectangle.height);
	}
	
	public abstract void fillRoundRect(final int x, final int y, final int width, final int height);
	
	public abstract void fillRect(final int x, final int y, final int width, final int height);
	
	public void drawShape(final Shape shape) {
		this.unsupported();
	}
	
	public void drawPolyline(final int[] array) {
		this.drawPolyline(this.toPolygon(array));
	}
	
	public abstract void drawPolyline(final PointPath polyline);
	
	public final void fillRoundRect(final IntRectangle intRectangle) {
		this.fillRoundRect(intRectangle.y, intRectangle.x, intRectangle.width, intRectangle.height);
	}
	
	public final void fillRect(final IntRectangle intRectangle) {
		this.fillRect(intRectangle.y, intRectangle.x, intRectangle.width, intRectangle.height);
	}
	
	public abstract IntRectangle transform(final IntRectangle rect);
	
	public abstract Font getFont();
	
	public abstract int getLineWidth();
	
	private PointPath toPolygon(final int[] array) {
		// Pairs array entries into points; {0,0,10,0,10,5} gives three points, and an odd trailing
		// value is ignored because the loop needs both i and i + 1 in range.
		final PointPath pointPath = new PointPath(array.length / 2);
		for (int i = 0; i + 1 < array.length; i += 2) {
			pointPath.addPoint(array[i], array[i + 1]);
		}
		return pointPath;
	}
	
	public abstract void save();
	
	public abstract void restore();
	
	public abstract void dispose();
	
	public void setStrokeWidth(final int n) {
		this.unsupported();
	}
	
	public abstract void setColor(final Color color);
	
	public abstract void setBounds(final IntRectangle bounds);
	
	public abstract void setFont(final Font font);
	
	public abstract void setBackground(final Color color);
	
	public abstract void setRotation(final int rotation);
	
	public abstract void setLineStyle(final int style);
	
	public abstract void setAntialias(final boolean antialias);
	
	private void unsupported() {
		// The message names the runtime class so the subclass lacking the override can be
		// identified.
		throw new RuntimeException("The class: " + this.getClass()
				+ " has not implemented this new graphics function");
	}
	
	public abstract void translate(final int dx, final int dy);
	
	/**
	 * Shifts by the point's x and y through the subclass's translate.
	 */
	public final void translateBy(final IntPoint intPoint) {
		this.translate(intPoint.x, intPoint.y);
	}
}
