/*
 * Finds where a set of HalfEdge segments cross by sweeping a vertical line toward larger x, and
 * adds a vertex on each edge at every event point it passes. addEdges queues a start and an end
 * event per edge in a sorted Vector. processEvent keeps the active edges in a sentinel-headed
 * linked list ordered by y, and queues a crossing event for each newly adjacent pair that meets
 * ahead. sweep handles all events sharing an x as one group, then resolveOverlaps makes one span
 * per distinct event y and attaches each edge passing through it via PolygonRegion.linkCrossing.
 * Crossing points are computed in long arithmetic and stored as a rounded integer plus the sign of
 * the rounding error.
 */
package esign;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Sweep-line pass over a set of edges that finds where they cross, using exact
 * integer (rational) arithmetic with no floating-point, and adds vertices to the
 * edges at the points met on each sweep position.
 */
public final class SweepOverlay
{
    // -----------------------------------------------------------------------
    // Inner event queue (sorted Vector of SweepEvent)
    // -----------------------------------------------------------------------

    static final class EventQueue extends Vector
    {
        public final boolean follows(SweepEvent a, SweepEvent b)
        {
            return a.compareTo(b) > 0;
        }

        /**
         * Finds the first event that sorts strictly after e and inserts e before it, so the queue
         * stays ascending; for [x=1, x=3] an event at x=2 lands at index 1. Each insert is linear
         * in the queue size.
         */
        public final void insertSorted(SweepEvent e)
        {
            int pos = size();
            for (int i = 0; i < size(); ++i)
            {
                if (follows((SweepEvent) elementAt(i), e))
                {
                    pos = i;
                    break;
                }
            }
            insertElementAt(e, pos);
        }
    }

    static final class SweepEvent
    {
        public int id;
        public int x;
        public int y;
        /**
         * kind 2 is an edge start, 1 a crossing and 0 an edge end.
         */
        public int kind;
        /**
         * For crossings, num holds the sign of the x rounding error and den that of y; compareTo
         * reads them only for kind 1.
         */
        public int num;
        public int den;
        public HalfEdge edge;
        public HalfEdge edge2;

        /**
         * Orders by x, then the x rounding sign, then y, then the y rounding sign, then kind, then
         * id, so at one point ends precede crossings and crossings precede starts. A crossing
         * rounded up to x=5 has num -1 and sorts before a start at x=5, matching its true x.
         */
        public final int compareTo(SweepEvent o)
        {
            if (x != o.x) return x - o.x;
            int kind0 = kind;
            int kind1 = o.kind;
            int num0, den0;
            if (kind0 == 1)
            {
                num0 = num;
                den0 = den;
            }
            else
            {
                den0 = 0;
                num0 = 0;
            }
            int num1, den1;
            if (kind1 == 1)
            {
                num1 = o.num;
                den1 = o.den;
            }
            else
            {
                den1 = 0;
                num1 = 0;
            }
            if (num0 != num1) return num0 - num1;
            if (y != o.y) return y - o.y;
            if (den0 != den1) return den0 - den1;
            if (kind0 != kind1) return kind0 - kind1;
            return id - o.id;
        }
    }

    public EventQueue events = new EventQueue();

    // -----------------------------------------------------------------------
    // Inner ordered edge list
    // -----------------------------------------------------------------------

    static final class EdgeList
    {
        /**
         * Sentinel of a circular list; walking left from head.left visits the active edges from
         * lowest to highest y and ends back at head.
         */
        public HalfEdge head = new HalfEdge();

        {
            head.left = head.right = head;
            // The sentinel carries no endpoints, which is why addCrossing refuses it before any
            // geometry is read.
            head.extra = null;
            head.item = null;
        }

        public final HalfEdge first()
        {
            return head.left;
        }

        /**
         * Links h on pos's right, so in the leftward walk h comes just before pos.
         */
        public final void insertAfter(HalfEdge pos, HalfEdge h)
        {
            h.right = pos.right;
            h.right.left = h;
            h.left = pos;
            pos.right = h;
        }

