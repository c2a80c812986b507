/*
 * Polygon edit part whose figure is drawn unfilled, with the first segment of its outline filled
 * again in white over the inherited fill. On detach it runs the inherited handling and then
 * installs a BendpointEditPolicy.
 */
package esign;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

public final class BendpointEditPart extends PolygonEditPart {
	@Override
	public final void onDetach() {
		super.onDetach();
		installEditPolicy("BendpointEditPolicy", new BendpointEditPolicy());
	}

	@Override
	public final DrawingSurface createNode() {
		DrawingSurface figure;
		(figure = new PolygonEditPart.PolygonFigure() {
			@Override
			public final void writeFill(Graphics2 n) {
				super.writeFill(n);
				PathIterator pathiterator;
				// draws the first segment of the outline in white
				if (!(pathiterator = shape.getPathIterator(null))
						.isDone()) {
					Line2D.Double double1 = new Line2D.Double();
					double ad[] = new double[6];
					int i;
					// If the path does not start with a move-to, x1/y1 stay 0; likewise x2/y2 stay
					// 0 when the second segment is not a line-to.
					if ((i = pathiterator.currentSegment(ad)) == PathIterator.SEG_MOVETO) {
						double1.x1 = ad[0];
						double1.y1 = ad[1];
					}
					pathiterator.next();
					// The white segment is only filled when the outline has at least a second
					// segment.
					if (!pathiterator.isDone()) {
						int j;
						if ((j = pathiterator.currentSegment(ad)) == PathIterator.SEG_LINETO) {
							double1.x2 = ad[0];
							double1.y2 = ad[1];
						}
						n.setBackground(Color.WHITE);
						n.setRotation(2);
						n.fillShape(double1);
					}
				}
			}
		}).setVisible(true);
		((PolygonEditPart.PolygonFigure) figure).setFilled(false);
		figure.setLayoutManager(new WallPartFactory());
		return figure;
	}
}
