package esign;

import shout3d.core.Node;
import shout3d.core.TouchSensor;

/**
 * Wraps one node of the Shout3D scene graph. Two wrappers are equal exactly when they hold the
 * same node.
 */
public class FaceSetBase implements Node2
{
    /** The wrapped node; null for a node of this program's own, such as a light. */
    public Node node;

    public FaceSetBase()
    {
    }

    public FaceSetBase(Node node)
    {
        this.node = node;
    }

    public final String getName2()
    {
        ensureCreated();
        return node.getDEFName();
    }

    public final String getDescription()
    {
        ensureCreated();
        return node.getTypeName();
    }

    /**
     * Throws a NullPointerException naming the wrapper's class when it holds no node.
     */
    public final void ensureCreated()
    {
        if (node == null)
            throw new NullPointerException(getClass().getName() + " node is not initialized!");
    }

    @Override
    public final boolean equals(Object o)
    {
        return o instanceof FaceSetBase && ((FaceSetBase) o).node == node;
    }

    @Override
    public final int hashCode()
    {
        return node == null ? 0 : node.hashCode();
    }

    /**
     * Wraps a node by its type; a type without a wrapper of its own gets a plain one.
     *
     * @return the wrapper, or null for a null node
     */
    public static final Described createNode(Node node)
    {
        if (node == null)
            return null;
        if (node instanceof TouchSensor)
            return new TouchSensorNode(node);
        return new FaceSetBase(node);
    }

    /**
     * Wraps each node; null or empty input gives null.
     */
    public static final Described[] createNodes(Node[] nodes)
    {
        if (nodes == null || nodes.length == 0)
            return null;
        Described[] wrapped = new Described[nodes.length];
        for (int i = 0; i < nodes.length; i++)
            wrapped[i] = createNode(nodes[i]);
        return wrapped;
    }
}
