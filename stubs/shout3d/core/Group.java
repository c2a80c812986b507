package shout3d.core;

import java.util.Arrays;
import java.util.Vector;

/**
 * Stand-in for the Shout3D engine's Group node (shout3d.core), which no
 * registry serves: holds its children.
 */
public class Group extends Node {
    public final Field<Node[]> children = new Field<Node[]>("children", new Node[0]);

    /**
     * Adds the nodes not yet among the children at their end.
     * @param nodes the nodes to add
     */
    public void addChildren(Node[] nodes) {
        Vector all = new Vector(Arrays.asList(children.getValue()));
        for (int i = 0; i < nodes.length; i++) {
            if (!all.contains(nodes[i])) all.add(nodes[i]);
        }
        children.setValue((Node[]) all.toArray(new Node[all.size()]));
    }

    /**
     * Removes the nodes from the children.
     * @param nodes the nodes to remove
     */
    public void removeChildren(Node[] nodes) {
        Vector all = new Vector(Arrays.asList(children.getValue()));
        all.removeAll(Arrays.asList(nodes));
        children.setValue((Node[]) all.toArray(new Node[all.size()]));
    }
}
