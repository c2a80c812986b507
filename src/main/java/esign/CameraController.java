/*
 * Computes a camera position and viewing direction for the 3-D browser from events on a 2-D floor
 * plan and hands them to placeViewpoint. The listener stores cursor, heading, scale, anchor and
 * size through the static accessors, then calls updateViewport and updateCamera. Mode 11 puts the
 * camera at eye height above the cursor; mode 10 puts it on a sine-shaped dome over the zoomed
 * plan rectangle, looking at its centre. updateOverlay rebuilds an optional polygon overlay in the
 * plan's SVG document from the inherited transform. The view field must be set by visitDocument
 * before any overlay or cursor method runs.
 */
package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.awt.Dimension;

public final class CameraController extends AbstractTool {
    private int viewMode;                   /* aktueller Kameramodus (10 oder 11) */
    private double borderHeight;            /* Kamerahöhe über dem Boden am Rand der Ansicht */
    private double domeScale = 10;          /* Kuppelhöhe, an die Vergrößerung angepasst */
    private double domeHeight = 10;         /* Kuppelhöhe ohne Vergrößerung */
    private double zoom = 2;                /* Zoomfaktor */
    private double centerHeight;            /* Höhe des Blickziels über dem Boden */

    private double avatarSize;              /* Augenhöhe über dem Boden */

    private Vector2d cursorPoint =          /* Position des Mauscursors */
        new Vector2d(0.0, 0.0);

    private Vector2d anchorPoint;           /* Ursprung der 2-D-Ansicht */
    private Vector2d cameraPoint;           /* Ursprung der 2-D-Ansicht nach dem Zoom */

    /**
     * Horizontal heading in radians for mode 11; only its cosine and sign reach buildDirection.
     */
    private double angle;
    private double angleDown = 0.0;         /* Richtung des Blicks im Vergleich zur Waagerechten */

    private double scale = 1.0;             /* Vergrößerung der dargestellten Ansicht */
    /**
     * scale times zoom, set by updateViewport; in mode 10 it maps cursor coordinates into the
     * zoomed rectangle.
     */
    private double scaledZoom = 1.0;
    private double groundHeight;            /* y-Modellkoordinate des Bodens */

    private double offsetX;                 /* Vektor vom Blickziel zur Kameraposition */
    private double offsetY;
    private double offsetZ;

    /**
     * Filled only by updateViewport: plan x maps to model x at index 4, plan y maps to model z at
     * index 6, and index 5 holds groundHeight.
     */
    private double[] viewport =             /* [0, 1] = Ecke, [2, 3] = Breite und Höhe, */
                                            /* [4, 5, 6] = Mittelpunkt in 3-D */
        new double[7];
    private Dimension size;

