package com.belretra.eroom.geom;

import esign.Vector2d;

/**
 * Cursor over a Path's points. segmentIndex indexes path.types, and pointIndex is where that
 * segment's points start in path.points. cachedPosition counts the non-close segments before it,
 * or is -1 when not yet known.
 */
public class PathPoint implements Cloneable {
    public Path path;
    public int segmentIndex = 0;
    public int pointIndex = 0;
    public int cachedPosition = -1;

    public PathPoint() {
    }

    public PathPoint(Path path) {
        set(path);
    }

    public PathPoint(PathPoint point) {
        set(point);
    }

    /**
     * Returns the segment's last point, which is its end point. Gives null when the segment
     * carries no points or that point lies past path.pointCount.
     */
    public Vector2d getPoint() {
        int type = path.types[segmentIndex];
        int pointCount = PathIterator.POINTS_PER_SEGMENT[type];
        if (pointCount <= 0 || pointIndex + pointCount - 1 >= path.pointCount) {
            return null;
        }
        return path.points[pointIndex + pointCount - 1];
    }

    public int getPosition() {
        if (cachedPosition == -1) {
            cachedPosition = computePosition();
        }
        return cachedPosition;
    }

    /**
     * Zero-based count of non-close segments up to and including segmentIndex. Types {0,1,4,0,1}
     * at segmentIndex 4 hold 4 non-close segments, so the position is 3.
     */
    public final int computePosition() {
        int position = -1;
        for (int i = 0; i <= segmentIndex; i++) {
            // close segments (type 4) carry no point
            if (path.types[i] != 4) {
                position++;
            }
        }
        return position;
    }

    public void set(Path path) {
        this.path = path;
        first();
    }

    public void set(PathPoint point) {
        segmentIndex = point.segmentIndex;
        pointIndex = point.pointIndex;
        cachedPosition = point.cachedPosition;
        path = point.path;
    }

    /**
     * Steps forward position times from the first point, and gives false when the path runs out
     * first.
     */
    public boolean goTo(int position) {
        boolean ok = first();
        for (int i = 0; i < position && ok; ++i) {
            ok = advance();
        }
        return ok;
    }

    public boolean first() {
        segmentIndex = 0;
        int type = path.types[segmentIndex];
        pointIndex = 0;
        cachedPosition = 0;
        if (type == 4) return advance();
        else return true;
    }

    public boolean firstInSubpath() {
        int type = path.types[segmentIndex];
        // Stops on the subpath's moveTo or on segment 0, and gives true only if a moveTo was
        // reached.
        while (type != 0 && segmentIndex > 0) {
            if (type != 4) --cachedPosition;
            --segmentIndex;
            type = path.types[segmentIndex];
            // pointIndex marks the start of a segment's points, so it drops by the point count of
            // the segment being entered.
            pointIndex -= PathIterator.POINTS_PER_SEGMENT[type];
        }
        return type == 0;
    }

    public boolean last() {
        segmentIndex = path.typeCount - 1;
        int type = path.types[segmentIndex];
        pointIndex = path.pointCount - PathIterator.POINTS_PER_SEGMENT[type];
        boolean ok = true;
        // A trailing close has no point, so the cursor backs onto the last segment that has one.
        if (type == 4) ok = retreat();
        // Jumping to the end skips the stepwise counting, so the position is recounted.
        cachedPosition = computePosition();
        return ok;
    }

    public boolean lastInSubpath() {
        int type = path.types[segmentIndex];
        while (type != 4 && segmentIndex < path.typeCount - 1) {
            ++segmentIndex;
            pointIndex += PathIterator.POINTS_PER_SEGMENT[type];
            ++cachedPosition;
            type = path.types[segmentIndex];
        }
        // The walk may stop on the close itself, so step back onto the subpath's last point.
        if (type == 4) return retreat();
        else return true;
    }

    public boolean next() {
        return advance();
    }

    public boolean nextInSubpath() {
        boolean ok = false;
        int type = path.types[segmentIndex];
        if (type != 4 && segmentIndex < path.typeCount - 1) {
            ++segmentIndex;
            pointIndex += PathIterator.POINTS_PER_SEGMENT[type];
            int nextType = path.types[segmentIndex];
            if (nextType != 4) {
                ok = true;
                ++cachedPosition;
            }
        }
        // With no further point in this subpath, the cursor wraps to the subpath's first point.
        if (!ok) ok = firstInSubpath();
        return !ok;
    }

    public boolean previous() {
        return retreat();
    }

    public boolean previousInSubpath() {
        boolean ok = false;
        int type = path.types[segmentIndex];
        if (type != 0 && segmentIndex > 0) {
            --segmentIndex;
            int nextType = path.types[segmentIndex];
            pointIndex -= PathIterator.POINTS_PER_SEGMENT[nextType];
            if (nextType != 4) {
                ok = true;
                --cachedPosition;
            }
        }
        // With no earlier point in this subpath, the cursor wraps to the subpath's last point.
        if (!ok) ok = lastInSubpath();
        return !ok;
    }

    /**
     * Skips close segments. On false the cursor is left on the last segment reached and the
     * position is not counted.
     */
    private boolean advance() {
        boolean keepGoing = true;
        while (keepGoing && segmentIndex < path.typeCount - 1) {
            int type = path.types[segmentIndex];
            ++segmentIndex;
            pointIndex += PathIterator.POINTS_PER_SEGMENT[type];
            keepGoing = (path.types[segmentIndex] == 4);
        }
        if (!keepGoing) ++cachedPosition;
        return !keepGoing;
    }

    /**
     * Backs up past close segments, and the position drops only when a segment with a point is
     * reached.
     */
    private boolean retreat() {
        boolean keepGoing = true;
        while (keepGoing && segmentIndex > 0) {
            --segmentIndex;
            int type = path.types[segmentIndex];
            pointIndex -= PathIterator.POINTS_PER_SEGMENT[type];
            keepGoing = (type == 4);
        }
        if (!keepGoing) --cachedPosition;
        return !keepGoing;
    }

    @Override
    public synchronized Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof PathPoint)) return false;
        PathPoint point = (PathPoint) obj;
        // cachedPosition is left out of the comparison, since it is derived from segmentIndex.
        return (path.equals(point.path) && (segmentIndex == point.segmentIndex) && (pointIndex == point.pointIndex));
    }
}
