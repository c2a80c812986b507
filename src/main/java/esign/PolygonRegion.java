/*
 * Computes union, intersection, difference and exclusive or between two areas, each held as a ring
 * of regions in fixed-point integer coordinates, where every region keeps an outer loop followed
 * by its holes. booleanOp copies both operands with computeBoundary, then computeResult tags each
 * vertex with its operand, runs every edge through a SweepOverlay, reads the crossing rings left
 * in each vertex's layer and group, labels each edge or whole loop as inside or outside the other
 * area, and traces the edges the rule keeps into new loops. Traced loops are released into the
 * result or a pending list, and insertHoles then places each pending loop in the innermost region
 * whose outer loop contains it. Conversions to and from doubles share one scale of 10 to the power
 * decimalDigits.
 */
package esign;

import com.belretra.util.Log;

import java.util.Vector;

/**
 * Area made of ring-linked regions, each an outer loop followed by its holes, on fixed-point
 * coordinates, with boolean operations between areas.
 */
public final class PolygonRegion {
   /**
    * Ring links between the regions of one area; a new region is a ring of one.
    */
   public PolygonRegion next = this, prev = this;
   /**
    * Loop list linked through next: the outer loop first, then its holes.
    */
   public PolygonShape2 loops;

   public static int decimalDigits = 4;
   /**
    * scale and inverseScale are computed once at class initialisation, so assigning decimalDigits
    * later does not change the conversions.
    */
   private static double scale = Math.pow(10, decimalDigits), inverseScale = 1 / scale;
   /**
    * One-element holder that fromCoordinates reuses to pass a single contour to fromContours; it
    * keeps referencing the last array passed.
    */
   private static double[][][] decodebuf = new double[1][][];

   /**
    * Pops each loop off the list and frees its vertices, leaving loops null; only this region is
    * touched, not the rest of the ring.
    */
   public final void releaseLoops() {
      PolygonRegion r = this;
      PolygonShape2 l;
      while ((l = r.loops) != null) {
         r.loops = l.next;
         l.removeAllVertices();
      }
   }

   /**
    * Unlinks every other region from the ring one at a time, freeing its loops, then frees this
    * region's own loops, so this ends as a ring of one with no loops.
    */
   public final void releaseRegions() {
      PolygonRegion r;
      while ((r = this.next) != this) {
         (r.prev.next = r.next).prev = r.prev;
         r.releaseLoops();
      }
      (r = this).releaseLoops();
   }

   /**
    * Builds an independent copy of the whole ring: each region's loops are copied and re-inserted
    * with insertLoop, so holes are reattached to the outer loop that contains them. A region with
    * no loops adds nothing, so the result is null when no region yields one.
    */
   public final PolygonRegion computeBoundary() {
      PolygonRegion[] areas = {null};
      {
         PolygonRegion r = this;
         do {
            PolygonRegion[] area = {null};
            {
               PolygonShape2 l = r.loops;
               while (l != null) {
                  insertLoop(area, l.copy(true));
                  l = l.next;
               }
            }
            addRegion(areas, area[0]);
         } while ((r = r.next) != this);
      }
      return areas[0];
   }

   /**
    * Works on copies, since computeResult relabels and locks the vertices it is given, and frees
    * both copies afterwards. With one operand null, the other's copy is returned only where the
    * rule keeps it unchanged: union and exclusive or keep either side, difference keeps a lone
    * first operand, intersection gives null, and two nulls give null.
    */
   public static final PolygonRegion booleanOp(PolygonRegion r1, PolygonRegion r2, int operation) {
      if (r1 == null && r2 == null) { return null; }
      if (r2 == null) {
         if (r1 == null || operation != 0 && operation != 3 && operation != 2) { return null; }
         else { return r1.computeBoundary(); }
      }
      if (r1 == null) {
         if (operation != 3 && operation != 0) { return null; }
         else { return r2.computeBoundary(); }
      }
      PolygonRegion area1 = null, area2 = null;
      if (r1 != null) {
         if ((area1 = r1.computeBoundary()) == null) { return null; }
      }
      if (r2 != null) {
         if ((area2 = r2.computeBoundary()) == null) {
            // The second copy failed, so the first is freed before returning.
            area1.releaseRegions();
            return null;
         }
      }
      PolygonRegion result = computeResult(area1, area2, operation);

      area1.releaseRegions();
      area2.releaseRegions();
      return result;
   }

   /**
    * Prepares one operand before the sweep: every loop and vertex has its flags reset, each vertex
    * is labelled with its operand through setSelected, and its crossing rings in group and layer
    * are cleared.
    */
   public final void initVertexStates(boolean label) {
      PolygonRegion r = this;
      do {
         PolygonShape2 l = r.loops;
         while (l != null) {
            l.setFlag(255, 2);
            DoubleLinkNode h = l.head;
            do {
               h.updateFlags(255, 5);
               h.setSelected(label);
               h.group = h.layer = null;
            } while ((h = h.next) != l.head);
            l = l.next;
         }
      } while ((r = r.next) != this);
   }