    /**
     * Each handler updates state through the static accessors; the start, end and cell handlers
     * then reposition the camera at once.
     */
    public ElementVisitor listener =
        new ElementVisitor() {
            @Override
            public final void visitStart(RenderParams e) {
                // The raw count is stored first, so counts other than 1 and 2 stay as the mode,
                // and updateCamera then places nothing.
                setViewMode(CameraController.this, e.count);
                if (e.count == 2)
                    setViewMode(CameraController.this, 10);
                else if (e.count == 1)
                    setViewMode(CameraController.this, 11);
                updateCamera();
            }
            @Override
            public final void visitEnd(RenderParams e) {
                setCursorPoint(CameraController.this, e.startStyle);
                setAngle(CameraController.this, e.startOpacity);
                updateCamera();
            }
            @Override
            public final void visitRow(RenderParams e) {
                refreshOverlay(CameraController.this);
                // Passes the inherited transform values and the last targetType to insertAfter;
                // updateCamera sets targetType only in mode 10.
                insertAfter(new ValueDescriptor2(null, transform.getFontInfo(),
                                           transform.getColorInfo(),
                                           targetType), false);
            }
            @Override
            public final void visitCell(RenderParams e) {
                setScale(CameraController.this, e.endOpacity);
                setAnchorPoint(CameraController.this, e.endStyle);
                if( getViewMode(CameraController.this) == 10 ){
                    // After a page event, the first mode-10 cell event captures the current scale
                    // as ratio. A scale of 0 is replaced by 1 so the division below stays defined.
                    // The dome then grows with later scale changes relative to that capture.
                    // Example: domeHeight 10, ratio 2 and scale 4 give domeScale 20; at capture
                    // time scale/ratio is 1, so domeScale equals domeHeight.
                    if( isPendingDrag(CameraController.this) ) setRatio(CameraController.this, getScale(CameraController.this) == 0.0 ? 1.0 : getScale(CameraController.this));
                    // Cleared only in mode 10, so in mode 11 the capture waits for the next
                    // mode-10 cell event.
                    setPendingDrag(CameraController.this, false);
                    setDomeScale(CameraController.this, getDomeHeight(CameraController.this) * getScale(CameraController.this) / getRatio(CameraController.this));
                }
                // Must run before updateCamera, which reads cameraPoint, scaledZoom and viewport
                // in mode 10.
                updateViewportOf(CameraController.this);
                refreshOverlay(CameraController.this);
                updateCamera();
                if( isFocusOnX3D(CameraController.this) ) browser.getComponent().requestFocus();
            }
            @Override
            public final void visitPage(RenderParams e) {
                setSize(CameraController.this, e.size);
                // Makes the next mode-10 cell event recapture ratio for the new size.
                setPendingDrag(CameraController.this, true);
            }
            @Override
            public final void visitLine(RenderParams e) {
                // Other counts leave avatarEnabled unchanged. While it is false, updateCamera
                // still computes targetType and the offsets but skips placeViewpoint.
                if (e.count == 0)
                    setAvatarEnabled(CameraController.this, true);
                else if (e.count == 1)
                    setAvatarEnabled(CameraController.this, false);
            }
            @Override
            public final void visitDocument(Viewer viewer) {
                // The overlay and cursor methods dereference view, so this event must come before
                // them.
                CameraController.this.view = viewer;
            }
        };

    public Viewer view = null;              /* 2-D-Ansicht des Grundrisses */
    private PolygonShape3 overlay;          /* Sichtbereich der Kamera im Grundriss */
    private double[][] currentMatrix = new double[5][3];
    private double[][] baseMatrix = new double[5][3];
    private boolean overlayEnabled = false;
    private boolean pendingDrag = false;
    /**
     * Scale captured at the first mode-10 cell event after a page event; the current scale is
     * divided by it when domeScale is derived.
     */
    private double ratio = 1.0;
    private int[][] maskMatrix;
    private Color overlayColor = null;
    private boolean focusOnX3D = false;
    private boolean avatarEnabled = true;

    public CameraController(X3DBrowser browser, TextStyleable textStyleable) {
        super(browser, textStyleable);
        String value;

        // Each property overrides the default only when present. A value that Double.valueOf
        // cannot parse throws NumberFormatException out of the constructor.
        if( (value = ApplicationConfig.getProperty("B3DCamera.BorderHeight")
             ) != null )
            borderHeight = Double.valueOf(value).doubleValue();
        if( (value = ApplicationConfig.getProperty("B3DCamera.DomeHeight")
             ) != null )
            domeHeight = Double.valueOf(value).doubleValue();
        if( (value = ApplicationConfig.getProperty("B3DCamera.CenterHeight")
             ) != null )
            centerHeight = Double.valueOf(value).doubleValue();
        if( (value = ApplicationConfig.getProperty("B3DCamera.Zoom")
             ) != null )
            zoom = Double.valueOf(value).doubleValue();
        if( (value = ApplicationConfig.getProperty("B3DCamera.AvatarSize")
             ) != null )
            avatarSize = Double.valueOf(value).doubleValue();
        if( (value = ApplicationConfig.getProperty("B3DCamera.GroundHeight")
             ) != null )
            groundHeight = Double.valueOf(value).doubleValue();
        if( (value = ApplicationConfig.getProperty("B3DCamera.AngleDown")
             ) != null )
            angleDown = Double.valueOf(value).doubleValue();
        if( (value = ApplicationConfig.getProperty("B3DCamera.focusOnX3DWindow")
             ) != null )
            if( value.equals("true") || value.equals("TRUE") ) focusOnX3D = true;
        // Built once from the transform size with a 50 x 50 Dimension and reused by every
        // updateOverlay call, which passes the same baseMatrix to buildMatrix.
        maskMatrix =
            MatrixUtil.buildMask(transform.getSize(),
                                 new Dimension(50, 50),
                                 1.0, baseMatrix);
    }

