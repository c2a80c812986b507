package esign;

import shout3d.core.Appearance;
import shout3d.core.Background;
import shout3d.core.Coordinate;
import shout3d.core.Group;
import shout3d.core.ImageTexture;
import shout3d.core.IndexedFaceSet;
import shout3d.core.Material;
import shout3d.core.NavigationInfo;
import shout3d.core.Node;
import shout3d.core.Shape;
import shout3d.core.Switch;
import shout3d.core.TextureCoordinate;
import shout3d.core.TouchSensor;
import shout3d.core.Transform;
import shout3d.core.Viewpoint;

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

    public final String getName()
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
     * Wraps a node in the wrapper of its type; a type without a wrapper of its own gets a plain one.
     *
     * @return the wrapper, or null for a null node
     */
    public static final Described createNode(Node node)
    {
        if (node == null)
            return null;
        if (node instanceof TouchSensor)
            return new TouchSensorNode(node);
        if (node instanceof Transform)
            return new TransformNode(node);
        if (node instanceof Group)
            return new GroupNode(node);
        if (node instanceof Switch)
            return new SwitchNode(node);
        if (node instanceof Shape)
            return new Shape3DWrapper(node);
        if (node instanceof Appearance)
            return new AppearanceWrapper(node);
        if (node instanceof Material)
            return new Shout3DMaterialWrapper(node);
        if (node instanceof ImageTexture)
            return new ImageTextureNode(node);
        if (node instanceof IndexedFaceSet)
            return new FaceSetNode(node);
        if (node instanceof TextureCoordinate)
            return new TexCoordsImpl(node);
        if (node instanceof Coordinate)
            return new PointCoordinateNode(node);
        if (node instanceof Background)
            return new BackgroundNodeWrapper(node);
        if (node instanceof Viewpoint)
            return new ViewpointNode(node);
        if (node instanceof NavigationInfo)
            return new HeadlightNavigationInfo(node);
        return new FaceSetBase(node);
    }

    /**
     * @return the nodes that the wrappers hold
     */
    public static final Node[] unwrapNodes(Described[] wrappers)
    {
        Node[] nodes = new Node[wrappers.length];
        for (int i = 0; i < wrappers.length; i++)
            nodes[i] = ((FaceSetBase) wrappers[i]).node;
        return nodes;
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
