package com.belretra.eroom.geom;

import esign.PolygonRegion;
import esign.Vector2d;
import esign.PolygonShape2;
import esign.DoubleLinkNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class PathUtilities {
    /**
     * Builds one Path per area in the circular list that starts at area. Each loop becomes a
     * moveTo, lineTos and a closePath. area, its loops and their heads must be non-null.
     */
    public static Path[] fromArea(PolygonRegion area) {
        PolygonRegion current = area;
        ArrayList paths = new ArrayList();
        do {
            // Construct a path out of the loops of the current area
            PolygonShape2 loop = current.loops;
            Path path = new Path();
            do {
                // Construct a path from current loop
                boolean firstPt = true;
                DoubleLinkNode v = loop.head;
                // Vertices are walked through prev, so each loop is emitted in the reverse of its
                // next order.
                do {
                    Vector2d pt = new Vector2d(PolygonRegion.fromFixed(v.x), PolygonRegion.fromFixed(v.y));
                    if (firstPt) {
                        path.moveTo(pt);
                        firstPt = false;
                    } else {
                        path.lineTo(pt);
                    }
                } while ((v = v.prev) != loop.head);
                path.closePath();
            } while ((loop = loop.next) != null);
            paths.add(path);
        } while ((current = current.next) != area);
        return (Path[]) paths.toArray(new Path[paths.size()]);
    }

    public static PolygonRegion toArea(Path path) {
        return toArea(path, null);
    }

    /**
     * Only moveTo, lineTo and close segments are accepted, and quadTo or cubicTo throw. An empty
     * path yields null, and a subpath with no close is never inserted.
     */
    public static PolygonRegion toArea(Path path, Vector unsimplifiedPoints) {
        // If unsimplifiedPoints is non-null, it receives the indices of the
        // path's points that did not survive the simplification.
        PathIterator pathIter = path.getPathIterator();
        Vector2d workPt[] = new Vector2d[3];
        int segment0;
        PolygonShape2 loopStorage[] = new PolygonShape2[1];
        PolygonRegion areaStorage[] = new PolygonRegion[1];
        PathIterator backup = pathIter;
        boolean reversedOnce = false;
        // segmentStart is the path point index of the current loop's moveTo, and segmentIndex is
        // how many points the loop has so far. Close segments add no point, so loops of 4 and 3
        // points get indices 0..3 and 4..6.
        int segmentStart = 0;
        int segmentIndex = 0;

        loopStorage[0] = null;
        while (!pathIter.isDone()) {
            switch (segment0 = pathIter.currentSegment(workPt)) {
                case 0: // moveTo
                    if (loopStorage[0] != null) {
                        throw new IllegalStateException("Path is already open");
                    }
                    PolygonShape2.addPoint(loopStorage, PolygonRegion.toFixed(workPt[0].x), PolygonRegion.toFixed(workPt[0].y));
                    segmentIndex = 1;
                    // Keeps an iterator at this moveTo so the loop's original points can be walked
                    // again when the loop is closed.
                    backup = (PathIterator) pathIter.clone();
                    break;
                case 1: // lineTo
                    if (loopStorage[0] == null) {
                        throw new IllegalStateException("Missing moveTo");
                    }
                    PolygonShape2.addPoint(loopStorage, PolygonRegion.toFixed(workPt[0].x), PolygonRegion.toFixed(workPt[0].y));
                    ++segmentIndex;
                    break;
                case 4: // close
                    if (loopStorage[0] == null) {
                        throw new IllegalStateException("Missing moveTo");
                    }
                    boolean keepLoop = loopStorage[0].simplify();
                    if (keepLoop) {
                        // Find the points that were removed by the simplification
                        if (unsimplifiedPoints != null) {
                            DoubleLinkNode head = loopStorage[0].head;
                            backup.currentSegment(workPt);
                            if ((head.x != PolygonRegion.toFixed(workPt[0].x)) || (head.y != PolygonRegion.toFixed(workPt[0].y))) {
                                loopStorage[0].head = head.next; // Vertex was deleted
                            }
                            // Compare each original segment with the corresponding point in the current loop.
                            // If they do not match, add the vertexIndex to the unsimplifiedPoints vector.
                            DoubleLinkNode current = loopStorage[0].head;
                            // Each original point either matches current or is recorded as
                            // removed. On a match, current moves on unless its next is the head.
                            for (int i = 0; i < segmentIndex; ++i) {
                                if (current.x != PolygonRegion.toFixed(workPt[0].x) ||
                                        current.y != PolygonRegion.toFixed(workPt[0].y)) {
                                    // Vertex was different in unsimplified polygon.  Mark the position.
                                    unsimplifiedPoints.addElement(new Integer(segmentStart + i));
                                } else {
                                    if (loopStorage[0].head != current.next) {
                                        current = current.next; // Vertex matched, move on to the next one
                                    }
                                }
                                // Check next vertex in the original, unsimplified area
                                backup.next();
                                backup.currentSegment(workPt);
                            }
                        }

                        // The mapping above must run before this reverse, because it compares
                        // vertices in next order against the path's points in path order.
                        if (!reversedOnce) {
                            // The first loop and the later loops get opposite orientations
                            if (!loopStorage[0].isClosed()) loopStorage[0].reverse();
                            // Only a kept loop sets reversedOnce, so a loop dropped by simplify
                            // leaves the next kept loop treated as the first.
                            reversedOnce = true;
                        } else {
                            if (loopStorage[0].isClosed()) loopStorage[0].reverse();
                        }
                        keepLoop = PolygonRegion.insertLoop(areaStorage, loopStorage[0]);
                    }

                    if (!keepLoop && unsimplifiedPoints != null) {
                        // If we are throwing the loop out, we need to add its unsimplified points
                        // to the vector for unsimplified points.
                        for (int backSegNo = 0; backSegNo < segmentIndex; ++backSegNo) {
                            Integer srcPointInd = new Integer(segmentStart + backSegNo);
                            // Removing before adding keeps each index listed once, even if the
                            // mapping above already recorded it.
                            unsimplifiedPoints.remove(srcPointInd);
                            unsimplifiedPoints.addElement(srcPointInd);
                            backup.next();
                        }
                    }
                    loopStorage[0] = null;
                    segmentStart += segmentIndex;
                    break;
                case 2: // quadTo
                    throw new IllegalStateException("quadTo is not supported");
                case 3: // cubicTo
                    throw new IllegalStateException("cubeTo is not supported");
                default:
                    throw new Error();
            }
            pathIter.next();
        }
        return areaStorage[0];
    }

    public static Vector getPoints(Path path) {
        Vector points = new Vector();
        getPoints(path, points);
        return points;
    }

    /**
     * dest is cleared first, then receives each segment's end point. Close segments add none.
     */
    public static void getPoints(Path path, Vector dest) {
        dest.clear();
        dest.ensureCapacity(path.getEdgeCount());
        PathIterator iter = path.getPathIterator();
        Vector2d pt[] = new Vector2d[3];
        int segNo;

        while (!iter.isDone()) {
            switch (segNo = iter.currentSegment(pt)) {
                case 0: // moveTo
                    dest.add(pt[0]);
                    break;
                case 1: // lineTo
                    dest.add(pt[0]);
                    break;
                case 2: // quadTo
                    dest.add(pt[1]);
                    break;
                case 3: // cubicTo
                    dest.add(pt[2]);
                    break;
                case 4: // close
                    break;
                default:
                    throw new Error();
            }
            iter.next();
        }
    }

    /**
     * Entry k holds the index of the edge in second equal to edge k of first, or -1. Every segment
     * but a moveTo counts as an edge, closes included, so moveTo, lineTo, lineTo, close give edges
     * 0, 1 and 2.
     */
    public static int[] findCoincidentEdges(Path first, Path second) {
        int[] coincidences = new int[first.getEdgeCount()];

        // Compare each segment in first with segments in second
        PathIterator iter = first.getPathIterator();
        Vector2d firstNext[] = new Vector2d[3];
        Vector2d firstCurrent = null;
        int firstSegmentIndex = -1;

        while (!iter.isDone()) {
            // Loop over first path's segments
            int segNo = iter.currentSegment(firstNext);
            if (segNo != 0) {
                // A moveTo starts no edge
                firstSegmentIndex++;
            }
            if (segNo == 4) {
                // A close is compared as a line without an end point
                Arrays.fill(firstNext, null);
                firstNext[0] = null;
                // With segNo now 1, the switch below takes the lineTo case, which sets the current
                // point to null just as a close would.
                segNo = 1;
            }
            if (firstSegmentIndex != -1 && segNo != 0) {
                if (firstCurrent != null) {
                    // Look for an edge in the second path with the same start and end.
                    coincidences[firstSegmentIndex] =
                            findEdges(second, firstCurrent, segNo, firstNext);
                }
            }
            // Set up for next segment
            switch (segNo) {
                case 0: // moveTo
                    firstCurrent = firstNext[0];
                    break;
                case 1: // lineTo
                    firstCurrent = firstNext[0];
                    break;
                case 2: // quadTo
                    firstCurrent = firstNext[1];
                    break;
                case 3: // cubicTo
                    firstCurrent = firstNext[2];
                    break;
                case 4: // close
                    firstCurrent = null;
                    break;
                default:
                    throw new Error();
            }
            Arrays.fill(firstNext, null);
            iter.next();
        }
        return coincidences;
    }

    /**
     * Returns the index of the first edge in seekIn with the same type, an equal start point, and
     * control and end points equal by Arrays.equals; otherwise -1. Direction counts: an edge run
     * the other way does not match, and a close only matches a close from an equal start.
     */
    public static int findEdges(Path seekIn, Vector2d findStart, int findSegNo, Vector2d findEnd[]) {
        // This method looks for a segment in seekIn having the same
        // start and end point as the end points sent in.
        PathIterator iter = seekIn.getPathIterator();
        Vector2d seekNext[] = new Vector2d[3];
        Vector2d seekCurrent = null;
        int seekSegmentIndex = -1;

        while (!iter.isDone()) {
            int segNo = iter.currentSegment(seekNext);
            if (segNo != 0) {
                // A moveTo starts no edge
                seekSegmentIndex++;
            }
            if (segNo == 4) {
                // A close is compared as a line without an end point
                Arrays.fill(seekNext, null);
                seekNext[0] = null;
                segNo = 1;
            }

            // Found a common edge
            if (segNo == findSegNo && seekCurrent != null &&
                    seekCurrent.equals(findStart) && Arrays.equals(seekNext, findEnd)) {
                return seekSegmentIndex;
            }

            // Set up for next segment
            switch (segNo) {
                case 0: // moveTo
                    seekCurrent = seekNext[0];
                    break;
                case 1: // lineTo
                    seekCurrent = seekNext[0];
                    break;
                case 2: // quadTo
                    seekCurrent = seekNext[1];
                    break;
                case 3: // cubicTo
                    seekCurrent = seekNext[2];
                    break;
                case 4: // close
                    seekCurrent = null;
                    break;
                default:
                    throw new Error();
            }
            Arrays.fill(seekNext, null);
            iter.next();
        }
        return -1;
    }
}
