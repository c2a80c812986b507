package esign;

/**
 * A node of a 3D scene: its type (such as "Transform" or "Shape") and its name.
 */
public interface Described
{
    /**
     * @return the node type, such as "Transform", "Group", "Switch", "Shape", "IndexedFaceSet"
     */
    public String getDescription();

    /**
     * @return the node's name, or null
     */
    public String getName();
}
