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
        conn.setVisible(true);
        ((Connection2) conn).setClosed(false);
        conn.setPartFactory(new WallPartFactory());

        return conn;
    }

    private DrawingSurface createFigureInstance() {
        // Only Shape3 models are supported; any other model throws.
        if (getModel() instanceof Shape3) {
            return new Connection2() {
                @Override
                public final void setShape(Shape shape) {
                    // The old bounds must be read before super.setShape replaces them.
                    IntRectangle bounds = getIntBounds();
                    Rectangle newBounds = shape.getBounds();

                    super.setShape(shape);

                    // Listeners are told only when the position or size actually changed.
                    boolean changed = newBounds.width != bounds.width || newBounds.height != bounds.height;
                    changed |= newBounds.x != bounds.x || newBounds.y != bounds.y;
                    if (changed) {
                        fireBoundsChanged();
                    }
                }

                @Override
                public final void setPath(PointPath points) {
                    IntRectangle bounds = getIntBounds();
                    // The new bounds come from the points and are compared with the bounds before
                    // the update.
                    IntRectangle newBounds = points.getShape();

                    super.setPath(points);
                    boolean changed = newBounds.width != bounds.width || newBounds.height != bounds.height;
                    changed |= newBounds.x != bounds.x || newBounds.y != bounds.y;
                    if (changed) {
                        fireBoundsChanged();
                    }
                }
            };
        } else {
            throw new IllegalArgumentException();
        }
    }

    private Shape3 getDiagram() {
        return (Shape3) getModel();
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        if ("points".equals(event.getPropertyName())) {
            refreshFigure();
        } else
            super.propertyChange(event);
    }


    /**
     * Rebuilds the polygon from the model's points on every points change.
     */
    @Override
    public final void refreshFigure() {
        Shape3 diagram = getDiagram();
        PointPath points1 = diagram.points;
        Polygon2 polygon2 = new Polygon2();

        IntPoint oPoint = new IntPoint();

        for (int i = 0; i < points1.pointCount; i++) {
            points1.getPoint(oPoint, i);
            polygon2.addPoint(oPoint.x, oPoint.y);
        }

        Connection2 conn = (Connection2) getNode();
        conn.setShape(polygon2);
    }
}
