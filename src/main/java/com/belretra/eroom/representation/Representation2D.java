/*
 * Base for views drawn in a 2D viewer. registerUse stores the viewer, the optional parent and the
 * layer, then calls update, where subclasses build node and attach it under the parent's node or
 * the layer through addNodeToScene. Visibility toggles that attachment, and selection goes to both
 * the viewer and setActive. Scale changes reach rescaleControls only while controls is non-empty.
 * processActivePart records the pressed control and the press point that processDrag reads as
 * lastX/lastY.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.RoomObject;

import esign.CachedSvgGroup;
import esign.GroupNode2;
import esign.SceneNode;
import esign.StyledShapeElement;
import esign.Viewer;
import esign.ViewerScaleListener;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Vector;

//a 2d representation of a RoomObject
public abstract class Representation2D extends Representation implements ViewerScaleListener
{
    public Representation2D(RoomObject roomObject)
    {
        super(roomObject);
    }

    public Representation2D parent;

    /**
     * Viewer layer used when there is no parent; subclasses set it before registerUse.
     */
    public int layerIndex = 0;

    public GroupNode2 layerNode;

    public Viewer viewer;
    /**
     * True while node is attached, so setVisible and unregisterUse never add or remove it twice.
     */
    public boolean registered = false;

    public GroupNode2 node; //root of the subhierarchy

    public Vector controls = new Vector(3,1); //geometry controll objects
    public SceneNode controlNode; //actual controll
    public SceneNode activePart; //indicates which control objects is active
    public CachedSvgGroup scene;

    public double lastX, lastY; //for tranformation
    public Color savedColor = null;
    public double savedWidth;

    //operations
    public void registerUse(Viewer viewer, Representation2D parent)
    {
        this.viewer = viewer;
        this.parent = parent;
        this.layerNode = this.viewer.getLayer(layerIndex);
        scene = this.viewer.getDocument().getRootElement(); //must be cached
        registered = true;
        update();
    }

    public void unregisterUse()
    {
        // Detaching makes the same parent-or-layer choice as addNodeToScene, falling back to the
        // layer when the parent's node is gone.
        if(registered)
        {
            if(parent != null && parent.node != null)
                    parent.node.removeChild(node);
            else
                    layerNode.removeChild(node);
        }

        registered = false;

        // The repaint has to come before viewer is cleared; after that, isLive is false until the
        // next registerUse.
        viewer.getGraphicsManager().asContainer().repaint();
        node = null;
        scene = null;
        parent = null;
        viewer = null;
    }

    public boolean isLive()
    {
        return viewer != null;
    }

    public GroupNode2 getNode()
    {
        return node;
    }

    public final void addNodeToScene()
    {
        if(parent != null)
            parent.node.appendChild(node);
        else
            layerNode.appendChild(node);
    }

    public void setHighlighted(boolean h)
    {
        if(node == null)
                return;
        
        // Only the first child is styled; highlighting saves its stroke colour and width and
        // unhighlighting restores them, so calls should alternate true and false.
        StyledShapeElement shp = (StyledShapeElement)node.getChild(0);
        if(shp == null)
                return;
        
        if(h)
        {
            savedColor = shp.strokeColor;
            shp.setStroke(Color.red);
            savedWidth = shp.strokeWidth;
            shp.setStrokeWidth(0.05);
        }
        else
        {
            shp.setStroke(savedColor);
            shp.setStrokeWidth(savedWidth);
        }
    }

    public void setVisible(boolean visible)
    {
        if(visible)
        {
            if(!registered)
            {
                addNodeToScene();
                registered = true;
                viewer.getGraphicsManager().asContainer().repaint();
            }
        }
        else
        {
            if(registered)
            {
                // The parent is updated after losing this child so it can redraw without it.
                if(parent != null && parent.node != null)
                {
                    parent.node.removeChild(node);
                    parent.update();
                }
                else
                        layerNode.removeChild(node);

                registered = false;
                viewer.getGraphicsManager().asContainer().repaint();
            }
        }
    }

    public void setSelected(boolean selected)
    {
        if(selected)
                viewer.setSelectedElement(node);
        else
                viewer.setSelectedElement(null);

        setActive(selected);
    }

    public void setActive(boolean b)
    {
    }

    public void rescaleControls(double factor)
    {
    }

    public void viewerScaleChanged(double factor)
    {
        if(controls.size() > 0)
                rescaleControls(factor);
    }

    public void processActivePart(SceneNode activePart, boolean active, double x, double y)
    {
        if(active)
        {
            // A pressed part that is not one of these controls leaves activePart unchanged, but
            // the press point is still recorded.
            if(controls.contains(activePart))
                    this.activePart = activePart;

            lastX = x;
            lastY = y;
        }
        else
                this.activePart = null;
    }

    public void processDrag(MouseEvent evt, double x, double y)
    {
    }
}