   /**
    * Gives vertex v two crossing nodes, a marked one for its incoming edge prev to v, stored in
    * layer, and an unmarked one for its outgoing edge v to next, stored in group, and appends
    * them, marked first, before list[0] in a ring where next runs forward and link backward. A
    * vertex that already has a layer node is skipped. Example: on an empty list the result is
    * list[0] = n2, with n2.next = n1, n1.next = n2, and the link pointers the other way round.
    */
   public static final void linkCrossing(VertexNode[] list, DoubleLinkNode v) {
      if (v.layer != null) { return; }
      VertexNode n1 = new VertexNode(), n2 = new VertexNode();
      n1.setMarked(true);
      n1.setHidden(false);
      n2.setMarked(false);
      n2.setHidden(false);
      n2.owner = v;
      n1.owner = v;
      if (list[0] == null) {
         n2.link = n2;
         n2.next = n2;
         list[0] = n2;
      }
      else {
         (n2.link = list[0].link).next = n2;
         n2.next = list[0];
         list[0].link = n2;
      }
      (n1.link = n2.link).next = n1;
      n1.next = n2;
      n2.link = n1;
      v.layer = n1;
      v.group = n2;
   }

   /**
    * Stores each loop's vertex count in count, which collectPoints uses to size its Vector.
    */
   public static final void countVertices(PolygonRegion area) {
      PolygonRegion r = area;
      do {
         PolygonShape2 l = r.loops;
         while (l != null) {
            int n = 0;
            DoubleLinkNode h = l.head;
            do {
               ++n;
            } while ((h = h.next) != l.head);
            l.count = n;
            l = l.next;
         }
      } while ((r = r.next) != area);
   }

   /**
    * Both operands must be non-null rings; their vertices are relabelled, swept and locked in
    * place. One HalfEdge is made per edge, and the shared cursor pt lets the second operand's
    * edges follow the first's in the same array.
    */
   public static final PolygonRegion computeResult(PolygonRegion r1, PolygonRegion r2, int operation) {
      PolygonRegion[] result = {null};
      // The first operand's vertices are marked selected and the second's not; the difference
      // matchers use this to tell them apart.
      r1.initVertexStates(true);
      r2.initVertexStates(false);
      // Every loop is closed, so it has as many edges as vertices.
      int n = r1.countEdges() + r2.countEdges();
      HalfEdge[] events = new HalfEdge[n];
      {
         int i = 0;
         while (i < n) {
            events[i] = new HalfEdge();
            ++i;
         }
      }
      int[] pt = {0};
      r1.fillEvents(events, pt);
      r2.fillEvents(events, pt);
      SweepOverlay sw = new SweepOverlay();
      sw.sweep(events, n);
      combine(r1, r2, result, operation);
      countVertices(r1);
      countVertices(r2);
      return result[0];
   }

   public static final void combine(PolygonRegion r1, PolygonRegion r2, PolygonRegion[] result, int operation) {
      r1.labelIntersections();
      r2.labelIntersections();
      labelAgainst(r1, r2);
      labelAgainst(r2, r1);
      PolygonShape2[] loops = {null};
      traceAll(r1, result, loops, operation);
      traceAll(r2, result, loops, operation);
      insertHoles(result, loops);
   }

   /**
    * Lexicographic order, x first and then y; equal points give false. Example: (3,5) against
    * (3,2) gives false, since x ties and 5 is not below 2.
    */
   public final boolean isLessThan(int x1, int y1, int x2, int y2) {
      return x1 < x2 || x1 == x2 && y1 < y2;
   }

   /**
    * Each edge v to v.next becomes one event whose item is the lexicographically smaller endpoint
    * and extra the larger; visited records whether the edge runs from smaller to larger in loop
    * order. Example: v = (3,5), next = (3,2) gives item (3,2), extra (3,5), visited false. pt[0]
    * advances once per edge and carries on from where the previous operand stopped.
    */
   public final void fillEvents(HalfEdge[] events, int[] pt) {
      PolygonRegion r = this;
      do {
         PolygonShape2 l = r.loops;
         while (l != null) {
            DoubleLinkNode v = l.head;
            do {
               HalfEdge e = events[pt[0]];
               ++pt[0];
               e.visited = isLessThan(v.x, v.y, v.next.x, v.next.y);
               if (e.visited) {
                  e.item = v;
                  e.extra = v.next;
               }
               else {
                  e.extra = v;
                  e.item = v.next;
               }
            } while ((v = v.next) != l.head);
            l = l.next;
         }
      } while ((r = r.next) != this);
   }

