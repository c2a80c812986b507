/*
 * Builds a 5-by-5 node whose handler reports the midpoint of one segment of a connection's path.
 * The segment is chosen by the index fixed at construction. When asked for a part, it produces an
 * ItemNode carrying the same context and change count.
 */
package esign;

/**
 * A bend-point to a Connection
 */
public final class BendpointTool2 extends ChangeListenerNode {
    
    public BendpointTool2() {
        setSize(new Dimension2(5, 5));
    }

    public BendpointTool2(EdgeSource expressionLine, int edgeShape, final int i) {
        setSize(new Dimension2(5, 5));
        context = expressionLine;
        changeCount = edgeShape;
        
        // The anonymous handler captures i in an instance initializer, and measureLabel reads the
        // connection from the inherited source field.
        handler = new PointSource(getShapeModel()) {
            public int index;
            {
                this.index = i;
			}

			// midpoint of the segment starting at index
			public final IntPoint measureLabel() {
                Connection2 conn = source;
                PointPath points = conn.getPathData();
                IntPoint mid = new IntPoint();

                int index1 = IndexWrap.wrapIndex(points, index);
                int index2 = IndexWrap.wrapIndex(points, index+1);
                      
                IntPoint p1 = points.getPoint(index1);
                IntPoint p2 = points.getPoint(index2);
                          
                conn.removeBoundsListener(p1);
                conn.removeBoundsListener(p2);
                          
                // Integer division truncates toward zero, so the midpoint rounds toward p1: x from
                // 3 to 8 gives 5, while x from 8 to 3 gives 6.
                mid.x = (p2.x - p1.x) / 2 + p1.x;
                mid.y = (p2.y - p1.y) / 2 + p1.y;
                return mid;
            }
        };
    }

    public final SubTool createPart() {
        ItemNode item;
        
        (item = new ItemNode(context, changeCount)).value = "create bendpoint";
        item.setDefaultCursor(getCursor());
        
        return item;
    }
}