    public final void setOverlayEnabled(final boolean b) {
        overlayEnabled = b;         /* enable overlay view */
        // Enabling goes through resetCamera, so the overlay is drawn and the cursor moved at once.
        // Disabling detaches the shape from the SVG root, marks the document modified and
        // repaints. Dropping overlay makes the next updateOverlay create a fresh shape.
        if ( b) {
            resetCamera();
        }
        else {
            view.getDocument().getRootElement().overlay = null;
            view.getDocument().modified = true;
            view.getGraphicsManager().asContainer().repaint();
            overlay = null;
        }
    }

    public final void setOverlayColor(final Color color) {
        // While disabled, the colour is only stored for the shape that updateOverlay creates
        // later. While enabled, a new shape replaces the old one at the SVG root and has no points
        // until updateOverlay runs.
        overlayColor = color;
        if ( overlayEnabled ) {
            SvgDocument svgDocument = view.getDocument();
            overlay = new PolygonShape3( null, svgDocument);
            overlay.setMinStrokeWidth(0.01);
            overlay.setStroke(Color.black);
            overlay.setFill(overlayColor);
            svgDocument.getRootElement().overlay = overlay;
        }
    }

    private void updateViewport() {
        // Anchor comes from cell events and size from page events; until both are known the
        // viewport keeps its previous values.
        if( anchorPoint == null || size == null ) return;
        viewport[4] = projectX(scale, anchorPoint, size.width / 2.0);
        viewport[5] = groundHeight;
        viewport[6] = projectY(scale, anchorPoint, size.height / 2.0);
        // Zooms about the view centre: cameraPoint = zoom*anchor + (1-zoom)*centre. Example:
        // anchor (0,0), scale 1, size 100x80 and zoom 2 give centre (50,40) and cameraPoint
        // (-50,-40). The result is a 200x160 rectangle from (-50,-40) to (150,120), still centred
        // on (50,40).
        double dx = (1 - zoom) * viewport[4];
        double dy = (1 - zoom) * viewport[6];
        scaledZoom = scale * zoom;
        cameraPoint = new Vector2d(zoom * anchorPoint.x + dx,
                                   zoom * anchorPoint.y + dy);
        viewport[0] = projectX(scaledZoom, cameraPoint, 0.0);
        viewport[1] = projectY(scaledZoom, cameraPoint, 0.0);
        viewport[2] = scaledZoom * size.width;
        viewport[3] = scaledZoom * size.height;
    }

    /* Projectiere einen Gleitkommawert um eine Position */
    private double projectX(double scale, Vector2d anchor, double x) {
        return anchor.x + scale * x;
    }

    /* Projectiere einen Gleitkommawert um eine Position */
    private double projectY(double scale, Vector2d anchor, double y) {
        return anchor.y + scale * y;
    }

    private Vector2d projectPoint(double scale, Vector2d anchor, Vector2d p) {
        return new Vector2d(projectX(scale, anchor, p.x), projectY(scale, anchor, p.y));
    }

    /**
     * Splits the vector into the cosine of its horizontal heading, measured from +z, and the
     * cosine of its elevation. Cosines lose the side, so the signs of x and y go to buildDirection
     * separately; a vertical vector uses heading cosine 1. Example: (3, 0, 4) gives l 5, cos0 0.8,
     * cos1 1 and both signs +1.
     */
    private float[] computeDirection(double x, double y, double z) {
        double v = x * x + z * z;
        double l = Math.sqrt(v);  /* xz-Richtungslänge */
        double cos0 = l > 0 ? z / l : 1;
        double cos1 = l / Math.sqrt(v + y * y);
        double cosSign = x < 0 ? -1 : 1;
        double sinSign = y < 0 ? -1 : 1;
        return buildDirection(cos0, cos1, cosSign, sinSign);
    }