   public final int countEdges() {
      int n = 0;
      PolygonRegion r = this;
      do {
         PolygonShape2 l = r.loops;
         while (l != null) {
            DoubleLinkNode h = l.head;
            do {
               ++n;
            } while ((h = h.next) != l.head);
            l = l.next;
         }
      } while ((r = r.next) != this);
      return n;
   }

   /**
    * In labelIntersections x and y hold an edge's offset from the shared vertex and locked holds
    * its operand, so neighbours in the sorted list are duplicates when two edges of the same
    * operand run from the vertex to the very same point. A null node, or one with no successor,
    * gives false.
    */
   public static final boolean isDuplicate(VertexNode p) {
      if (p != null && p.next != null) {
         VertexNode pn = p.next;
         if (p.x == pn.x && p.y == pn.y && p.isLocked() == pn.isLocked()) { return true; }
         else { return false; }
      }
      return false;
   }

   /**
    * Edge values are stored on the vertex the edge starts from. A marked node stands for the edge
    * ending at its owner, so owner.prev gets 4 and layer is cleared; an unmarked node stands for
    * the owner's outgoing edge, which gets 4, and group is cleared. labelLoop treats a previous
    * edge of 4 like an unlabelled one and falls back to a point test.
    */
   public static final void removeCrossing(VertexNode p) {
      if (p.isMarked()) {
         p.owner.prev.setPriority(4);
         p.owner.layer = null;
      }
      else {
         p.owner.setPriority(4);
         p.owner.group = null;
      }
   }

   /**
    * For each vertex holding crossing nodes, decides from the ring of edges meeting there whether
    * it is a real crossing. A ring whose start node is hidden was already handled from another
    * vertex, so only the loop is flagged as crossing (type 3). Otherwise each node gets its edge's
    * offset and operand, the ring is opened and sorted, duplicate pairs are removed, and the
    * remaining list is either unlinked or relinked in sorted order.
    */
   public final void labelIntersections() {
      PolygonRegion region = this;
      do {
         PolygonShape2 loop = region.loops;
         while (loop != null) {
            DoubleLinkNode h = loop.head;
            do {
               if (h.layer != null || h.group != null) {
                  VertexNode start;
                  if (h.layer == null) {
                     start = h.group;
                  }
                  else if (h.group == null) {
                     start = h.layer;
                  }
                  else {
                     // The ring holds only this vertex's own two nodes, so no other edge meets
                     // here.
                     if (h.group.next == h.layer && h.group.link == h.layer) {
                        h.layer = h.group = null;
                        // In a do-while, continue jumps to the loop condition, so h still
                        // advances.
                        continue;
                     }
                     start = h.layer;
                  }
                  if (start.isHidden()) {
                     loop.setType(3);
                     continue;
                  }
                  // store the direction of each edge leaving this vertex, relative to it
                  VertexNode q = start;
                  do {
                     DoubleLinkNode p = q.isMarked() ? q.owner.prev : q.owner.next;
                     q.x = p.x - h.x;
                     q.y = p.y - h.y;
                     q.setLocked(q.owner.isSelected());
                  } while ((q = q.next) != start);
                  // q is back at start, so q.link is the last node; clearing its next opens the
                  // ring into a null-terminated list for sortLinked.
                  q.link.next = null;
                  VertexNode[] slice = {q};
                  VertexNode.sortLinked(slice);
                  VertexNode list = slice[0];

                  VertexNode prev;
                  // A throwaway head node lets the first entry be removed like any other; prev
                  // always points at the last kept node.
                  VertexNode p = new VertexNode();
                  p.next = list;
                  prev = p;
                  while ((p = prev.next) != null) {
                     if (!isDuplicate(p)) {
                        prev = p;
                     }
                     else {
                        // Both members of a duplicate pair are dropped together and their edges
                        // set to 4; prev stays put, so the node that now follows it is checked
                        // next.
                        loop.setType(3);
                        removeCrossing(p);
                        removeCrossing(p.next);
                        prev.next = p.next.next;
                        if (p == list) {
                           list = prev.next;
                        }
                     }
                  }
                  if (list != null) {
                     // With two entries left no crossing handling is needed, so their links are
                     // cleared.
                     if (list.next.next == null) {
                        list.clearLink();
                        list.next.clearLink();
                     }
                     else {
                        // Three or more entries form a real junction: every node except the last
                        // is hidden so later vertices sharing this ring skip it, link is rebuilt
                        // to point at each node's predecessor in sorted order, and the list is
                        // closed back into a ring.
                        loop.setType(3);
                        VertexNode q2 = list;
                        while ((p = q2.next) != null) {
                           q2.setHidden(true);
                           p.link = q2;
                           q2 = q2.next;
                        }
                        list.link = q2;
                        q2.next = list;
                     }
                  }
               }
            } while ((h = h.next) != loop.head);
            loop = loop.next;
         }
      } while ((region = region.next) != this);
   }

