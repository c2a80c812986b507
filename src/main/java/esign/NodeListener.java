package esign;

/**
 * Listens for node-related events
 */

public interface NodeListener
{
    /**
     * An externally supplied visitor to visit node instances
     *
     * @param node the node to visit
     */
    public void visit(DrawingSurface node);
}
