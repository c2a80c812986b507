/*
 * Circle element whose centre and radius live in an EllipseGeometry that also serves as the
 * inherited path data. Each setter writes the geometry and then routes the attribute name through
 * bindChild. For cx, cy and r, bindChild invalidates bounds and stroke before it delegates.
 * Parsing reads those three attributes through the same setters before handing the table to the
 * superclass.
 */
package esign;

import com.belretra.xml.Document;

import java.util.Hashtable;

public final class CircleElement extends StyledShapeElement {

	public EllipseGeometry circleData = new EllipseGeometry();

	public CircleElement()
	{
		// Pointing the inherited pathData at circleData makes superclass code see the same
		// geometry the setters change.
		this.pathData = this.circleData;
	}

	public CircleElement(String name, Document doc)
	{
		super(name, doc);
		this.pathData = this.circleData;
	}

	@Override
	public final String getLocalName()
	{
		return "circle";
	}

	@Override
	public final void renderContent(DrawingCanvas canvas, boolean hint)
	{
		// Only rx is used as the radius, which setRadius keeps equal to ry.
		canvas.drawCircle(circleData.cx, circleData.cy, circleData.rx);
	}

	@Override
	public final void bindChild(SceneNode n, String localPart)
	{
		if (localPart.equals("cx") || localPart.equals("cy") || localPart.equals("r"))
		{
			invalidateBounds();
			markStrokeDirty();
		}
		super.bindChild(n, localPart);
	}

	public final void setCx(double cx)
	{
		circleData.cx = cx;
		bindChild(this, "cx");
	}

	public final void setCy(double cy)
	{
		circleData.cy = cy;
		bindChild(this, "cy");
	}

	public final void setRadius(double r)
	{
		circleData.rx = r;
		circleData.ry = r;
		// Passing this with "r" makes bindChild invalidate bounds and stroke after a radius
		// change.
		bindChild(this, "r");
	}

	@Override
	public final boolean parseAttributes(Hashtable attributes)
	{
		// A missing attribute leaves the current value unchanged. Non-numeric text makes
		// Double.valueOf throw NumberFormatException before super.parseAttributes runs.
		String cxText = (String) attributes.get("cx");
		if (cxText != null)
			setCx(Double.valueOf(cxText).doubleValue());

		String cyText = (String) attributes.get("cy");
		if (cyText != null)
			setCy(Double.valueOf(cyText).doubleValue());

		String r = (String) attributes.get("r");
		if (r != null)
			setRadius(Double.valueOf(r).doubleValue());

		return super.parseAttributes(attributes);

	}
}