   /**
    * Equal offsets mean both edges run from the vertex to the same point, so they overlap. Both
    * get 2 when they have the same orientation (same marked flag, both arriving or both leaving)
    * and 3 when one arrives and one leaves; each edge's group node then records the other edge in
    * data, so traceContour locks both when it walks one. Differing offsets return false and change
    * nothing.
    */
   public static final boolean mergeCoincident(VertexNode p1, VertexNode p2) {
      if (p1.x != p2.x || p1.y != p2.y) { return false; }
      int outward;
      DoubleLinkNode h1, h2;
      if (p2.isMarked() == p1.isMarked()) {
         outward = 2;
         if (p2.isMarked()) {
            h1 = p2.owner.prev;
            h2 = p1.owner.prev;
         }
         else {
            h1 = p2.owner;
            h2 = p1.owner;
         }
      }
      else {
         outward = 3;
         if (p2.isMarked()) {
            h1 = p2.owner.prev;
            h2 = p1.owner;
         }
         else {
            h1 = p2.owner;
            h2 = p1.owner.prev;
         }
      }
      h1.setPriority(outward);
      h2.setPriority(outward);
      if (h1.group != null) {
         h1.group.data = h2;
      }
      if (h2.group != null) {
         h2.group.data = h1;
      }
      return true;
   }

   /**
    * Finds the nearest node of the other operand after p1 in the sorted ring (p2, through next)
    * and before it (p3, through link); with none, returns false so labelLoop falls back. Since
    * link runs the ring backwards, finding p2 guarantees a p3. An overlap with either is labelled
    * by mergeCoincident; otherwise the edge gets 0 when p2 is a marked (incoming) edge and p3 an
    * unmarked (outgoing) one, and 1 in every other case.
    */
   public static final boolean tryResolve(DoubleLinkNode h1, VertexNode p1) {
      VertexNode p2 = null, p;
      p = p1.next;
      while (p != p1) {
         if (p.isLocked() != p1.isLocked()) {
            p2 = p;
            break;
         }
         p = p.next;
      }
      if (p2 == null) { return false; }
      VertexNode p3 = null;
      p = p1.link;
      while (p != p1) {
         if (p.isLocked() != p1.isLocked()) {
            p3 = p;
            break;
         }
         p = p.link;
      }
      if (mergeCoincident(p1, p2) || mergeCoincident(p1, p3)) { return true; }
      h1.setPriority(p2.isMarked() && !p3.isMarked() ? 0 : 1);
      return true;
   }

   /**
    * Works forward around the loop so an edge without crossing information can inherit the label
    * of the edge before it. Both h.group and h.next.layer stand for the same edge h to h.next at a
    * crossing, and tryResolve decides from its neighbours there. When the previous edge is itself
    * unlabelled or dropped (5 or 4), the start point is tested against the other area with
    * containsPoint.
    */
   public static final void labelLoop(PolygonShape2 loop, PolygonRegion area) {
      DoubleLinkNode h = loop.head;
      do {
         int pr;
         // 5 marks an unlabelled edge; edges get 0 inside the other area and 1 outside
         if ((pr = h.getPriority()) == 5) {
            VertexNode p = null;
            if (h.group != null) {
               p = h.group;
            }
            else if (h.next.layer != null) {
               p = h.next.layer;
            }
            if (p == null || !tryResolve(h, p)) {
               if ((pr = h.prev.getPriority()) == 5 || pr == 4) {
                  h.setPriority(area.containsPoint(h.x, h.y) ? 0 : 1);
               }
               else {
                  h.setPriority(pr);
               }
            }
         }
         h = h.next;
      } while (h != loop.head);
   }

   /**
    * A crossing loop (type 3) needs per-edge labels; any other loop lies wholly on one side of the
    * other area, so it is flagged 1 when containsLoop finds it inside and 0 otherwise.
    */
   public static final void labelLoopInside(PolygonShape2 loop, PolygonRegion destinationArea) {
      if (loop.getType() == 3) {
         labelLoop(loop, destinationArea);
         return;
      }
      loop.setFlag(3, destinationArea.containsLoop(loop) ? 1 : 0);
   }

   /**
    * Labels every loop of every region in sourceRegion; combine calls it once in each direction.
    */
   public static final void labelAgainst(PolygonRegion sourceRegion, PolygonRegion area) {
      PolygonRegion r = sourceRegion;
      do {
         PolygonShape2 l = r.loops;
         while (l != null) {
            labelLoopInside(l, area);
            l = l.next;
         }
      } while ((r = r.next) != sourceRegion);
   }

