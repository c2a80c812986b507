package shout3d.core;

/**
 * Stand-in for the Shout3D engine's scene node (shout3d.core), which no
 * registry serves: a node of the scene graph with its DEF name; its type is
 * its class name.
 */
public class Node {
    private String defName;

    /**
     * @return the DEF name, or null
     */
    public String getDEFName() {
        return defName;
    }

    /**
     * @param name the DEF name
     */
    public void setDEFName(String name) {
        defName = name;
    }

    /**
     * @return the node type, such as "Transform"
     */
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    /**
     * @param type a node type
     * @return whether this node is of that type or of a type derived from it
     */
    public boolean isOfType(String type) {
        for (Class c = getClass(); c != Object.class; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(type)) return true;
        }
        return false;
    }
}