        public final void remove(HalfEdge h)
        {
            // Only relinks the neighbours around h; h's own left and right are left as they were.
            if (h != null && h.left != null && h.right != null)
            {
                h.left.right = h.right;
                h.right.left = h.left;
            }
        }
    }

    public EdgeList edges = new EdgeList();

    public int nextId;

    public final void insertEdge(HalfEdge h)
    {
        HalfEdge pos = edges.first();
        // Walks upward past every edge that h starts above, so h lands just below the first edge
        // it is not above, or on top when pos reaches head.
        while (pos != edges.head && isAbove(h, pos))
        {
            pos = pos.left;
        }
        edges.insertAfter(pos, h);
    }

    public final void addEdges(HalfEdge[] hs, int size)
    {
        for (int i = 0; i < size; ++i)
        {
            // item is queued as the start and extra as the end, so the sweep treats item as the
            // left endpoint.
            HalfEdge h = hs[i];
            SweepEvent start = new SweepEvent();
            SweepEvent end   = new SweepEvent();
            start.kind = 2;
            end.kind   = 0;
            start.x = h.item.x;
            start.y = h.item.y;
            end.x   = h.extra.x;
            end.y   = h.extra.y;
            // Consecutive ids make every event distinct for compareTo's final tie-break.
            start.id = nextId++;
            end.id   = nextId++;
            end.edge = h;
            start.edge = h;
            events.insertSorted(start);
            events.insertSorted(end);
        }
    }

    public final void addCrossing(HalfEdge a, HalfEdge b)
    {
        // a is taken as the lower edge and b as the upper one at the current sweep position.
        if (b == a || b == edges.head || a == edges.head) return;
        int[] x1Int  = new int[1], y1Int  = new int[1];
        int[] x1Frac = new int[1], y1Frac = new int[1];
        // Queued only when the segments meet strictly between their endpoints in (x, y) order; the
        // same crossing is not checked for an earlier copy.
        if (intersectsSegments(a, b, x1Int, x1Frac, y1Int, y1Frac))
        {
            SweepEvent e = new SweepEvent();
            e.kind  = 1;
            e.x     = x1Int[0];
            e.num   = x1Frac[0];
            e.y     = y1Int[0];
            e.den   = y1Frac[0];
            e.edge  = a;
            e.edge2 = b;
            e.id    = nextId++;
            events.insertSorted(e);
        }
    }

    public final void processEvent(SweepEvent e)
    {
        HalfEdge b, c;
        switch (e.kind)
        {
            case 2:
                // The new edge is checked against its upper neighbour (left) and its lower one
                // (right), with the lower edge always passed first.
                insertEdge(e.edge);
                addCrossing(e.edge, e.edge.left);
                addCrossing(e.edge.right, e.edge);
                break;
            case 1:
                // Skips a crossing whose pair is no longer adjacent with edge2 directly above
                // edge, as after a repeated event or an earlier swap.
                if (e.edge.left != e.edge2) break;
                b = e.edge2;
                // Swaps the pair by moving edge2 just below edge, then checks each against its new
                // outer neighbour.
                edges.remove(b);
                edges.insertAfter(e.edge, b);
                addCrossing(e.edge2.right, e.edge2);
                addCrossing(e.edge, e.edge.left);
                break;
            case 0:
                // Neighbours are read before removal so the newly adjacent pair can be checked for
                // a crossing.
                c = e.edge.right;
                b = e.edge.left;
                edges.remove(e.edge);
                addCrossing(c, b);
                break;
            default:
                break;
        }
    }

    public final void sweep(HalfEdge[] hs, int size)
    {
        addEdges(hs, size);
        while (!events.isEmpty())
        {
            // Snapshot of edges active before this group runs, from lowest to highest y; edges
            // starting in the group are added later from their start events.
            Vector active = new Vector(32);
            for (HalfEdge h = edges.first(); h != edges.head; h = h.left)
            {
                active.addElement(h);
            }
            SweepEvent e = (SweepEvent) events.elementAt(0);
            events.removeElementAt(0);
            Vector group = new Vector(8);
            group.addElement(e);
            processEvent(e);
            // Groups by integer x only, so crossings rounded to this x, including ones queued
            // while the group runs, join it.
            while (!events.isEmpty() && ((SweepEvent) events.elementAt(0)).x == e.x)
            {
                e = (SweepEvent) events.elementAt(0);
                events.removeElementAt(0);
                group.addElement(e);
                processEvent(e);
            }
            resolveOverlaps(group, active);
        }
    }