   /**
    * At a vertex on a crossing ring, looks for the edge the trace should switch to, starting from
    * the node of the edge just walked: layer when walking forward, group when walking backward. It
    * follows link around the ring, skips nodes at the same offset as the start node, and returns
    * the owner of the first edge the rule accepts, with type[0] set by selectVertex to the new
    * direction. With no match the trace stays on vertex.
    */
   public static final DoubleLinkNode findNextVertex(DoubleLinkNode vertex, int[] type, int rule) {
      VertexNode list;
      if ((list = type[0] == 0 ? vertex.layer : vertex.group) != null) {
         VertexNode p = list.link;
         while (p != list) {
            if (list.x != p.x || list.y != p.y) {
               if (p.isMarked() && selectVertex(rule, p.owner.prev, type) || !p.isMarked() && selectVertex(rule, p.owner, type)) { return p.owner; }
            }
            p = p.link;
         }
      }
      return vertex;
   }

   /**
    * Walks edges from initial, forward when type is 0 and backward when 1, appending each vertex
    * to result[0] and locking the edge about to be walked together with any coincident partner
    * recorded by mergeCoincident. The walk ends when the next edge to walk is already locked; each
    * pass locks a new edge, so it stops within the number of edges.
    */
   public static final void traceContour(DoubleLinkNode initial, PolygonShape2[] result, int rule, int type) {
      DoubleLinkNode vertex = initial, successor = type == 0 ? initial : initial.prev;
      int[] t = {type};
      do {
         PolygonShape2.addPoint(result, vertex.x, vertex.y);
         successor.lock();
         if ((successor.getPriority() == 2 || successor.getPriority() == 3) && successor.group != null && successor.group.data != null) {
            successor.group.data.lock();
         }
         // Steps to the neighbour in the current direction; findNextVertex may then move to
         // another loop and change t[0].
         vertex = findNextVertex(t[0] == 0 ? vertex.next : vertex.prev, t, rule);
      } while (!(successor = t[0] == 0 ? vertex : vertex.prev).isLocked());
   }

   /**
    * A crossing loop (type 3) is scanned for unlocked edges the rule accepts, each starting one
    * contour; a backward start begins at h.next so the first edge walked is still h. Contours that
    * simplify rejects have their vertices freed. A loop wholly on one side is copied when
    * selectLoop accepts it, reversed when it must be walked backward, and released like a traced
    * contour.
    */
   public static final void traceLoop(PolygonShape2 loop, PolygonRegion[] result, PolygonShape2[] pending, int operation) {
      int[] t = {0};

      int type;
      if ((type = loop.getType()) == 3) {
         DoubleLinkNode h = loop.head;
         do {
            if (!h.isLocked() && selectVertex(operation, h, t)) {
               PolygonShape2[] contour = {null};
               traceContour(t[0] == 0 ? h : h.next, contour, operation, t[0]);
               if (contour[0].simplify()) {
                  contour[0].release(result, pending);
               }
               else {
                  contour[0].removeAllVertices();
               }
            }
            h = h.next;
         } while (h != loop.head);
      }
      else if (selectLoop(operation, loop, t)) {
         PolygonShape2 copy = loop.copy(false);
         if (!copy.simplify()) {
            copy.removeAllVertices();
            return;
         }
         if (t[0] == 1) {
            copy.reverse();
         }
         copy.release(result, pending);
      }
   }

   /**
    * Traces every loop of every region, adding to the result and pending list shared by both
    * operands.
    */
   public static final void traceAll(PolygonRegion sourceRegion, PolygonRegion[] result, PolygonShape2[] loops, int operation) {
      PolygonRegion r = sourceRegion;
      do {
         PolygonShape2 l = r.loops;
         while (l != null) {
            traceLoop(l, result, loops, operation);
            l = l.next;
         }
      } while ((r = r.next) != sourceRegion);
   }

   /**
    * An outer loop (isClosed true) replaces the loop list, so it must be added first to an empty
    * region; a hole is appended at the end of the next chain, which must therefore already hold an
    * outer loop.
    */
   public final void addLoop(PolygonShape2 aLoop) {
      if (aLoop.isClosed()) {
         loops = aLoop;
         return;
      }
      PolygonShape2 l = loops;
      while (l.next != null) {
         l = l.next;
      }
      l.next = aLoop;
   }

   /**
    * Appends r at the end of the ring, just before area[0], or makes it the ring when area[0] is
    * null; r's own next and prev are overwritten, so r must be a ring of one. A null r is ignored.
    */
   public static final void addRegion(PolygonRegion[] area, PolygonRegion r) {
      if (r != null) {
         if (area[0] == null) {
            area[0] = r;
         }
         else {
            (r.prev = area[0].prev).next = r;
            r.next = area[0];
            area[0].prev = r;
         }
      }
   }

