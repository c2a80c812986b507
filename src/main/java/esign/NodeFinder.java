/*
 * Finds the nearest PointPairFigure by walking up the parents, starting at the source's target.
 */
package esign;

public abstract class NodeFinder {
    public EdgeSource root;

    public NodeFinder(EdgeSource root) {
        this.root = root;
    }

    public final PointPairFigure findContainer(EdgeSource source) {
        DrawingSurface node;
        PointPairFigure result = null;
        node = null;
        // Stops after checking the source's primary node or when the parents run out; returns null
        // if no PointPairFigure was found.
        do {
            if (node == null)
                node = source.getTarget();
            else
                node = node.getParent();
            if (node instanceof PointPairFigure)
                return (PointPairFigure)node;
        } while (node != source.getPrimary() && node != null);
        return result;
    }

}
