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
}