   /**
    * Adding a hole requires a non-empty ring; false is returned after logging when no outer loop
    * contains it.
    */
   public static final boolean insertLoop(PolygonRegion[] area, PolygonShape2 loop) {
      PolygonRegion r = null;
      if (loop.isClosed()) {
         addRegion(area, r = new PolygonRegion());
      }
      else {
         // a hole goes into the smallest region whose outer loop contains it
         r = null;
         PolygonRegion r2 = area[0];
         do {
            // The candidate is replaced whenever it contains the new region's outer loop: with A
            // containing B containing hole H, order A then B moves the choice from A to B, and
            // order B then A keeps B.
            if (r2.loops.containsPolygon(loop) && (r == null || r.loops.containsPolygon(r2.loops))) {
               r = r2;
            }
         } while ((r2 = r2.next) != area[0]);
         if (r == null) {
            Log.severe("includeLine:found no area for hole");
            return false;
         }
      }
      r.addLoop(loop);
      return true;
   }

   /**
    * True when some region's outer loop contains the point and none of that region's holes does; a
    * point in one region's hole is still found when another region's outer loop contains it.
    */
   public final boolean containsPoint(int x, int y) {
      PolygonRegion r = this;
      do {
         PolygonShape2 l;
         if ((l = r.loops).containsPoint(x, y)) {
            boolean flag = false;
            while ((l = l.next) != null) {
               if (l.containsPoint(x, y)) {
                  flag = true;
                  break;
               }
            }
            if (!flag) { return true; }
         }
      } while ((r = r.next) != this);
      return false;
   }

   /**
    * Applies containsPoint's rule to a whole loop through containsPolygon.
    */
   public final boolean containsLoop(PolygonShape2 p) {
      PolygonRegion r = this;
      do {
         PolygonShape2 l;
         if ((l = r.loops).containsPolygon(p)) {
            boolean flag = false;
            while ((l = l.next) != null) {
               if (l.containsPolygon(p)) {
                  flag = true;
                  break;
               }
            }
            if (!flag) { return true; }
         }
      } while ((r = r.next) != this);
      return false;
   }

   /**
    * Each pending loop is detached before insertLoop because addLoop appends through next, which
    * would otherwise carry the rest of the pending chain along. With no result region the problem
    * is logged and the holes stay in pending.
    */
   public static final void insertHoles(PolygonRegion[] result, PolygonShape2[] pending) {
      if (pending[0] == null) { return; }
      if (result[0] == null) {
         Log.severe("InsertHoles:area is empty, no hole can be created");
         return;
      }
      while (pending[0] != null) {
         PolygonShape2 next = pending[0].next;
         pending[0].next = null;
         insertLoop(result, pending[0]);
         pending[0] = next;
      }
   }

   // rule 0 is union, 1 intersection, 2 difference, 3 exclusive or
   public static final boolean selectVertex(int rule, DoubleLinkNode h, int[] type) {
      // An unknown rule selects nothing.
      boolean flag = false;
      if (rule == 0) {
         flag = matchUnion(h, type);
      }
      else if (rule == 1) {
         flag = matchIntersection(h, type);
      }
      else if (rule == 2) {
         flag = matchDifference(h, type);
      }
      else if (rule == 3) {
         flag = matchReverseDifference(h, type);
      }
      return flag;
   }

   /**
    * Union keeps edges outside the other area (1) and same-orientation coincident edges (2),
    * walked forward.
    */
   public static final boolean matchUnion(DoubleLinkNode h, int[] type) {
      int pr;
      if ((pr = h.getPriority()) == 1 || pr == 2) {
         type[0] = 0;
         return true;
      }
      return false;
   }

   /**
    * Intersection keeps edges inside the other area (0) and same-orientation coincident edges (2),
    * walked forward.
    */
   public static final boolean matchIntersection(DoubleLinkNode h, int[] type) {
      int pr;
      if ((pr = h.getPriority()) == 0 || pr == 2) {
         type[0] = 0;
         return true;
      }
      return false;
   }

   /**
    * The first operand's edges outside the second area (1) are walked forward; the second
    * operand's edges inside the first (0) are walked backward, so they bound the result with
    * reversed orientation. Opposite-orientation coincident edges (3) are kept on either side.
    */
   public static final boolean matchDifference(DoubleLinkNode h, int[] type) {
      int pr = h.getPriority();
      if (h.isSelected()) {
         if (pr == 1 || pr == 3) {
            type[0] = 0;
            return true;
         }
      }
      else if (pr == 0 || pr == 3) {
         type[0] = 1;
         return true;
      }
      return false;
   }

   /**
    * Keeps outside edges forward and inside edges backward for both operands alike; coincident
    * edges (2 and 3) never start a contour.
    */
   public static final boolean matchReverseDifference(DoubleLinkNode h, int[] type) {
      int pr;
      if ((pr = h.getPriority()) == 1) {
         type[0] = 0;
         return true;
      }
      if (pr == 0) {
         type[0] = 1;
         return true;
      }
      return false;
   }