    public final void updateCamera() {
        // Focus is requested on every update when focusOnX3DWindow is set, even when neither mode
        // below applies.
        if( focusOnX3D ) browser.getComponent().requestFocus();
        if (viewMode == 11) {
            if (anchorPoint == null || cursorPoint == null
                || transform == null)
                return;

            /* Kamera in Augenhöhe über dem Cursor, Blickrichtung aus den Winkeln */
            float px = (float) projectX(scale, anchorPoint, cursorPoint.x);
            // Height ignores scale and cursor: it is ground plus eye height.
            float py = (float) (groundHeight + avatarSize);
            float pz = (float) projectY(scale, anchorPoint, cursorPoint.y);
            // Same cosine-and-sign form as computeDirection, but taken straight from the stored
            // angles.
            double cosX = angle < 0 ? -1 : 1; /* horizontale Richtung */
            double cosY = angleDown < 0 ? -1 : 1; /* vertikale Richtung */
            double cos0 = Math.cos(angle);    /* xz-Winkel */
            double cos1 = Math.cos(angleDown); /* y-Winkel */

            if (avatarEnabled)
                placeViewpoint(new Vector3(px, py, pz),
                              new Vector4f(buildDirection(cos0, cos1,
                                                          cosX, cosY)));
        }
        else if (viewMode == 10) {
            if (cameraPoint == null || cursorPoint == null || transform == null)
                return;

            // Maps the cursor into the zoomed rectangle so frac shares model coordinates with
            // viewport[0..3]. The dome term below reaches domeScale at the rectangle's centre,
            // where both sines are 1, so there y = ground + borderHeight + domeScale. Outside the
            // rectangle one sine turns negative and the camera drops below borderHeight.
            Vector2d frac = projectPoint(scaledZoom, cameraPoint, cursorPoint);

            /* Kamera auf einer Sinuskuppel über dem Grundriss, am Rand auf borderHeight */
            double y = (viewport[5] + borderHeight
                        + domeScale * Math.sin(Math.PI * (frac.x - viewport[0])
                                               / viewport[2])
                        * Math.sin(Math.PI * (frac.y - viewport[1])
                                   / viewport[3]));

            double px = viewport[4];
            // The look target is the viewport centre, raised centerHeight above the ground.
            double py = viewport[5] + centerHeight;
            double pz = viewport[6];

            // Set even while the avatar is disabled; visitRow and resetCamera pass it on.
            targetType = new Vector3((float) px, (float) py, (float) pz);

            // The offset runs from the look target to the camera, and computeDirection turns it
            // into the orientation.
            offsetX = frac.x - px;
            offsetY = y - py;
            offsetZ = frac.y - pz;

            if (avatarEnabled)
                placeViewpoint(new Vector3((float) frac.x, (float) y, (float) frac.y),
                              new Vector4f(computeDirection(offsetX,
                                                            offsetY,
                                                            offsetZ)));
        }
    }

    @Override
    public final void resetCamera() {
        // Overlay first, then the cursor, then the descriptor with the current targetType; view
        // must already be set.
        updateOverlay();
        moveCursorToAvatar();
        insertAfter(new ValueDescriptor2(null, transform.getFontInfo(),
                                   transform.getColorInfo(),
                                   targetType), false);
    }

