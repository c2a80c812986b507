package com.belretra.eroom.representation;

import com.belretra.eroom.FloorRegion;

import esign.GroupNode2;
import esign.PathFigure;
import esign.PatternRenderer;
import esign.PatternShape;
import esign.PolygonShape3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 2D view of a floor region: its outline over its floor and, once the region is laid, the pieces
 * laid in it, each filled in the colour of its item as the pattern previews of
 * {@link PatternRenderer} show them. Its node lies above its floor's and below the walls.
 */
public class FloorRegion2D extends Representation2D
{
    public FloorRegion region;

    /** the pieces the view shows, as the region's last laying gave them */
    public Vector shownPieces;

    public FloorRegion2D(FloorRegion region)
    {
        super(region);
        this.region = region;
    }

    public void update()
    {
        if(node == null)
        {
            node = new GroupNode2(null, viewer.getDocument());
            node.userData = this;
            layerNode.insertChild(node, floorIndex() + 1);
            PathFigure outline = new PathFigure(null, viewer.getDocument());
            outline.setStrokeWidth(0.01);
            outline.setStroke(Color.gray);
            outline.setFill(new Color(0xE8D8B8));
            node.appendChild(outline);
            node.appendChild(new GroupNode2(null, viewer.getDocument()));
            shownPieces = null;
        }
        Floor2D.setPath((PathFigure)node.getChild(0), region.getPath());
        if(shownPieces != region.pieces)
                showPieces();
        viewer.getDocument().modified = true;
        viewer.getGraphicsManager().asContainer().repaint();
    }

    /** @return the position of the node of the region's floor in the layer, or -1 */
    private int floorIndex()
    {
        for(int i = 0; region.getFloor() != null && i < layerNode.getChildCount(); i++)
        {
            Object view = ((GroupNode2)layerNode.getChild(i)).userData;
            if(view instanceof Floor2D && ((Floor2D)view).floor == region.getFloor())
                    return i;
        }
        return -1;
    }

    /** Draws the region's pieces anew, each item's in its colour. */
    private void showPieces()
    {
        GroupNode2 pieces = new GroupNode2(null, viewer.getDocument());
        List items = new ArrayList();
        for(int i = 0; i < region.pieces.size(); i++)
        {
            PatternShape piece = (PatternShape)region.pieces.get(i);
            if(piece.outline == null)
                    continue;
            if(!items.contains(piece.installItem))
                    items.add(piece.installItem);
            PolygonShape3 shape = new PolygonShape3(null, viewer.getDocument());
            shape.setStrokeWidth(0.005);
            shape.setStroke(Color.darkGray);
            shape.setFill(PatternRenderer.palette[items.indexOf(piece.installItem) % PatternRenderer.palette.length]);
            shape.setPoints(piece.outline);
            pieces.appendChild(shape);
        }
        node.removeChild(node.getChild(1));
        node.appendChild(pieces);
        pieces.invalidateBounds();
        shownPieces = region.pieces;
    }
}
