package com.belretra.eroom.representation;

import com.belretra.eroom.Floor;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathIterator;

import esign.GroupNode2;
import esign.PathFigure;
import esign.Vector2d;

import java.awt.Color;
import java.awt.geom.GeneralPath;

/**
 * 2D view of a floor: its outline, filled. Its node goes first in its layer, below the walls
 * (whose lines the outline runs through), so the walls are drawn over it and picked before it.
 */
public class Floor2D extends Representation2D
{
    public Floor floor;

    public Floor2D(Floor floor)
    {
        super(floor);
        this.floor = floor;
    }

    public void update()
    {
        if(node == null)
        {
            node = new GroupNode2(null, viewer.getDocument());
            node.userData = this;
            layerNode.insertChild(node, 0);
            PathFigure outline = new PathFigure(null, viewer.getDocument());
            // no stroke: the floor is picked only within its outline, where the walls run along it
            outline.setStroke(null);
            outline.setFill(new Color(0xF0E6D2));
            node.appendChild(outline);
        }
        setPath((PathFigure)node.getChild(0), floor.getPath());
        viewer.getDocument().modified = true;
        viewer.getGraphicsManager().asContainer().repaint();
    }

    /** Draws the path (all its loops, holes left open) in the figure. */
    public static void setPath(PathFigure figure, Path path)
    {
        GeneralPath shape = figure.path;
        shape.reset();
        shape.setWindingRule(GeneralPath.WIND_EVEN_ODD);
        Vector2d[] points = new Vector2d[3];
        for(PathIterator i = path.getPathIterator(); !i.isDone(); i.next())
        {
            int type = i.currentSegment(points);
            if(type == 0)
                    shape.moveTo((float)points[0].x, (float)points[0].y);
            else if(type == 4)
                    shape.closePath();
            else
            {
                // a curve is drawn by the line to its end point
                Vector2d end = points[PathIterator.POINTS_PER_SEGMENT[type] - 1];
                shape.lineTo((float)end.x, (float)end.y);
            }
        }
        figure.bindChild(figure, "d");
    }
}
