/*
 * A polyline shape element whose points model also serves as its path data. Points come from
 * setPoints or a points attribute, and rendering draws that same model.
 */
package esign;

import com.belretra.xml.Document;

import java.util.Hashtable;

public final class PolylineElement
extends StyledShapeElement
{

	public PolylineModel points = new PolylineModel();

	public PolylineElement()
	{
		// pathData aliases the points model, so coordinate updates show up in the path without
		// copying.
		this.pathData = this.points;
	}

	public PolylineElement(String key, Document owner)
	{
		super(key, owner);
		this.pathData = this.points;
	}

	@Override
	public final String getLocalName()
	{
		return "polyline";
	}

	@Override
	public final void renderContent(DrawingCanvas context, boolean sketch)
	{
		context.drawShape(this.points);
	}

	@Override
	public final void bindChild(SceneNode child, String key)
	{
		// Binding under the key points forces the bounds and stroke to be recomputed for the new
		// geometry.
		if (key.equals("points"))
		{
			this.invalidateBounds();
			this.markStrokeDirty();
		}
		super.bindChild(child, key);
	}

	/**
	 * @param points
	 *            The points to set.
	 */
	public final void setPoints(double[][] points)
	{
		// points[0] and points[1] become the model's two coordinate arrays; rebinding then
		// triggers the invalidation in bindChild.
		this.points.setCoordinates(points[0], points[1]);
		bindChild(this, "points");
	}

	@Override
	public final boolean parseAttributes(Hashtable atts)
	{
		String points;
		if ((points = (String) atts.get("points")) != null)
		{
			if (points != null)
				this.setPoints(SvgTransformParser.toCoordinateArrays(points));
		}
		return super.parseAttributes(atts);
	}
}
