/*
 * Base for views shown in an X3D browser, each built around one Transform node. registerUse stores
 * the browser and the parent, looks up the node named X3DRoot as the top container, updates the
 * parent and then itself. createNode builds node and attaches it under the parent's node or the
 * root. setVisible and unregisterUse detach it the same way, and findNode searches a node tree by
 * name.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.RoomObject;
import com.belretra.x3d.X3DBrowser;

import esign.Described;
import esign.Drawable;
import esign.Editor;
import esign.FloatVector;
import esign.GroupNode3;
import esign.PageHolder;
import esign.Transform;
import esign.SceneHolder;

public abstract class Representation3D extends Representation
{
    public Representation3D(RoomObject roomObject)
    {
        super(roomObject);
    }

    public X3DBrowser browser;
    public Transform node;
    public Representation3D parent;
    public boolean registered = false;
    public GroupNode3 root;

    public void registerUse(X3DBrowser browser, Representation3D parent)
    {
        this.browser = browser;
        this.parent = parent;
        // The cast requires the browser's X3DRoot node to be a GroupNode3.
        root = (GroupNode3)this.browser.getNode("X3DRoot");
        registered = true;

        // The parent updates first so its node can exist when this one attaches, since attachChild
        // skips a missing parent node.
        if(this.parent != null)
                this.parent.update();

        update();
    }

    public void unregisterUse()
    {
        if(registered)
                detach();
        registered = false;

        node = null;
        root = null;
        parent = null;
        browser = null;
    }

    public boolean isLive()
    {
        return browser != null;
    }

    public Transform getNode()
    {
        return node;
    }

    /**
     * Builds the node as a transform holding one shape: the faces on the coordinates, with the
     * appearance; the node is attached.
     */
    protected void createNode(Drawable faces, FloatVector coordinates, Editor appearance)
    {
        node = browser.createTransform();
        SceneHolder shape = browser.createShape();
        faces.setShape(coordinates);
        shape.setModel(faces);
        shape.setTile(appearance);
        node.addChild(shape);
        attach();
    }

    public void attachChild(Representation3D child)
    {
        // Does nothing if either node is missing, so that child stays out of the tree.
        if(node != null && child.node != null)
                node.addChild(child.node);
    }

    public void detachChild(Representation3D child)
    {
        if(node != null && child.node != null)
        {
            node.removeChild(child.node);
            // The parent updates after losing a child so it can refresh its own node.
            update();
        }
    }

    public final void attach()
    {
        if(parent != null)
                parent.attachChild(this);
        else
                root.addChild(node);
    }

    public final void detach()
    {
        if(parent != null)
                parent.detachChild(this);
        else
                root.removeChild(node);
    }

    public void setHighlighted(boolean h)
    {
    }

    public void setVisible(boolean visible)
    {
        if(visible)
        {
            if(!registered)
            {
                attach();
                registered = true;
            }
        }
        else
        {
            if(registered)
            {
                detach();
                registered = false;
            }
        }
    }

    public void setSelected(boolean selected)
    {
    }

    /**
     * Children of from are checked by name first and the first match is returned; only then is
     * each child searched recursively in order, so a direct child wins over a deeper node with the
     * same name. Returns null when nothing matches or when from is none of the three container
     * types.
     */
    public Described findNode(Described from, String name)
    {
        String name2;
        Described node2=null, result = null, tmps[] = null;
        Described[] elems = null;

        if(from instanceof GroupNode3)
            elems = ((GroupNode3)from).getChildren();
        else if(from instanceof PageHolder)
            elems = ((PageHolder)from).getPages();
        else if(from instanceof SceneHolder)
        {
            SceneHolder node2d = (SceneHolder)from;
            tmps = new Described[2];
            tmps[0] = node2d.getTile();
            tmps[1] = node2d.getModel();
            elems = tmps;
        }

        if(elems != null)
        {
            for(int i = 0; i < elems.length; i++)
            {
                name2 = elems[i].getName();

                // Nodes without a name never match, and a null search name matches nothing because
                // equals(null) is false.
                if(name2 != null && name2.equals(name))
                        result = elems[i];

                if(result != null)
                        return result;
            }

            for(int i = 0; i < elems.length; i++)
            {
                node2 = findNode(elems[i], name);

                if(node2 != null)
                        return node2;
            }
        }

        return null;
    }
}
