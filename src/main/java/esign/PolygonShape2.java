package esign;

/**
 * A PolygonShape is a convex or nonconvex polygon with an arbitrary number of
 * vertices.
 */
public final class PolygonShape2 {

    /**
     * Next shape in the list.
     */
    public PolygonShape2 next;

    /**
     * The point list is circular; head is its first node.
     */
    public DoubleLinkNode head;

    /**
     * The number of points in the point list.
     */
    public int count;

    /**
     * Various flags that describe polygon shape characteristics.
     */
    public int flags;

    /**
     * The bounds of the polygon.
     */
    public int minX;

    /**
     * The bounds include every vertex. They start at the first point and are set by the
     * constructor, expandBounds, simplify and copy.
     */
    public int minY;

    public int maxX;

    public int maxY;

    /**
     * This flag indicates that a point list is closed.
     */
    final static int ClosedFlag = 256;

    /**
     * Creates a new PolygonShape with x and y as initial point.
     * 
     * @param x the first point.
     * @param y the first point.
     */
    public PolygonShape2(final int x, final int y) {
        // A lone head forms a one-node ring; every loop here stops when it comes back to head.
        head = new DoubleLinkNode(x, y);
        maxX = minX = x;
        maxY = minY = y;
        count = 1;
    }

    /**
     * Returns true if the polygon contains a closed loop.
     * 
     * @return true if the polygon is closed.
     */
    public final boolean isClosed() {
        // ClosedFlag is bit 256, which keeps it apart from the type bits 0 and 1 used by setType.
        if ((flags & ClosedFlag) == ClosedFlag) {
            return true;
        }
        return false;
    }

    /**
     * Removes all border points from the polygon.
     */
    public final void removeAllVertices() {
        DoubleLinkNode v;
        // Head itself is kept, so the ring ends up with one node.
        while ((v = head.next) != head) {
            v.remove();
        }
        count = 1;
        maxX = minX = head.x;
        maxY = minY = head.y;
    }

    /**
     * Creates a copy of this PolygonShape.
     * 
     * @param insert not used.
     * @return The new PolygonShape2.
     */
    public final PolygonShape2 copy(final boolean insert) {
        // Builds a new ring by walking from head. Afterwards count, flags and bounds are copied
        // over, replacing the values addPoint accumulated.
        PolygonShape2 polygonShape2 = null;
        DoubleLinkNode point = head;
        // The one-slot array lets addPoint create the shape on the first point and hand it back.
        final PolygonShape2[] polygonShape2Parent = new PolygonShape2[1];
        polygonShape2Parent[0] = null;
        do {
            addPoint(polygonShape2Parent, point.x, point.y);
            polygonShape2 = polygonShape2Parent[0];
        } while ((point = point.next) != head);
        polygonShape2.count = count;
        polygonShape2.flags = flags;
        polygonShape2.minX = minX;
        polygonShape2.maxX = maxX;
        polygonShape2.minY = minY;
        polygonShape2.maxY = maxY;
        return polygonShape2;
    }

    /**
     * Adds a point the the given polygon. If <code>list[0] == null</code> a
     * new PolygonShape2 is crated.
     * 
     * @param list append the point to this list.
     * @param x the first coordinate of the point.
     * @param y the second coordinate of the point.
     */
    public final static void addPoint(final PolygonShape2[] list, final int x, final int y) {
        // The list must not be null and must have at least one slot.
        if (list[0] == null) {
            list[0] = new PolygonShape2(x, y);
        } else {
            list[0].addVertex(new DoubleLinkNode(x, y));
        }
    }

    /**
     * Adds a vertex to this polygon.
     * 
     * @param point the node to add to the polygon as last vertex.
     */
    public final void addVertex(final DoubleLinkNode point) {
        // The count and bounds are updated for every added node.
        point.insertBefore(head.prev);
        count++;
        expandBounds(point.x, point.y);
    }

    /**
     * Returns true if the given coordinate lays within the bounds of this
     * polygon. The bounds is the rectangle which contains the polygon.
     * 
     * @param x the first point.
     * @param y the second point.
     * @return true if the given point lays within the bounds.
     */
    public final boolean withinBounds(final int x, final int y) {
        // The comparisons are strict, so a point on the edge of the bounding box counts as
        // outside. With minX = 0, x = 0 gives false.
        return x > minX && y > minY && x < maxX && y < maxY ? true : false;
    }

    /**
     * Returns true if the given point lays within the polygon.
     * 
     * @param x the first coordinate value.
     * @param y the second coordinate value.
     * @return true if the point is within this polygon.
     */
    public final boolean containsPoint(final int x, final int y) {
        // Cheap rejection before the edge walk. It also makes every point on the box edge count as
        // outside.
        if (!withinBounds(x, y)) {
            return false;
        }

        boolean flag = false;
        DoubleLinkNode next = head;
        do {
            final int x1 = next.x;
            final int y1 = next.y;
            final int x2 = next.prev.x;
            final int y2 = next.prev.y;
            // Even-odd crossing test along each edge from a node to its prev. The half-open y
            // range counts a shared vertex only once. The sides are compared by cross products
            // instead of division, and the products are cast to long so coordinate differences
            // cannot overflow int. The second branch handles edges that run the other way.
            if (y1 <= y && y < y2 && (long) (y2 - y1) * (x - x1) < (long) (y - y1) * (x2 - x1)) {
                flag = !flag;
            } else if (y2 <= y && y < y1 && (long) (y2 - y1) * (x - x1) > (long) (y - y1) * (x2 - x1)) {
                flag = !flag;
            }
        } while ((next = next.next) != head);
        return flag;
    }

