/*
 * Reports the headlight flag of the wrapped NavigationInfo node through isAnimated, calling
 * ensureCreated before the node is cast and read.
 */
package esign;

import com.belretra.x3d.NavigationInfo;

import shout3d.core.Node;

public final class HeadlightNavigationInfo
    extends BindableNode
    implements NavigationInfo
{
    public HeadlightNavigationInfo(final Node node)
    {
        super(node);
    }

    public final boolean isAnimated()
    {
        ensureCreated();

        return ((shout3d.core.NavigationInfo)node).headlight.getValue();
    }
}
