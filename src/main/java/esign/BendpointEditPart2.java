/*
 * Pairs a bendpoint lookup with a "move bendpoint" sub-tool. The three-argument constructor stores
 * the root and action ID and installs a PointSource that gives back the bendpoint at a fixed index
 * each time measureLabel is called. createPart builds an ItemNode from the same root and ID.
 */
package esign;

public final class BendpointEditPart2 extends ChangeListenerNode {
    public BendpointEditPart2() {
    }

    public BendpointEditPart2(EdgeSource root, int actionID, int bendpointIndex) {
        this.context = root;
        this.changeCount = actionID;
        this.handler = new PointSource(getShapeModel()) {
            public int index;

            {
                // Set in an instance initializer because the anonymous class takes only the shape
                // model as its constructor argument.
                this.index = bendpointIndex;
            }

            @Override
            public final IntPoint measureLabel() {
                PointPath path = this.source.getPathData();
                // The stored index goes through IndexWrap.wrapIndex before the lookup. The point
                // is turned into absolute coordinates before it is returned.
                IntPoint origin = path.getPointInto(IntPoint.ORIGIN, IndexWrap.wrapIndex(path, this.index));
                this.source.removeBoundsListener(origin);
                return origin;
            }
        };
    }

    @Override
    public final SubTool createPart() {
        // Relies on context and changeCount set by the three-argument constructor.
        ItemNode part = new ItemNode(this.context, this.changeCount);
        part.value = "move bendpoint";
        part.setDefaultCursor(getCursor());
        return part;
    }
}
