/*
 * Per-surface store used as a layout. findNode returns the entry kept for a surface, which
 * ContainerNode reads as a child's constraint before reordering and reapplies afterwards.
 */
package esign;

public interface NodeStore
{

    public abstract Object findNode(DrawingSurface surface);

    public abstract Dimension2 getRange(DrawingSurface surface, int i, int j);

    public abstract Dimension2 getRangeCopy(DrawingSurface surface, int i, int j);

    public abstract void clearAll();

    public abstract void removeNode(DrawingSurface surface);

    public abstract void addNode(DrawingSurface surface);

    public abstract void updateNode(DrawingSurface surface, Object obj);
}
