/*
 * Draws a niche as a filled polygon built from its top points and lets the user slide it along its
 * wall. setActive(true) adds a marker at the wall's first point and an outlined copy of the
 * polygon as a drag handle, then subscribes to scale changes. update keeps the handle on the
 * polygon. processDrag moves the niche by the pointer's local x change. On release,
 * processActivePart executes a MoveWallComponentAction from the front position taken at the press
 * to the current one.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Niche;
import com.belretra.eroom.undoable.MoveWallComponentAction;
import com.belretra.util.Log;

import esign.BoundsRect;
import esign.GroupNode2;
import esign.Matrix;
import esign.PolygonShape3;
import esign.SceneNode;
import esign.StyledShapeElement;
import esign.SvgRect;
import esign.Vector2d;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class Niche2D extends Representation2D
{
    public Niche2D(Niche niche)
    {
        super(niche);
        this.niche = niche;
    }

    public Niche niche;
    public SvgRect marker;
    /**
     * Front-shape position taken at mouse press, and null otherwise, so a release without a press
     * creates no action.
     */
    public Vector2d startPoint;

    public void update()
    {
        // The group and its polygon are built on the first call only; later calls rely on the
        // polygon being child 0.
        if(node == null)
        {
            node = new GroupNode2(null, viewer.getDocument());
            node.userData = this;
            addNodeToScene();

            {
                PolygonShape3 shp = new PolygonShape3(null, viewer.getDocument());
                shp.setStrokeWidth(0);
                shp.setFill(new Color(160,100,160));
                node.appendChild(shp);
            }
        }

        PolygonShape3 shp1 = (PolygonShape3)node.getChild(0);

        shp1.setPoints(niche.getTopPoints(null));

        // controls is non-empty only while the niche is active, which is when marker and
        // controlNode exist for rescaleControls.
        if(controls.size() > 0)
        {
            rescaleControls(viewer.getScale());

            PolygonShape3 shp2 = (PolygonShape3)controlNode;

            shp2.setTransform(shp1.getCumulativeTransform());
            shp2.setPoints(shp1.getPoints());
        }

        viewer.getDocument().modified = true;
        viewer.getGraphicsManager().asContainer().repaint();
    }

    //creates line object for geometry control
    public final void addLine(SceneNode layer)
    {
        PolygonShape3 ctr = new PolygonShape3(null, viewer.getDocument());

        PolygonShape3 shp = (PolygonShape3)node.getChild(0);

        ctr.setTransform(shp.getCumulativeTransform());
        ctr.setPoints(shp.getPoints());
        ctr.setStroke(Color.red);
        ctr.setFill(new Color(180,120,180));
        controlNode = ctr;

        // The handle joins controls even when geometry controls are disabled; only its insertion
        // into the layer depends on that bit.
        if(isGeometryControllsEnabled())
                layer.appendChild(controlNode);

        controls.addElement(controlNode);
    }

    //creates black-white diamond for geometry control
    public final void addMarker(SceneNode layer)
    {
        marker = new SvgRect(null, viewer.getDocument());

        Vector2d pt = niche.getWall().getPoint(0);
        marker.setX(pt.x);
        marker.setY(pt.y);

        marker.setWidth(0.002);
        marker.setHeight(0.002);

        marker.setStroke(Color.black);
        marker.setFill(Color.white);

        if(isGeometryControllsEnabled())
                layer.appendChild(marker);
    }

    public final void setActive(boolean b)
    {
        // Marker and handle must exist before the closing update, because update rescales them
        // once controls is non-empty.
        if(b) //activation
        {
            addMarker(scene); //add markers (black-white diamond)
            addLine(scene); //add guideline

            //setup activePart
            if(isGeometryControllsEnabled())
                    activePart = controlNode;
            else
                    activePart = null;

            scene.userData = this;

            viewer.addScaleListener(this);
        }
        else   //deactivation
        {
            viewer.removeScaleListener(this);

            scene.removeChild(marker); //remove marker
            scene.removeChild(controlNode); //remove line

            scene.userData = null;
            controls.removeAllElements();
        }

        update();
    }

    public final void rescaleControls(double factor)
    {
        // Dividing by the viewer scale keeps the on-screen size fixed: at scale 2 the marker is
        // 0.001 wide and is shifted by 0.0005 so it is centred on the wall point.
        double size = (0.002) / (factor);

        //markers
        double size2 = size / 2.0;

        Vector2d pt = niche.getWall().getPoint(0);

        marker.setX(pt.x - size2);
        marker.setY(pt.y - size2);

        marker.setWidth(size);
        marker.setHeight(size);

        marker.setStrokeWidth(0.0002 / factor); //scale line width of border

        //line
        ((StyledShapeElement)controlNode).setStrokeWidth(0.002 / factor);
    }

    public void processActivePart(SceneNode activePart, boolean pressed, double x, double y)
    {
        super.processActivePart(activePart, pressed, x, y);
        BoundsRect r = niche.getFrontShape();
        if(pressed)
        {
            startPoint = new Vector2d(r.x, r.y);
            return;
        }
        else if(startPoint != null && (r.x != startPoint.x || r.y != startPoint.y))
        {
            MoveWallComponentAction action = new MoveWallComponentAction(niche, r.x, r.y, startPoint.x, startPoint.y);
            try
            {
                action.execute(true);
            }
            catch(Exception ex)
            {
                Log.severe(ex);
            }
            // Cleared whether or not the action failed; a failure is only logged.
            startPoint = null;
        }
    }

    //actual translation
    public void processDrag(MouseEvent evt, double x, double y)
    {
        if(activePart == controlNode) //when moving the center line
        {
            //1st STEP - calculate "dx" in world coordinates
            //x,y -> viewport (global); we need local coordinates
            PolygonShape3 shp = (PolygonShape3)node.getChild(0);

            Matrix matrix = shp.getCumulativeTransform().invert();
        
            // Row 0 holds the x values and row 1 the y values of the current and previous pointer
            // points.
            double[][] a = new double[2][2];
            //x,y - global coord
            a[0][0] = x; a[0][1] = lastX;
            a[1][0] = y; a[1][1] = lastY;

            matrix.transformPoints(a, 0, a, 0, 2);

            // Only the local x difference is used, so pointer motion across the wall is discarded.
            double dx = a[0][0] - a[0][1];
            double dy = 0;

            //perform actual translation along the wall
            niche.move(dx, dy);

            // Storing the current point makes each drag step an increment since the previous
            // event, not since the press.
            lastX = x;
            lastY = y;
        }
    }
}
