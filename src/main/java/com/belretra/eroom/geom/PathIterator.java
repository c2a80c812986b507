/*
 * Walks a Path segment by segment without copying it, keeping typeIndex on the current type code
 * and pointIndex on that segment's first point, and advancing both together through
 * POINTS_PER_SEGMENT. Reads and edits go straight into the path's arrays, and removeSegment steps
 * the cursor back so the next call to next() lands on whichever segment moved into the removed
 * slot.
 */
package com.belretra.eroom.geom;

import esign.Vector2d;

public class PathIterator
    implements Cloneable
{

    public int typeIndex;
    public int pointIndex;
    public Path path;
    /**
     * Points owned by each type code, indexed by the code: move, line, quad, cubic, close.
     */
    public static final int POINTS_PER_SEGMENT[] = {
        1, 1, 2, 3, 0
    };

    public PathIterator(Path path1)
    {
        typeIndex = 0;
        pointIndex = 0;
        path = path1;
    }

    public int getWindingRule()
    {
        return path.windingRule;
    }

    public boolean isDone()
    {
        if(typeIndex >= path.typeCount)
            return true;
        else
            return false;
    }

    public void next()
    {
        // A negative index, left by removing the first segment, restarts at the beginning.
        if(typeIndex >= 0)
        {
            byte byte0 = path.types[typeIndex];
            typeIndex++;
            pointIndex += POINTS_PER_SEGMENT[byte0];
        } else
        {
            typeIndex = 0;
            pointIndex = 0;
        }
    }

    /**
     * Copies the current segment's points into the array, which needs room for three, and returns
     * its type code.
     */
    public int currentSegment(Vector2d avector2d[])
    {
        byte byte0 = path.types[typeIndex];
        int i = POINTS_PER_SEGMENT[byte0];
        for(int j = 0; j < i; j++)
            avector2d[j] = path.points[pointIndex + j];

        return byte0;
    }

    public Vector2d currentSegmentTo()
    {
        Vector2d vector2d = null;
        byte byte0 = path.types[typeIndex];
        int i;
        if((i = POINTS_PER_SEGMENT[byte0]) > 0)
            vector2d = path.points[pointIndex + i - 1];
        return vector2d;
    }

    /**
     * After the deletion the cursor moves to the previous segment's start; at index -1 pointIndex
     * is left as is and next() resets both.
     */
    public void removeSegment()
    {
        path.removeSegment(typeIndex, pointIndex);
        typeIndex = --typeIndex;
        if(typeIndex >= 0)
        {
            byte byte0 = path.types[typeIndex];
            pointIndex = pointIndex - POINTS_PER_SEGMENT[byte0];
        }
    }

    public void replaceSegmentPoints(Vector2d avector2d[])
    {
        byte byte0 = path.types[typeIndex];
        int i = POINTS_PER_SEGMENT[byte0];
        for(int j = 0; j < i; j++)
            path.points[pointIndex + j] = avector2d[j];

    }

    /**
     * Shallow: the copy shares the same Path.
     */
    @Override
    public final Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException _ex)
        {
            throw new InternalError();
        }
    }

}
