package esign;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.beans.PropertyChangeEvent;
import java.util.List;

/** An edit part which edits a <code>Shape3</code> model.
 */
public class PathEditPart extends ShapeChangeHandler {
    /**
     * Nesting level below the root path edit part; it selects the highlight colour.
     */
    private int depth;
    /**
     * Colours cycle by depth: depth 4 gets GREEN again, since 4 % 3 = 1.
     */
    private static final Color[] LEVEL_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * True while refreshPath writes points back to the model, so the points event this raises is
     * not handled again.
     */
    public boolean updatingFromModel;

    @Override
    public final SceneNode2 createModel() {
        return new TessellatedShape();
    }

    private Shape3 getPathModel() {
        return (Shape3) getModel();
    }


    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if ("points".equals(name)) {
            if (updatingFromModel)
                return; // the change comes from refreshPath itself
            refreshPath();
        } else if ("ChildRemoved".equals(name)) {
            // Removing a child changes the depths and outlines, so the path is refreshed after the
            // default handling.
            super.propertyChange(event);
            refreshPath();
        } else {
            super.propertyChange(event);
        }
    }

    /** Synchronizes the model's shape with its points and recolors the whole tree of path edit parts.
     */
    @Override
    public final void refreshPath() {
        Shape3 pathModel = getPathModel();
        // A model with a shape drives its points. Otherwise the points rebuild the shape,
        // converted from view to model space.
        if (pathModel.hasShape()) {
        	// update points based on the model's shape
            Shape shape = toViewPath(pathModel.shape);
            PointPath cur = Connection2.toPointPath(shape);
        	// Guards the points change event fired by setPoints.
        	updatingFromModel = true;
            pathModel.setPoints(cur);
        	updatingFromModel = false;
        } else {
        	// update the shape based on pathModel.points
            PointPath points = pathModel.points;
            Polygon2 polygon = new Polygon2();
            IntPoint p2 = new IntPoint();
            for (int i = 0; i < points.pointCount; i++) {
            	points.getPoint(p2, i);
                polygon.addPoint(p2.x, p2.y);
            }

            pathModel.shape = toModelPath(polygon);
        }

        // find the root PathEditPart
        PathEditPart root = this;
        EditPart parent;
        do {
        	parent = root.parent;
        	if (parent != null && parent instanceof PathEditPart)
        		root = (PathEditPart)parent;
        	else
        		parent = null;
        } while (parent != null);
        root.setDepth(0);

        ((Viewer)getViewer()).refresh();
    }


    /**
     * Gives this part depth dist and nested path parts dist+1, dist+2 and so on, children first.
     * It then rebuilds this figure's outline and colour.
     */
    public final void setDepth(int dist) {
    	List children = getChildren();
    	for (int i = 0; i < children.size(); i++) {
    		Object child = children.get(i);
    		if (child instanceof PathEditPart)
    			((PathEditPart)child).setDepth(dist+1);
    	}
        Shape3 pathModel = getPathModel();
        pathModel.update();
        ((TessellatedShape)getFigure()).shape = new AreaShape(pathModel.outline);
        depth = dist;
        updateColor();
    }

    public final void updateColor() {
    	TessellatedShape ts = (TessellatedShape)getFigure();
    	// Only selected parts get a level colour; unselected parts are set to null.
    	if (selectionState != 0)
    		ts.setColor(LEVEL_COLORS[depth % LEVEL_COLORS.length]);
    	else
    		ts.setColor(null);
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        updateColor();
        ((Viewer)getViewer()).refresh();
    }


   
    /** Convert a shape in model space to a shape in view space. */
    //---------------------------------------------------------------------------------------------------
    public final Shape toViewPath(Shape rs) {
        Viewer scene = (Viewer) getViewer();
        RenderContext cc = scene.getRenderContext();

        // - divide by the zoom factor if it isn't 1
        AffineTransform at = null;
        // The reciprocal of zoom: at zoom 2 the view coordinates are halved.
        double scale = 1.0 / scene.getZoom();
        if (scale != 1.0)
            at = AffineTransform.getScaleInstance(scale, scale);

        // One coordinate array per closed subpath, holding x,y pairs; they are overwritten in
        // place.
        double pp[][] = ShapeUtils.pathToCoordinates(rs.getPathIterator(null));

        FloatVector2 vp = null;
        double corner[];
        Transform3D2 tfmZero = Transform3D2.identity();

        for (int i = 0; i < pp.length; i++) { // foreach point list (of a closed path)
            corner = pp[i];

            int length = corner.length;
            for (int j = 0; j < length; j += 2) {
                // A point that cannot be projected is placed at (0, 0).
                vp = cc.project((float) corner[j], (float) corner[j + 1], tfmZero);

                if (vp == null) {
                    vp = new FloatVector2(0, 0);
                }

                corner[j] = vp.x;
                corner[j + 1] = cc.getHeight() - vp.y; // flip the vertical axis
            }

            if (at != null) {
                at.transform(corner, 0, corner, 0, length / 2); // execute transform for current ring of points
            }
        }

        rs = ShapeUtils.coordinatesToShape(pp);

        return rs;
    }

    /** Translates a path in view space to a path in model space.
     * @param shape the path in view space
     * @return the path in model space. Clipped if it had to go outside the bounds of the view.
     */
    public Shape toModelPath(Shape shape) {
        Viewer scene = (Viewer) getViewer();
        RenderContext cc = scene.getRenderContext();

        // - scale up to view sizes
        AffineTransform at = null;
        double zoom = scene.getZoom();
        // This is the inverse of toViewPath: view coordinates are multiplied by zoom before
        // unprojecting.
        if (zoom != 1.0)
            at = AffineTransform.getScaleInstance(zoom, zoom);

        // Restrict the area to the viewport
        double w = cc.getWidth() / zoom, h = cc.getHeight() / zoom;

        Rectangle bounds = shape.getBounds();
        // The shape is clipped only when its bounds leave the viewport, so in-range shapes keep
        // their exact path.
        if (bounds.x < 0 || bounds.y < 0 || bounds.x + bounds.width >= w || bounds.y + bounds.height >= h) {
            Area clip = new Area(shape);
            clip.intersect(new Area(new Rectangle(0, 0, (int) w, (int) h)));
            shape = clip;
        }

        double pp[][] = ShapeUtils.pathToCoordinates(shape.getPathIterator(at));

        Measure ptCorner = null;
        double corner[];
        Transform3D2 tfmZero = Transform3D2.identity();

        for (int i = 0; i < pp.length; i++) { // foreach point list (of a closed path)
            corner = pp[i];

            for (int j = 0; j < corner.length; j += 2) {
                // Coordinates are truncated to whole pixels before unprojecting.
                int pt_x = (int) corner[j];
                int pt_y = (int) corner[j + 1];

                ptCorner = cc.unproject(pt_x, cc.getHeight() - pt_y, tfmZero); // flip the vertical axis

                if (ptCorner == null) {
                    ptCorner = new Measure(0, 0, 0);
                }
                // The second coordinate becomes model z, not y.
                corner[j] = ptCorner.xValue;
                corner[j + 1] = ptCorner.zValue;
            }
        }

        return ShapeUtils.coordinatesToShape(pp);
    }

    /** Creates a double[][] of model coordinates from the provided shape in view space.
     */
    public final double[][] getPathPoints(Shape rs) {
        Viewer scene = (Viewer) getViewer();
        RenderContext cc = scene.getRenderContext();

        AffineTransform at = null;
        double zoom = scene.getZoom();
        if (zoom != 1.0)
            at = AffineTransform.getScaleInstance(zoom, zoom);

        double pp[][] = ShapeUtils.pathToCoordinates(rs.getPathIterator(at));

        Measure ptCorner = null;
        double corner[];
        Transform3D2 tfmZero = Transform3D2.identity();

        for (int i = 0; i < pp.length; i++) { // foreach point list (of a closed path)
            corner = pp[i];

            for (int j = 0; j < corner.length; j += 2) {
                int pt_x = (int) corner[j];
                int pt_y = (int) corner[j + 1];

                ptCorner = cc.unproject(pt_x, cc.getHeight() - pt_y, tfmZero); // flip the vertical axis

                if (ptCorner == null) {
                    ptCorner = new Measure(0, 0, 0);
                }
                corner[j] = ptCorner.xValue;
                corner[j + 1] = ptCorner.zValue;
            }
        }

        return pp;
    }

    /**
     * Calculates a transformation matrix which orients the x-direction of the
     * overlay coordinate system with the two given points. The first point is set as the
     * origin. Returns null if both points coincide.
     */
    public final AffineTransform computeLineTransform(double[] aPoints) {
        AffineTransform result = null;

        // 0-1: start (x,y) 2-3: currentpoint (X,Y)
        double dX = aPoints[2] - aPoints[0];
        double dY = aPoints[3] - aPoints[1];
        // Squared length. For example dX 3 and dY 4 give 25, so len is 5, cos 0.6 and sin 0.8.
        double len = dX * dX + dY * dY;

        if (len < 0d)
            len = 0d;
        else
            len = Math.sqrt(len);

        if (len != 0) {
            double cos = dX / len;
            double sin = dY / len;

            // compute transformation from start-point
            result = new AffineTransform();
            // Rotates by the line's angle, then translates to the first point.
            result.setTransform(cos, sin, -sin, cos, aPoints[0], aPoints[1]);
        }

        return result;
    }
}