    // -----------------------------------------------------------------------
    // Inner span list
    // -----------------------------------------------------------------------

    static final class Span
    {
        public int y;
        public VertexNode chain;

        public final boolean isAtMost(Span o)
        {
            return y <= o.y;
        }

        public final boolean sameY(Span o)
        {
            return y == o.y;
        }
    }

    static final class SpanList extends Vector
    {
        public final void sortSpans()
        {
            // Bubble sort into ascending y; equal values are swapped too, which removeDuplicates
            // does not mind.
            for (int i = size() - 2; i >= 0; --i)
            {
                for (int j = 0; j <= i; ++j)
                {
                    Span cur = (Span) elementAt(j);
                    Span next = (Span) elementAt(j + 1);
                    if (next.isAtMost(cur))
                    {
                        setElementAt(cur, j + 1);
                        setElementAt(next, j);
                    }
                }
            }
        }

        /**
         * Needs sorted input and keeps the first of each run of equal y, so [3, 3, 5] becomes [3,
         * 5].
         */
        public final void removeDuplicates()
        {
            int i = 0;
            while (i < size() - 1)
            {
                Span cur = spanAt(i);
                Span next = spanAt(i + 1);
                if (next.sameY(cur))
                {
                    removeElementAt(i + 1);
                    continue;
                }
                ++i;
            }
        }

        public final Span spanAt(int i)
        {
            return (Span) elementAt(i);
        }
    }

    /**
     * Reuses an endpoint lying at (x, s.y); otherwise creates a vertex there with the start's
     * flags, inserted before extra, or before extra.prev when visited is set.
     */
    public final void attachSpan(HalfEdge h, Span s, int x)
    {
        DoubleLinkNode v;
        int y = s.y;
        if (h.item.x == x && h.item.y == y)
        {
            v = h.item;
        }
        else if (h.extra.x == x && h.extra.y == y)
        {
            v = h.extra;
        }
        else
        {
            DoubleLinkNode pred = h.visited ? h.extra.prev : h.extra;
            v = new DoubleLinkNode();
            v.flags = h.item.flags;
            v.x = x;
            v.y = y;
            v.insertBefore(pred);
        }
        // The one-element array lets linkCrossing replace the chain head, which is written back to
        // the span.
        VertexNode[] ach = { s.chain };
        PolygonRegion.linkCrossing(ach, v);
        s.chain = ach[0];
    }

    public final void collectSpans(SpanList spans, HalfEdge h, int x)
    {
        int[] lo = new int[1], hi = new int[1];
        // lo is where the edge enters column x and hi where it leaves, so ymin greater than ymax
        // means the edge falls across x.
        computeRange(h, x, lo, hi);
        int ymin = lo[0], ymax = hi[0];
        int i;
        // The scans assume at least one span, which the non-empty group always gives.
        if (ymin > ymax)
        {
            i = spans.size();
            do
            {
                if (spans.spanAt(i - 1).y <= ymin)
                {
                    while (spans.spanAt(i - 1).y >= ymax && spans.spanAt(i - 1).y <= ymin)
                    {
                        attachSpan(h, spans.spanAt(i - 1), x);
                        if (--i == 0) return;
                    }
                    return;
                }
            }
            while (--i != 0);
        }
        else if (ymin < ymax)
        {
            // Scans up from the bottom span to the first at or above ymin, then attaches spans
            // while they stay at or below ymax.
            i = 0;
            do
            {
                if (spans.spanAt(i).y >= ymin)
                {
                    while (spans.spanAt(i).y >= ymin && spans.spanAt(i).y <= ymax)
                    {
                        attachSpan(h, spans.spanAt(i), x);
                        if (++i == spans.size()) return;
                    }
                    return;
                }
            }
            while (++i != spans.size());
        }
        else
        {
            // Entry and exit round to the same y, so only a span with exactly that y is attached.
            i = 0;
            do
            {
                if (spans.spanAt(i).y >= ymin)
                {
                    if (spans.spanAt(i).y == ymin)
                    {
                        attachSpan(h, spans.spanAt(i), x);
                    }
                    return;
                }
            }
            while (++i != spans.size());
        }
    }