    /**
     * Returns true if the given bounds would fit in this polygon's bounds.
     * 
     * @param other the polygon whose bounds are tested.
     * @return true if this polygon can contain the given one.
     */
    public final boolean boundsContain(final PolygonShape2 other) {
        // These comparisons are inclusive, unlike withinBounds, so equal bounds pass.
        if (other.minX >= minX && other.minY >= minY && other.maxX <= maxX && other.maxY <= maxY) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether the given polygon is contained in this polygon.
     * 
     * @param other the polygon whose border points are tested.
     * @return true if this polygon contains the given one.
     */
    public final boolean containsPolygon(final PolygonShape2 other) {
        if (!boundsContain(other)) {
            return false;
        }
        DoubleLinkNode vertex = other.head;
        do {
            // Only the vertices of other are tested, not its edges.
            if (!containsPoint(vertex.x, vertex.y)) {
                return false;
            }
        } while ((vertex = vertex.next) != other.head);
        return true;
    }

    /**
     * Expands the polygon bounds including the given point.
     * 
     * @param x the x position of the point to include.
     * @param y the y position of the point to include.
     */
    public final void expandBounds(final int x, final int y) {
        // Each coordinate is checked on its own, so one point can move several bounds at once.
        if (minX > x) {
            minX = x;
        }
        if (minY > y) {
            minY = y;
        }
        if (maxX < x) {
            maxX = x;
        }
        if (maxY < y) {
            maxY = y;
        }
    }

    /**
     * Removes duplicate and collinear vertices, recomputes bounds and count and
     * sets ClosedFlag by the orientation of the polygon.
     * 
     * @return true if the polygon has at least three vertices and a non-zero
     *         area.
     */
    public final boolean simplify() {
        DoubleLinkNode previous;
        DoubleLinkNode current;
        DoubleLinkNode next;
        long l = 0L;
        // Bounds restart at head and are rebuilt in the second pass.
        maxX = minX = head.x;
        maxY = minY = head.y;
        previous = (current = head).prev;
        do {
            // previous == current only when a single node is left. A node equal to its predecessor
            // is removed in the else branch.
            if (previous == current || previous.x != current.x || previous.y != current.y) {
                // A node collinear with its neighbours (zero cross product) is removed. The first
                // check keeps a two-node ring intact.
                if (previous != current.next
                        && (long) (current.x - previous.x) * (current.next.y - current.y) == (long) (current.y - previous.y)
                                * (current.next.x - current.x)) {
                    next = current.next;
                    if (current == head) {
                        // Head moves to its prev so that the loop's stop test still refers to a
                        // node in the ring.
                        head = current.prev;
                    }
                    current.remove();
                    current = next.prev;
                }
            } else {
                next = current.next;
                if (current == head) {
                    head = current.prev;
                }
                current.remove();
                current = next.prev;
            }
            previous = current;
        } while ((current = current.next) != head);
        count = 0;
        previous = (current = head).prev;
        do {
            // Shoelace-style sum of twice the signed area. For the ring (0,0),(1,0),(1,1),(0,1) it
            // is 2, so ClosedFlag is set; the reverse order gives -2 and clears it.
            l += (long) (previous.x - current.x) * (long) (previous.y + current.y);
            expandBounds(current.x, current.y);
            count++;
            previous = current;
        } while ((current = current.next) != head);
        // On failure the flag is left as it was.
        if (count < 3 || l == 0L) {
            return false;
        }
        if (l < 0L) {
            setFlag(ClosedFlag, 0);
        } else {
            setFlag(ClosedFlag, ClosedFlag);
        }
        return true;
    }

    /**
     * Sets the flag val for every flag in mask.
     * 
     * @param mask the flag bits to change.
     * @param val the new values of these bits.
     */
    public final void setFlag(final int mask, final int val) {
        // Example: flags 0b0110, mask 3, val 1 gives 0b0101. Bits outside the mask are kept.
        flags = flags & ~mask | val & mask;
    }

    /**
     * Set point internal type, stored in the two lowest flag bits.
     */
    public final void setType(final int type) {
        // Only values 0 to 3 fit; the mask drops higher bits.
        setFlag(3, type);
    }

    /**
     * Get point type.
     */
    public final int getType() {
        return flags & 3;
    }

    /**
     * Reverse a PathShape list.
     */
    public final void reverse() {
        DoubleLinkNode next;
        DoubleLinkNode current;
        current = head;
        do {
            next = current.next;
            // Swaps the links of every node. Head stays the same node, and ClosedFlag toggles
            // because the orientation flips.
            current.next = current.prev;
            current.prev = next;
            current = next;
        } while (next != head);
        flags ^= ClosedFlag;
    }

    /**
     * Release point list to the PathRegion.
     */
    public final void release(final PolygonRegion[] pathRegions, final PolygonShape2[] polygonCache) {
        // Closed shapes go to the region. Others are pushed onto the cache list, which is linked
        // through next, with polygonCache[0] as its head.
        if (isClosed()) {
            PolygonRegion.insertLoop(pathRegions, this);
        } else {
            next = polygonCache[0];
            polygonCache[0] = this;
        }
    }

    /**
     * Converts the polyline to a String.
     * 
     * @return The text.
     */
    @Override
    public final String toString() {
        // defaultString is used for next so the output does not follow the whole chain.
        String nextGfxLine = null;
        if (next != null) {
            nextGfxLine = next.defaultString();
        }
        return "Line(" + defaultString() + "): next=" + nextGfxLine + ", head=" + head.identityString() + ", Count=" + count
                + ", Flags=" + flags + ", x_min=" + minX + ", y_min" + minY + ", x_max=" + maxX + ", y_max=" + maxY;
    }

    /**
     * Returns the String generated by Object#toString.
     * @return The string.
     */
    public final String defaultString() {
        // Object.toString: the class name and the hash code.
        return super.toString();
    }
}
