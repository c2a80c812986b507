/*
 * Exposes a wrapped Switch node as pages: its choice children become Described pages and
 * whichChoice is the page index. Each accessor calls ensureCreated before casting node to Switch.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Node;
import shout3d.core.Shape;
import shout3d.core.Switch;

/**
 * Represents a switch node in the scene graph.
 */
public final class SwitchNode extends FaceSetBase implements PageHolder
{

    public SwitchNode(Node node)
    {
        super(node);
    }

    public Described[] getPages()
    {
        ensureCreated();
        Node[] n1 = ((Switch) node).choice.getValue();
        // Each choice child is wrapped through createNodes, so callers never see raw nodes.
        return FaceSetBase.createNodes(n1);
    }

    public int getPageIndex()
    {
        ensureCreated();
        return ((Switch) node).whichChoice.getValue();
    }

    public void setPages(Described[] pages)
    {
        ensureCreated();
        Node[] n1;
        // Null or empty input is replaced by one empty Shape, so the switch always keeps at least
        // one choice.
        if (pages != null && pages.length != 0)
        {
            n1 = FaceSetBase.unwrapNodes(pages);
        } else
        {
            n1 = new Node[1];
            n1[0] = new Shape();
        }
        ((Switch) node).choice.setValue(n1);
        // The render timer is started so the browser redraws after the switch changes.
        Shout3DBrowser.instance.startRenderTimer();
    }

    public void setPageIndex(int index)
    {
        ensureCreated();
        ((Switch) node).whichChoice.setValue(index);
        Shout3DBrowser.instance.startRenderTimer();
    }
}