   /**
    * Picks whole-loop matchers by the same rule codes as selectVertex; an unknown rule selects
    * nothing.
    */
   public static final boolean selectLoop(int rule, PolygonShape2 loop, int[] type) {
      boolean flag = false;
      if (rule == 0) {
         flag = matchUnionLoop(loop, type);
      }
      else if (rule == 1) {
         flag = matchIntersectionLoop(loop, type);
      }
      else if (rule == 2) {
         flag = matchDifferenceLoop(loop, type);
      }
      else if (rule == 3) {
         flag = matchReverseDifferenceLoop(loop, type);
      }
      return flag;
   }

   /**
    * Union keeps a loop lying outside the other area, in its own direction.
    */
   public static final boolean matchUnionLoop(PolygonShape2 p, int[] type) {
      int lt;
      if ((lt = p.getType()) == 0) {
         type[0] = 0;
         return true;
      }
      return false;
   }

   /**
    * Intersection keeps a loop lying inside the other area, in its own direction.
    */
   public static final boolean matchIntersectionLoop(PolygonShape2 p, int[] type) {
      int lt;
      if ((lt = p.getType()) == 1) {
         type[0] = 0;
         return true;
      }
      return false;
   }

   /**
    * The operand is read from the head vertex: a first-operand loop is kept when outside, a
    * second-operand loop when inside, and is then reversed.
    */
   public static final boolean matchDifferenceLoop(PolygonShape2 p, int[] type) {
      int lt = p.getType();
      if (p.head.isSelected()) {
         if (lt == 0) {
            type[0] = 0;
            return true;
         }
      }
      else if (lt == 1) {
         type[0] = 1;
         return true;
      }
      return false;
   }

   /**
    * Keeps outside loops as they are and inside loops reversed, from either operand.
    */
   public static final boolean matchReverseDifferenceLoop(PolygonShape2 p, int[] type) {
      int lt;
      if ((lt = p.getType()) == 0) {
         type[0] = 0;
         return true;
      }
      if (lt == 1) {
         type[0] = 1;
         return true;
      }
      return false;
   }

   /**
    * Multiplies by the scale and truncates toward zero: at four digits 1.23456 becomes 12345 and
    * -0.00005 becomes 0; values past the int range saturate at its limits.
    */
   public static final int toFixed(double x) {
      return (int)(x * scale);
   }

   /**
    * At four digits 12345 becomes 1.2345.
    */
   public static final double fromFixed(int x) {
      return x * inverseScale;
   }

   /**
    * Appends the loop's vertices as doubles, walking prev, so they come out in the reverse of the
    * stored next order; the capacity hint relies on count from countVertices.
    */
   public final void collectPoints(PolygonShape2 loop, Vector points) {
      DoubleLinkNode h = loop.head;
      points.ensureCapacity(points.size() + loop.count + 1);
      do {
         points.addElement(new Vector2d(fromFixed(h.x), fromFixed(h.y)));
      } while ((h = h.prev) != loop.head);
   }

   /**
    * Returns one point Vector per region of the ring.
    */
   public final Vector getContours() {
      Vector contours = new Vector();
      PolygonRegion region = this;
      do {
         Vector points = new Vector();
         PolygonShape2 l = region.loops;
         collectPoints(l, points);
         Object point0 = points.elementAt(0);
         // holes are joined to the outer contour through its first point
         while ((l = l.next) != null) {
            // Each hole is bridged in and closed: outer o0..o3 with hole h0..h2 gives o0 o1 o2 o3
            // o0 h0 h1 h2 h0, where t is the index of h0.
            points.addElement(point0);
            int t = points.size();
            collectPoints(l, points);
            points.addElement(points.elementAt(t));
         }
         contours.addElement(points);
      } while ((region = region.next) != this);
      return contours;
   }

   /**
    * Converts only this region, not the rest of the ring: one array per loop, outer first, each
    * point as {x, y}.
    */
   public final double[][][] toCoordinateArrays() {
      PolygonRegion r = this;
      Vector contours = new Vector();
      PolygonShape2 l = r.loops;
      do {
         Vector points = new Vector();
         collectPoints(l, points);
         contours.addElement(points);
      } while ((l = l.next) != null);
      double[][][] result = new double[contours.size()][][];
      {
         int i = 0;
         while (i < contours.size()) {
            Vector points = (Vector)contours.elementAt(i);
            result[i] = new double[points.size()][2];
            {
               int j = 0;
               while (j < points.size()) {
                  Vector2d vector2d = (Vector2d)points.elementAt(j);
                  result[i][j][0] = vector2d.x;
                  result[i][j][1] = vector2d.y;
                  ++j;
               }
            }
            ++i;
         }
      }
      return result;
   }

