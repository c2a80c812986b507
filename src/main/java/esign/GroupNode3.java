package esign;

/**
 * A scene node holding child nodes.
 */
public interface GroupNode3 extends Node2
{
    /**
     * @return the child nodes
     */
    public Described[] getChildren();

    /** Adds the node as the last child. */
    public void addChild(Described child);

    /** Takes the child out of the group. */
    public void removeChild(Described child);
}
