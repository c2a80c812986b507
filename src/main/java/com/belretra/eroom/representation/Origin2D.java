/*
 * Shows an origin marker as a blue polygon made from axisLines and translated to the origin's
 * position on each update. When geometry controls are enabled, activation makes that polygon the
 * only control and the active part. processDrag then passes the viewer coordinates straight to
 * origin.move.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Origin;

import esign.GroupNode2;
import esign.Matrix;
import esign.PolygonShape3;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class Origin2D extends Representation2D
{
    public Origin2D(Origin origin)
    {
        super(origin);
        this.origin = origin;
        // Puts the marker in viewer layer 3 instead of the default layer 0.
        layerIndex = 3;
    }

    public Origin origin;
    public PolygonShape3 originNode;

    public final static double[][] axisLines = {{-0.25, -0.25, 0},{0.1, -0.1, 0}};

    public void update()
    {
        if(node == null)
        {
            node = new GroupNode2(null, viewer.getDocument());
            node.userData = this;
            addNodeToScene();
            {
                PolygonShape3 shp = new PolygonShape3(null, viewer.getDocument());
                shp.setPoints(axisLines);
                shp.setStrokeWidth(0);
                shp.setFill(Color.blue);
                node.appendChild(shp);
            }
        }

        PolygonShape3 shp1 = (PolygonShape3)node.getChild(0);

        // The transform is replaced rather than combined, so repeated updates never accumulate
        // offsets.
        shp1.setTransform(Matrix.translation(origin.position.x, origin.position.y));

        viewer.getDocument().modified = true;
        viewer.getGraphicsManager().asContainer().repaint();
    }

    public final void setActive(boolean b)
    {
        if(b) //activation
        {
            // The drawn polygon itself is the handle, so activation adds no nodes and deactivation
            // removes none.
            originNode = (PolygonShape3)node.getChild(0);

            if(isGeometryControllsEnabled())
                    controls.addElement(originNode);

            //setup activePart
            if(isGeometryControllsEnabled())
                    activePart = originNode;
            else
                    activePart = null;

            scene.userData = this;
        }
        else   //deactivation
        {
            scene.userData = null;
            controls.removeAllElements();
        }

        update();
    }

    //actual translation
    public void processDrag(MouseEvent evt, double x, double y)
    {
        // Absolute coordinates are passed, not a change measured from lastX/lastY.
        if(originNode == activePart)
        {
            origin.move(x, y);
        }
    }
}
