package esign;

/**
 * One edge of a polygon ring as the sweep overlay sees it: item is its lexicographically smaller
 * end, extra the other end, and visited tells whether the ring runs from item to extra. left and
 * right link the edge into the sweep's ordered edge list.
 */
public final class HalfEdge {
    public DoubleLinkNode item;
    public DoubleLinkNode extra;
    public boolean visited;
    public HalfEdge left;
    public HalfEdge right;
}
