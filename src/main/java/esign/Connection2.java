/*
 * Holds a connection's outline as a java.awt Shape, which it draws and fills. It hit-tests points
 * against cached bounds, then the shape itself, then its children. Path data converts both ways:
 * toPathData flattens the shape into integer points, and toShape rebuilds a closed polygon from
 * them. setPathData goes through setShape, so the cache is reset and a change event fires.
 */
package esign;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.List;

/**
 * Bounds are cached, so every shape change must reset bounds, as setShape does.
 */
public class Connection2 extends ShapeStyle {
    public Shape shape;

    public Connection2() {
        super();
        new PolygonHitTester();
        this.shape = new Polygon2();
        this.bounds = null;
    }

    /**
     * The bounds test comes first because it is the cheapest rejection; a point inside the bounds
     * but outside the shape still counts if any child, cast to DrawingSurface, contains it.
     */
    @Override
    public final boolean containsPoint(int x, int y) {
        if (!this.getSelection().contains(x, y)) {
            return false;
        }
        if (this.shape.contains(x, y)) {
            return true;
        }
        List kids = this.children;
        int k = 0;
        while (k < kids.size()) {
            if (((DrawingSurface) kids.get(k)).containsPoint(x, y)) {
                return true;
            }
            ++k;
        }
        return false;
    }

    @Override
    public final IntRectangle getSelection() {
        if (this.bounds == null) {
            // Width and height grow by one so that the last pixel row and column fall inside:
            // shape bounds 10, 20, 30 by 40 become 10, 20, 31 by 41.
            Rectangle rect = this.shape.getBounds();
            this.bounds = new IntRectangle(rect.x, rect.y, rect.width + 1, rect.height + 1);
        }
        return (this.bounds);
    }

    @Override
    public final void writeOutline(Graphics2 graphics2) {
        graphics2.drawShape(this.shape);
    }

    @Override
    public void writeFill(Graphics2 graphics2) {
        graphics2.fillShape(this.shape);
    }

    /**
     * Moving is ignored; the position changes only through a new shape or new path data.
     */
    @Override
    public final void move(int n, int n2) {
        // empty
    }

    public void setShape(Shape shape) {
        // The old value is passed as null.
        this.shape = shape;
        this.bounds = null;
        this.firePropertyChange("shape", null, shape);
    }

    public final PointPath getPathData() {
        return (Connection2.toPathData(this.shape));
    }

    public void setPathData(PointPath mxPathData) {
        Shape shape = Connection2.toShape(mxPathData);
        this.setShape(shape);
    }

    public static final PointPath toPathData(Shape shape) {
        PointPath pointPath = null;
        // Curves are flattened to line segments with flatness 5.0 before coordinates are
        // extracted, and each coordinate is then truncated to int.
        PathIterator pathIterator = shape.getPathIterator(null, 5.0);
        double[][] dArray = ShapeUtils.pathToCoordinates(pathIterator);
        // only the first sub-path is converted
        int n = 0;
        while (n < 1) {
            double[] dArray2 = dArray[n];
            // The point count is half the array length, because the array holds x, y pairs.
            int n2 = dArray2.length / 2;
            pointPath = new PointPath(n2);
            int n3 = 0;
            while (n3 < dArray2.length) {
                pointPath.addPoint((int) dArray2[n3++], (int) dArray2[n3++]);
            }
            ++n;
        }
        return (pointPath);
    }

    public static final Shape toShape(PointPath pointPath) {
        GeneralPath generalPath = new GeneralPath();
        // An empty path yields an empty GeneralPath; otherwise the points form one closed polygon.
        if (pointPath.count > 0) {
            IntPoint intPoint = new IntPoint();
            pointPath.getPointInto(intPoint, 0);
            generalPath.moveTo(intPoint.x, intPoint.y);
            int n = 1;
            while (n < pointPath.count) {
                pointPath.getPointInto(intPoint, n);
                generalPath.lineTo(intPoint.x, intPoint.y);
                ++n;
            }
            generalPath.closePath();
        }
        return (generalPath);
    }
}