    private void updateOverlay() {
        if ( overlayEnabled ) {
            // compute new uv-matrix
            currentMatrix = MatrixUtil.buildMatrix(transform.getFontInfo().toArray(), transform.getColorInfo().toArray(), baseMatrix);
            // apply mask to matrix
            double points[][] = MatrixUtil.applyMask(currentMatrix, maskMatrix, 0.0);

            SvgDocument svgDocument = view.getDocument();

            // Recreated after setOverlayEnabled(false) has dropped it, taking overlayColor as it
            // is now.
            if ( overlay == null ) {
                overlay = new PolygonShape3( null, svgDocument);
                overlay.setMinStrokeWidth(0.01);
                overlay.setStroke(Color.black);
                overlay.setFill(overlayColor);
                svgDocument.getRootElement().overlay = overlay;
            }
            // An empty first row keeps the previous polygon and skips the repaint.
            if ( points[0].length > 0) {
                overlay.setPoints(points);
                svgDocument.modified = true;
                view.getGraphicsManager().asContainer().repaint();
            }
        }
    }

    /* Bewegt den Zeiger so, daß er auf Grundrisspunkt unter Kamera zeigt. */
    public final void moveCursorToAvatar() {
        Matrix m = new Matrix(view.getWorldToPanelTransformation());
        // Undoes the zoom with a scale of 1/zoom that keeps (width/2, height/2) fixed; in mode 11,
        // or without a size, the extra matrix is the identity. Example: zoom 2 and size 100x80
        // give si 0.5, ox 25 and oy 20, and 0.5*50+25 = 50 keeps the centre.
        double s = viewMode == 11 ?
            1.0 : zoom;
        double si = size == null ? 1.0 : 1.0 / s;
        double ox = size == null ? 0.0 : (1 - si) * size.width / 2;
        double oy = size == null ? 0.0 : (1 - si) * size.height / 2;
        m.concatenate(new Matrix(si, 0, 0, si, ox, oy));
        // The avatar's plan position is the x and z values of the transform's font info; the panel
        // result is truncated to int.
        double[] pos = {transform.getFontInfo().xValue, transform.getFontInfo().zValue};
        m.transformPoints(pos, 0, pos, 0, 1);

        view.moveCursor((int) pos[0], (int) pos[1], false);
    }

    /**
     * These static accessors let the anonymous listener reach the private fields; each setter
     * returns the value it stored.
     */
    public static final int setViewMode(CameraController controller,int viewMode) {
        return controller.viewMode = viewMode;
    }

    public static final Vector2d setCursorPoint(CameraController controller,Vector2d cursorPoint) {
        return controller.cursorPoint = cursorPoint;
    }

    public static final double setAngle(CameraController controller,double angle) {
        return controller.angle = angle;
    }

    public static final void refreshOverlay(CameraController controller) {
        controller.updateOverlay();
    }

    public static final double setScale(CameraController controller,double scale) {
        return controller.scale = scale;
    }

    public static final Vector2d setAnchorPoint(CameraController controller,Vector2d anchorPoint) {
        return controller.anchorPoint = anchorPoint;
    }

    public static final int getViewMode(CameraController controller) {
        return controller.viewMode;
    }

    public static final boolean isPendingDrag(CameraController controller) {
        return controller.pendingDrag;
    }

    public static final double setRatio(CameraController controller,double ratio) {
        return controller.ratio = ratio;
    }

    public static final double getScale(CameraController controller) {
        return controller.scale;
    }

    public static final boolean setPendingDrag(CameraController controller,boolean pendingDrag) {
        return controller.pendingDrag = pendingDrag;
    }

    public static final double setDomeScale(CameraController controller,double domeScale) {
        return controller.domeScale = domeScale;
    }

    public static final double getDomeHeight(CameraController controller) {
        return controller.domeHeight;
    }

    public static final double getRatio(CameraController controller) {
        return controller.ratio;
    }

    public static final void updateViewportOf(CameraController controller) {
        controller.updateViewport();
    }

    public static final boolean isFocusOnX3D(CameraController controller) {
        return controller.focusOnX3D;
    }

    public static final Dimension setSize(CameraController controller,Dimension size) {
        return controller.size = size;
    }

    public static final boolean setAvatarEnabled(CameraController controller,boolean avatarEnabled) {
        return controller.avatarEnabled = avatarEnabled;
    }
}
