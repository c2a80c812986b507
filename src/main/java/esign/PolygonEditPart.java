/*
 * Shows a Shape3 model as a polygon figure. createNode builds the figure, and only Shape3 models
 * are accepted. refreshFigure copies the model's points into a Polygon2 and sets it as the shape
 * of the primary connection; it runs on a "points" property change and from refreshLabel.
 * PolygonFigure compares the old and new bounds in setShape and setPathData, and calls onUpdate
 * only when they differ.
 */
package esign;

import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;

/** An edit part which edits a polygon.
 */
public class PolygonEditPart extends ShapeEditPart {
    @Override
    public DrawingSurface createNode() {
        DrawingSurface conn = createFigureInstance();
        // The outline is switched off and the layout manager set before the figure is returned.
        conn.setVisible(true);
        ((Connection2) conn).setHasOutline(false);
        conn.setLayoutManager(new WallPartFactory());

        return conn;
    }

    private DrawingSurface createFigureInstance() {
        // Any other model type throws IllegalArgumentException, so createNode fails for it.
        if (getModel2() instanceof Shape3) {
            return new PolygonFigure();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The polygon's figure: tells its figure listeners when a new shape or new points change its
     * bounds.
     */
    public static class PolygonFigure extends Connection2 {
        @Override
        public final void setShape(Shape shape) {
            // This value is read before super.setShape stores the new shape. It is then compared
            // field by field with the new shape's bounds, so listeners hear only about a real
            // change of position or size.
            IntRectangle bounds = getSelection();
            Rectangle newBounds = shape.getBounds();

            super.setShape(shape);

            boolean changed = newBounds.width != bounds.width || newBounds.height != bounds.height;
            changed |= newBounds.x != bounds.x || newBounds.y != bounds.y;
            if (changed) {
                onUpdate();
            }
        }

        @Override
        public final void setPathData(PointPath points) {
            IntRectangle bounds = getSelection();
            // The same check as setShape, with the new bounds taken from the point path itself.
            IntRectangle newBounds = points.getShape();

            super.setPathData(points);
            boolean changed = newBounds.width != bounds.width || newBounds.height != bounds.height;
            changed |= newBounds.x != bounds.x || newBounds.y != bounds.y;
            if (changed) {
                onUpdate();
            }
        }
    }

    private Shape3 getDiagram() {
        return (Shape3) getModel2();
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        // Every other property is left to the superclass.
        if ("points".equals(event.getPropertyName())) {
            refreshFigure();
        } else
            super.propertyChange(event);
    }


    @Override
    public final void refreshFigure() {
        Shape3 diagram = getDiagram();
        PointPath points1 = diagram.points;
        Polygon2 polygon2 = new Polygon2();

        IntPoint oPoint = new IntPoint();

        // One IntPoint is reused for every point; an empty point path gives an empty polygon.
        for (int i = 0; i < points1.count; i++) {
            points1.getPointInto(oPoint, i);
            polygon2.addPoint(oPoint.x, oPoint.y);
        }

        Connection2 conn = (Connection2) getPrimary();
        conn.setShape(polygon2);
    }

    /**
     * The part's visuals are its polygon, built when the part is refreshed.
     */
    @Override
    public void refreshLabel() {
        refreshFigure();
    }
}
