package com.belretra.eroom.representation;

import com.belretra.eroom.Wall;

import esign.GroupNode2;
import esign.PolygonShape3;

import java.awt.Color;

/**
 * 2D view of a wall: its outline, placed in the room by the wall's transform. The views of the
 * wall's doors, windows and niches hang below it, drawn in the wall's coordinates.
 */
public class Wall2D extends Representation2D
{
    public Wall wall;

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
        viewer.getDocument().modified = true;
        viewer.getGraphicsManager().asContainer().repaint();
    }
}
