/*
 * Exposes a scene-graph Group node through the Described wrapper type. Reads convert the group's
 * child Node array into wrappers, and writes unwrap Described items back to their underlying
 * FaceSetBase node. Every method calls ensureCreated() before touching the group, and each
 * mutating method then starts the Shout3D browser's render timer.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Group;
import shout3d.core.Node;

public class GroupNode extends FaceSetBase
    implements GroupNode3
{       
    public GroupNode(Node node) { super(node); }

    public final Described[] getChildren() {
        ensureCreated();
        return createNodes(((Group)node).children.getValue());
    }

    public final Described findChildByName(String value) {
        ensureCreated();
        Node[] children = ((Group)node).children.getValue(); 
        // A null or empty name, or a group with no children, yields null without searching;
        // otherwise the first child whose DEF name equals the value wins.
        if ((value != null) && (!(value.equals(""))) && (children != null) && (children.length != 0))
        {    
            Node wrapped = null; 
            for (int i = 0; i < children.length; i++)
            {	if (value.equals(children[i].getDEFName()))
                {	wrapped = children[i];    
                    break;
                }
            }

            // When no child matches, wrapped is still null here and is handed to createNode as
            // null.
            Described wrapped2 = createNode(wrapped);

            return wrapped2; 
        }
        else
        {
            return null; 
        }
    }

    public final void setChildren(Described[] set)
    {
        ensureCreated();

        // A null or empty array clears the group through removeAllChildren instead of storing an
        // empty child list.
        if((set != null) && (set.length != 0))
            ((Group)node).children.setValue(unwrapNodes(set));
        else        
            removeAllChildren();

        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void addChild(Described item) {
        ensureCreated();
        
        if (item == null)        
            return;
        
        Node[] add = new Node[1];
        // The item must be a FaceSetBase; its node goes into a one-element array because the
        // group's add and remove calls take Node arrays.
        add[0] = ((FaceSetBase) item).node;
        ((Group) node).addChildren(add);
        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void addChildren(Described[] items) {
        ensureCreated();
        if ((items == null) || (items.length == 0))
            return;

        Node[] nodesToAdd = FaceSetBase.unwrapNodes(items);
        ((Group) node).addChildren(nodesToAdd);

        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void removeChild(Described item) {
        ensureCreated();
        
        if (item == null)
            return;
        
        Node[] remove = new Node[1];
        remove[0] = ((FaceSetBase)item).node;
        
        ((Group)node).removeChildren(remove);
        Shout3DBrowser.instance.startRenderTimer();
    }

    public final void removeAllChildren()
    {
        ensureCreated();
        // Removes exactly the nodes currently listed as children by passing that same array back
        // to removeChildren.
        Node[] children = ((Group)node).children.getValue();

        ((Group)node).removeChildren(children);

        Shout3DBrowser.instance.startRenderTimer();
    }
}