   public static final PolygonRegion fromCoordinates(double[][] coords) {
      decodebuf[0] = coords;
      return fromContours(decodebuf);
   }

   /**
    * Builds one area from contours of {x, y} pairs. Contours that simplify rejects are skipped;
    * the first kept one is oriented as an outer loop and every later one is made a hole, so at
    * most one region results. If a hole lies in no outer loop the whole result is null.
    */
   public static final PolygonRegion fromContours(double[][][] contours) {
      PolygonRegion[] result = {null};

      PolygonShape2[] pending = {null};

      boolean first = true;
      {
         int i = 0;
         while (i < contours.length) {
            // Cleared so the previous contour's loop is not reused for this one.
            pending[0] = null;
            {
               int j = 0;
               while (j < contours[i].length) {
                  PolygonShape2.addPoint(pending, toFixed(contours[i][j][0]), toFixed(contours[i][j][1]));
                  ++j;
               }
            }
            if (pending[0].simplify()) {
               if (first) {
                  if (!pending[0].isClosed()) {
                     pending[0].reverse();
                  }
                  first = false;
               }
               else if (pending[0].isClosed()) {
                  pending[0].reverse();
               }
               if (!insertLoop(result, pending[0])) {
                  result[0] = null;
                  break;
               }
            }
            ++i;
         }
      }
      return result[0];
   }

   /**
    * Non-positive width or height gives null. At four digits, x 0.5, y 1, width 2, height 3 give
    * x0 5000, x1 25000, y0 10000 and y1 40000, and the loop is reversed where needed so it becomes
    * an outer loop.
    */
   public static final PolygonRegion rectangle(double x, double y, double width, double height) {
      if (width <= 0 || height <= 0) { return null; }
      PolygonRegion[] result = {null};

      PolygonShape2[] pending = {null};

      int x0 = toFixed(x), x1 = toFixed(x + width), y0 = toFixed(y), y1 = toFixed(y + height);
      PolygonShape2.addPoint(pending, x0, y0);
      PolygonShape2.addPoint(pending, x1, y0);
      PolygonShape2.addPoint(pending, x1, y1);
      PolygonShape2.addPoint(pending, x0, y1);
      if (pending[0].simplify()) {
         if (!pending[0].isClosed()) {
            pending[0].reverse();
         }
         if (!insertLoop(result, pending[0])) {
            result[0] = null;
         }
      }
      return result[0];
   }

   /**
    * coordinates[0] holds the x values and coordinates[1] the y values. Each edge i to i+1 is
    * tested against every edge j to j+1 starting two further on, the last one wrapping to vertex
    * 0, by solving for the parameters t and s of the crossing point; only a crossing strictly
    * inside both edges counts, so parallel edges and contact at endpoints are ignored.
    */
   public static final boolean hasSelfIntersection(double[][] coordinates) {
      int numCoords = coordinates[0].length - 1;
      {
         int i = 0;
         while (i < numCoords) {
            {
               int j = i + 2;
               while (j < coordinates[0].length) {
                  double x1 = coordinates[0][i + 1] - coordinates[0][i], x2 = coordinates[0][(j + 1) % coordinates[0].length] - coordinates[0][j];
                  double y1 = coordinates[1][i + 1] - coordinates[1][i], y2 = coordinates[1][(j + 1) % coordinates[0].length] - coordinates[1][j];
                  double c = coordinates[0][j] - coordinates[0][i];
                  double d = coordinates[1][j] - coordinates[1][i];
                  double denominator;
                  // Example: the bow-tie (0,0), (2,2), (0,2), (2,0) gives edges 0 and 2 a
                  // denominator of 8 and t = s = 0.5, so the result is true.
                  if ((denominator = x2 * y1 - x1 * y2) != 0) {
                     double t = (x2 * d - y2 * c) / denominator;
                     double s = (x1 * d - y1 * c) / denominator;
                     if (t > 0 && s > 0 && t < 1 && s < 1) { return true; }
                  }
                  ++j;
               }
            }
            ++i;
         }
      }
      return false;
   }

   /**
    * Tests each loop of this region on its own, not loops against each other or other regions of
    * the ring; points is cleared between loops so each test sees one loop only.
    */
   public final boolean isSelfIntersecting() {
      PolygonRegion r = this;
      Vector points = new Vector();
      PolygonShape2 l = r.loops;
      do {
         collectPoints(l, points);
         double[][] polygon = new double[2][points.size()];
         {
            int i = 0;
            while (i < points.size()) {
               Vector2d point = (Vector2d)points.elementAt(i);
               polygon[0][i] = point.x;
               polygon[1][i] = point.y;
               ++i;
            }
         }
         if (hasSelfIntersection(polygon)) { return true; }
         points.removeAllElements();
      } while ((l = l.next) != null);
      return false;
   }
}
