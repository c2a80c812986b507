package vrml.node;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;

/*
 * Stand-in for the VRML97 script API node (vrml.node.Node) of the Java 3D VRML97 loader, which no
 * registry serves: a node of the loader's scene seen from a script.
 */
public class Node {
    /** The loader's node. */
    public BaseNode impl;

    public Node(BaseNode impl) {
        this.impl = impl;
    }
}