    public final void resolveOverlaps(Vector group, Vector active)
    {
        SpanList spans = new SpanList();
        Enumeration it = group.elements();
        while (it.hasMoreElements())
        {
            SweepEvent e = (SweepEvent) it.nextElement();
            Span s = new Span();
            s.y = e.y;
            s.chain = null;
            spans.addElement(s);
        }
        spans.sortSpans();
        spans.removeDuplicates();
        // Every event in the group shares this x.
        int x = ((SweepEvent) group.elementAt(0)).x;
        Enumeration ae = active.elements();
        while (ae.hasMoreElements())
        {
            HalfEdge h = (HalfEdge) ae.nextElement();
            collectSpans(spans, h, x);
        }
        Enumeration ej = group.elements();
        while (ej.hasMoreElements())
        {
            SweepEvent e = (SweepEvent) ej.nextElement();
            // Edges starting at x were not in the snapshot, so they are attached here.
            if (e.kind == 2)
            {
                collectSpans(spans, e.edge, x);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Exact intersection math
    // -----------------------------------------------------------------------

    public final boolean isCounterClockwise(HalfEdge a, HalfEdge b)
    {
        // Products are taken in long; a positive result means a's slope exceeds b's when both run
        // toward larger x.
        long cross = (long)(a.extra.y - a.item.y) * (b.extra.x - b.item.x)
                   - (long)(a.extra.x - a.item.x) * (b.extra.y - b.item.y);
        return cross > 0;
    }

    public final boolean isAbove(HalfEdge a, HalfEdge b)
    {
        int bx0 = b.item.x;
        long dx = b.extra.x - bx0;
        if (dx > 0)
        {
            // For b with positive x extent, diff is dx times a's start y minus b's y at a's start
            // x, so its sign gives the side without dividing. For b from (0,0) to (4,2) and a
            // starting at (2,3), od=4 and diff=12-4=8, so a is above.
            long od = dx * b.item.y + (long)(b.extra.y - b.item.y) * (a.item.x - bx0);
            long diff = dx * a.item.y - od;
            if (diff > 0) return true;
            if (diff < 0) return false;
            // When a starts on b's line, a counts as above if it rises more steeply.
            return isCounterClockwise(a, b);
        }
        // For b with no positive x extent, a is above when it starts at or above b's end.
        return a.item.y >= b.extra.y;
    }

    // Divides num by den, rounding to the nearest integer; rem receives the
    // sign of the exact value minus the quotient.
    public final void splitQuotient(long num, long den, int[] quot, int[] rem)
    {
        // Java's remainder keeps num's sign and den is taken as positive; halves round toward
        // positive infinity. For 7/2, r=1 and 2r>=2 give 4 with rem -1; for -7/2, r=-1 and -2r is
        // not above 2, giving -3 with rem -1.
        long r = num % den;
        if (num >= 0)
        {
            if (2 * r >= den)
            {
                quot[0] = (int)(num / den) + 1;
                rem[0] = -1;
                return;
            }
            quot[0] = (int)(num / den) + 0;
            rem[0] = r == 0 ? 0 : 1;
            return;
        }
        if (-2 * r > den)
        {
            quot[0] = (int)(num / den) - 1;
            rem[0] = 1;
            return;
        }
        quot[0] = (int)(num / den) + 0;
        rem[0] = r == 0 ? 0 : -1;
    }

    /**
     * Compares num/den with scale without dividing, which holds for positive den.
     */
    public final int compareScaled(long num, long den, int scale)
    {
        long real = den * scale;
        if (num < real) return -1;
        if (num > real) return 1;
        return 0;
    }

    /**
     * True when the point (nx/dx, ny/dy) comes strictly before (x, y), comparing x first and then
     * y.
     */
    public final boolean isWithinBelow(long nx, long dx, long ny, long dy, int x, int y)
    {
        int sx = compareScaled(nx, dx, x);
        if (sx > 0) return false;
        if (sx < 0) return true;
        return compareScaled(ny, dy, y) < 0;
    }

    /**
     * True when the point comes strictly after (x, y), the mirror of isWithinBelow.
     */
    public final boolean isWithinAbove(long nx, long dx, long ny, long dy, int x, int y)
    {
        int sx = compareScaled(nx, dx, x);
        if (sx > 0) return true;
        if (sx < 0) return false;
        return compareScaled(ny, dy, y) > 0;
    }

    public final boolean solveIntersection(int ax, int ay, int bx, int by,
                                           int cx, int cy, int dx, int dy,
                                           long[] nx, long[] dx1, long[] ny, long[] dy1)
    {
        // Solves the lines through a-b and c-d; the point is a minus cpc/disc times (a-b), with
        // the sign of disc folded into the numerators so dx1 and dy1 stay positive.
        long adx = cx - dx, ady = cy - dy;
        long cpc = adx * (cy - ay) - ady * (cx - ax);
        int abdx = ax - bx, abdy = ay - by;
        long disc = ady * abdx - adx * abdy;
        if (disc > 0)
        {
            dy1[0] = disc;
            dx1[0] = disc;
            nx[0] = disc * ax - cpc * abdx;
            ny[0] = disc * ay - cpc * abdy;
        }
        else
        {
            disc = -disc;
            dy1[0] = disc;
            dx1[0] = disc;
            nx[0] = disc * ax + cpc * abdx;
            ny[0] = disc * ay + cpc * abdy;
        }
        // Accepted only if the point lies strictly after a and c and strictly before b and d in
        // (x, y) order, so touching at an endpoint is not a crossing.
        return isWithinBelow(nx[0], dx1[0], ny[0], dy1[0], bx, by)
            && isWithinBelow(nx[0], dx1[0], ny[0], dy1[0], dx, dy)
            && isWithinAbove(nx[0], dx1[0], ny[0], dy1[0], ax, ay)
            && isWithinAbove(nx[0], dx1[0], ny[0], dy1[0], cx, cy);
    }

    public final boolean intersectsSegments(HalfEdge a, HalfEdge b,
                                            int[] x1, int[] x2, int[] y1, int[] y2)
    {
        // Only a lower edge that rises faster than the upper one can meet it ahead.
        if (!isCounterClockwise(a, b)) return false;
        long[] nx = new long[1], dx = new long[1];
        long[] ny = new long[1], dy = new long[1];
        if (!solveIntersection(a.item.x, a.item.y, a.extra.x, a.extra.y,
                               b.item.x, b.item.y, b.extra.x, b.extra.y,
                               nx, dx, ny, dy))
            return false;
        // x1 and y1 receive the rounded coordinates and x2 and y2 the rounding signs that
        // SweepEvent stores in num and den.
        splitQuotient(nx[0], dx[0], x1, x2);
        splitQuotient(ny[0], dy[0], y1, y2);
        return true;
    }

    // y of the edge at half of the given x, rounded to the nearest integer
    public final void computeX(HalfEdge h, long x, int[] out)
    {
        int x0 = h.item.x, y0 = h.item.y;
        int x1 = h.extra.x, y1 = h.extra.y;
        // Doubling den keeps the half-step position in integers: for the edge (0,0)-(4,4) and x=3,
        // den=8 and num=12, so 1.5 rounds up to 2.
        long den = (x1 - x0) * 2L;
        long num = den * y0 + (x - 2 * x0) * (y1 - y0);
        splitQuotient(num, den, out, new int[1]);
    }

    public final void computeRange(HalfEdge h, int x, int[] lo, int[] hi)
    {
        // lo is the y at x-0.5, or the start y when the edge begins at x; hi is the y at x+0.5, or
        // the end y when it ends there. For (0,0)-(4,4) at x=2 this gives lo=2 and hi=3.
        if (h.item.x == x)
            lo[0] = h.item.y;
        else
            computeX(h, x * 2L - 1L, lo);
        if (h.extra.x == x)
            hi[0] = h.extra.y;
        else
            computeX(h, x * 2L + 1L, hi);
    }
}
