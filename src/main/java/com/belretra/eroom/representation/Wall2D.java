package com.belretra.eroom.representation;

import com.belretra.eroom.Wall;

import esign.EllipseElement;
import esign.GroupNode2;
import esign.PolygonShape3;
import esign.SceneNode;
import esign.Vector2d;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * 2D view of a wall: its outline, placed in the room by the wall's transform. The views of the
 * wall's doors, windows and niches hang below it, drawn in the wall's coordinates. While selected
 * it shows a handle at each of its ends, which drags that end (snapping as the room snaps).
 */
public class Wall2D extends Representation2D
{
    public Wall wall;
    public EllipseElement[] handles = new EllipseElement[2];

    public Wall2D(Wall wall)
    {
        super(wall);
        this.wall = wall;
    }

    public void update()
    {
        if(node == null)
        {
            node = new GroupNode2(null, viewer.getDocument());
            node.userData = this;
            addNodeToScene();
            PolygonShape3 outline = new PolygonShape3(null, viewer.getDocument());
            outline.setStrokeWidth(0);
            outline.setFill(Color.gray);
            node.appendChild(outline);
        }
        node.setTransform(wall.getTransform());
        ((PolygonShape3)node.getChild(0)).setPoints(wall.getLocalWallPolygon());
        if(controls.size() > 0)
        {
            rescaleControls(viewer.getScale());
            for(int i = 0; i < 2; i++)
            {
                Vector2d end = wall.getPoint(i);
                handles[i].setCx(end.x);
                handles[i].setCy(end.y);
            }
        }
        viewer.getDocument().modified = true;
        viewer.getGraphicsManager().asContainer().repaint();
    }

    public void setActive(boolean active)
    {
        if(active)
        {
            for(int i = 0; i < 2; i++)
            {
                handles[i] = new EllipseElement(null, viewer.getDocument());
                handles[i].setStroke(Color.black);
                handles[i].setFill(Color.white);
                if(isGeometryControllsEnabled())
                        scene.appendChild(handles[i]);
                controls.addElement(handles[i]);
            }
            scene.userData = this;
            viewer.addScaleListener(this);
        }
        else
        {
            viewer.removeScaleListener(this);
            for(int i = 0; i < controls.size(); i++)
                    scene.removeChild((SceneNode)controls.elementAt(i));
            scene.userData = null;
            controls.removeAllElements();
        }
        update();
    }

    public void rescaleControls(double scale)
    {
        // The handles keep their size on the screen.
        for(int i = 0; i < 2; i++)
        {
            handles[i].setRx(0.002 / scale);
            handles[i].setRy(0.002 / scale);
            handles[i].setStrokeWidth(0.0002 / scale);
        }
    }

    public void processDrag(MouseEvent event, double x, double y)
    {
        for(int i = 0; i < 2; i++)
        {
            if(activePart == handles[i])
                    wall.movePointSnap(i, x, y);
        }
    }
}
