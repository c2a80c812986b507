/*
 * Builds and edits a geometric path as two parallel growable arrays: one byte code per segment in
 * types (0 move, 1 line, 2 quadratic, 3 cubic, 4 close) and every segment's points packed in order
 * in points, with typeCount and pointCount marking the used prefix. The to-methods append through
 * ensureCapacity, while PathIterator walks the same arrays with a type index and a matching point
 * index, reading or rewriting them in place. Any edit must keep the two counts in step, since each
 * type code owns a fixed run of points. The removal methods and replaceCoord are not synchronized,
 * unlike the to-methods.
 */
package com.belretra.eroom.geom;

import esign.Vector2d;

import java.awt.geom.IllegalPathStateException;

public final class Path
    implements Cloneable
{

    /**
     * One code per segment, valid up to typeCount; slots beyond it may hold leftovers after reset.
     */
    public byte[] types;
    public int pointCount;
    public int typeCount;
    /**
     * Points of all segments back to back, valid up to pointCount; a moveto or lineto owns one, a
     * quad two, a cubic three and a close none.
     */
    public Vector2d[] points;
    /**
     * Only 0 or 1, as setWindingRule enforces.
     */
    public int windingRule;

    /**
     * Winding rule 1 with room for 20 types and 20 points.
     */
    public Path()
    {
        this(1, 20, 20);
    }

    public Path(int i)
    {
        this(i, 20, 20);
    }

    public Path(int i, int j)
    {
        this(i, j, j);
    }

    /**
     * i is the winding rule, j the initial type capacity and k the initial point capacity; a zero
     * capacity still works because ensureCapacity grows by at least the amount requested.
     */
    public Path(int i, int j, int k)
    {
        setWindingRule(i);
        types = new byte[j];
        points = new Vector2d[k];
    }

    /**
     * Grows points for j more entries and types for i more, each by its current length capped at
     * 500 but never by less than the request: 20 point slots holding 19 plus a cubic's 3 gives 22
     * > 20, so the array becomes 40, while a 1000-slot array grows only to 1500. With flag set it
     * rejects an empty path, so every segment other than moveto needs something before it.
     */
    private void ensureCapacity(int i, int j, boolean flag)
    {
        if(flag && typeCount == 0)
            throw new IllegalPathStateException("missing initial moveto in path definition");
        int k = points.length;
        if(pointCount + j > k)
        {
            int i1 = k;
            if(k > 500)
                i1 = 500;
            if(i1 < j)
                i1 = j;
            Vector2d avector2d[] = new Vector2d[k + i1];
            System.arraycopy(((Object) (points)), 0, ((Object) (avector2d)), 0, pointCount);
            points = avector2d;
        }
        int l = types.length;
        if(typeCount + i > l)
        {
            int j1 = l;
            if(l > 500)
                j1 = 500;
            if(j1 < i)
                j1 = i;
            byte abyte0[] = new byte[l + j1];
            System.arraycopy(((Object) (types)), 0, ((Object) (abyte0)), 0, typeCount);
            types = abyte0;
        }
    }

    public final synchronized void moveTo(Vector2d vector2d)
    {
        // A moveto right after another moveto overwrites that point instead of adding a segment,
        // so consecutive moves collapse into one.
        if(typeCount <= 0 || types[typeCount - 1] != 0)
        {
            ensureCapacity(1, 1, false);
            types[typeCount++] = 0;
            points[pointCount++] = vector2d;
        } else
        {
            points[pointCount - 1] = vector2d;
        }
    }

    public final synchronized void lineTo(Vector2d vector2d)
    {
        // Requires only a nonempty path; a line straight after a close is accepted.
        ensureCapacity(1, 1, true);
        types[typeCount++] = 1;
        points[pointCount++] = vector2d;
    }

    public final synchronized void quadTo(Vector2d vector2d, Vector2d vector2d1)
    {
        ensureCapacity(1, 2, true);
        types[typeCount++] = 2;
        points[pointCount++] = vector2d;
        points[pointCount++] = vector2d1;
    }

    public final synchronized void curveTo(Vector2d vector2d, Vector2d vector2d1, Vector2d vector2d2)
    {
        ensureCapacity(1, 3, true);
        types[typeCount++] = 3;
        points[pointCount++] = vector2d;
        points[pointCount++] = vector2d1;
        points[pointCount++] = vector2d2;
    }

    public final synchronized void closePath()
    {
        // A repeated close is ignored; on an empty path ensureCapacity throws.
        if(typeCount == 0 || types[typeCount - 1] != 4)
        {
            ensureCapacity(1, 0, true);
            types[typeCount++] = 4;
        }
    }

    /**
     * Copies every segment from the iterator through the to-methods. With flag set, only the first
     * segment may join: if it is a moveto and this path has a type and at least two points, it
     * becomes a lineTo, skipped when the path is not closed and its last point equals the new
     * start. The flag is then cleared, so later movetos stay moves.
     */
    public final void append(PathIterator pathiterator, boolean flag)
    {
        // Three slots, the most any segment (a cubic) fills.
        Vector2d avector2d[] = new Vector2d[3];
        for(; !pathiterator.isDone(); pathiterator.next())
        {
            switch(pathiterator.currentSegment(avector2d))
            {
            case 0: // '\0'
                if(flag && typeCount >= 1 && pointCount >= 2)
                {
                    if(types[typeCount - 1] == 4 || !points[pointCount - 1].equals(avector2d[0]))
                        lineTo(avector2d[0]);
                } else
                {
                    moveTo(avector2d[0]);
                }
                break;

            case 1: // '\001'
                lineTo(avector2d[0]);
                break;

            case 2: // '\002'
                quadTo(avector2d[0], avector2d[1]);
                break;

            case 3: // '\003'
                curveTo(avector2d[0], avector2d[1], avector2d[2]);
                break;

            case 4: // '\004'
                closePath();
                break;
            }
            flag = false;
        }

    }

    public final synchronized int getWindingRule()
    {
        return windingRule;
    }

    public final void setWindingRule(int i)
    {
        if(i != 0 && i != 1)
        {
            throw new IllegalArgumentException("winding rule must be WIND_EVEN_ODD or WIND_NON_ZERO");
        } else
        {
            windingRule = i;
            return;
        }
    }

    /**
     * Returns the end of the last drawn segment, or null unless there is a type and two points, so
     * a lone moveto gives null. After a close it walks back over that subpath's segments,
     * subtracting their point counts, to reach its opening moveto: for M L L Z with three points,
     * j=2 and j=1 each subtract one, leaving index 0.
     */
    public final synchronized Vector2d getCurrentPoint()
    {
        if(typeCount < 1 || pointCount < 2)
            return null;
        int i = pointCount;
        if(types[typeCount - 1] == 4)
        {
            for(int j = typeCount - 2; j > 0; j--)
            {
                switch(types[j])
                {
                case 0: // '\0'
                    // Setting j to 0 ends the loop once the opening moveto is reached; its point
                    // then sits at i-1.
                    j = 0;
                    break;

                case 1: // '\001'
                    i--;
                    break;

                case 2: // '\002'
                    i -= 2;
                    break;

                case 3: // '\003'
                    i -= 3;
                    break;
                }
            }

        }
        return points[i - 1];
    }

    /**
     * Only the counts drop; the arrays keep their size and old entries until overwritten.
     */
    public final synchronized void reset()
    {
        pointCount = 0;
        typeCount = 0;
    }

    public final PathIterator getPathIterator()
    {
        return new PathIterator(this);
    }

    /**
     * Counts every segment that is not a moveto, closes included.
     */
    public final int getEdgeCount()
    {
        int i = 0;
        for(int j = 0; j < typeCount; j++)
            if(types[j] != 0)
                i++;

        return i;
    }

    /**
     * Matches by reference with ==, not equals, and returns how many slots were replaced.
     */
    public final int replaceCoord(Vector2d vector2d, Vector2d vector2d1)
    {
        int i = 0;
        for(int j = 0; j < pointCount; j++)
            if(points[j] == vector2d)
            {
                points[j] = vector2d1;
                i++;
            }

        return i;
    }

    /**
     * i is the type index and j the index of that segment's first point, as PathIterator tracks
     * them. The last segment simply drops with its points. Otherwise the following segment takes
     * over: it becomes a moveto if the removed one was a moveto, else a lineto, and loses its
     * leading control points so only its endpoint stays. Removing L(p1) before C(c1,c2,p2) gives
     * j1 = (3-1)+1 = 3, deleting p1, c1, c2 and leaving L(p2).
     */
    public final void removeSegment(int i, int j)
    {
        byte byte0 = types[i];
        if(i == typeCount - 1)
        {
            int k = coordCount(byte0);
            removeTypes(i, i + 1);
            removePoints(j, j + k);
            return;
        }
        if(byte0 == 4)
            throw new RuntimeException("Path: don't know how to delete a closed segment");
        byte byte1 = (byte)(byte0 != 0 ? 1 : 0);
        int l;
        // A following close keeps its type and has no points to trim.
        if((l = types[i + 1]) != 4)
            types[i + 1] = byte1;
        int i1 = 0;
        if(l != 4)
            i1 = coordCount(l) - coordCount(byte1);
        int j1 = i1 + coordCount(byte0);
        removeTypes(i, i + 1);
        removePoints(j, j + j1);
    }

    /**
     * Point count per type code; close and any unknown code give 0.
     */
    public final int coordCount(int i)
    {
        int j = 0;
        switch(i)
        {
        case 0: // '\0'
            j = 1;
            break;

        case 1: // '\001'
            j = 1;
            break;

        case 2: // '\002'
            j = 2;
            break;

        case 3: // '\003'
            j = 3;
            break;
        }
        return j;
    }

    /**
     * Shifts types from j onward down to i, then zeroes the freed tail while typeCount shrinks by
     * j-i.
     */
    public final void removeTypes(int i, int j)
    {
        int k = typeCount - j;
        System.arraycopy(((Object) (types)), j, ((Object) (types)), i, k);
        for(int l = typeCount - (j - i); typeCount != l; typeCount--)
            types[typeCount - 1] = 0;

    }

    /**
     * The same shift for points, nulling the freed slots while pointCount shrinks by j-i.
     */
    public final void removePoints(int i, int j)
    {
        int k = pointCount - j;
        System.arraycopy(((Object) (points)), j, ((Object) (points)), i, k);
        for(int l = pointCount - (j - i); pointCount != l; pointCount--)
            points[pointCount - 1] = null;

    }

    /**
     * Copies both arrays, so later edits to either path's arrays don't reach the other, but the
     * Vector2d objects themselves are shared.
     */
    @Override
    public final synchronized Object clone()
    {
        try
        {
            Path path = (Path)super.clone();
            path.types = types.clone();
            path.points = points.clone();
            return path;
        }
        catch(CloneNotSupportedException _ex)
        {
            throw new InternalError();
        }
    }

    /**
     * Writes path data as the letters M, L, Q, C and Z, each followed by its points as x and y
     * separated by spaces; the trailing space is trimmed, and an empty path gives an empty string.
     */
    @Override
    public final String toString()
    {
        StringBuffer stringbuffer = new StringBuffer("");
        PathIterator pathiterator = getPathIterator();
        Vector2d avector2d[] = new Vector2d[3];
        int i = 0;
        while(!pathiterator.isDone()) 
        {
            switch(i = pathiterator.currentSegment(avector2d))
            {
            case 0: // '\0'
                stringbuffer.append("M");
                appendPoint(stringbuffer, avector2d[0]);
                break;

            case 1: // '\001'
                stringbuffer.append("L");
                appendPoint(stringbuffer, avector2d[0]);
                break;

            case 2: // '\002'
                stringbuffer.append("Q");
                appendPoint(stringbuffer, avector2d[0]);
                appendPoint(stringbuffer, avector2d[1]);
                break;

            case 3: // '\003'
                stringbuffer.append("C");
                appendPoint(stringbuffer, avector2d[0]);
                appendPoint(stringbuffer, avector2d[1]);
                appendPoint(stringbuffer, avector2d[2]);
                break;

            case 4: // '\004'
                stringbuffer.append("Z");
                break;

            default:
                // Codes outside 0 to 4 raise an Error.
                throw new Error();
            }
            pathiterator.next();
        }
        if(stringbuffer.length() > 0)
            return stringbuffer.toString().trim();
        else
            return "";
    }

    private static void appendPoint(StringBuffer stringbuffer, Vector2d vector2d)
    {
        stringbuffer.append(vector2d.x);
        stringbuffer.append(" ");
        stringbuffer.append(vector2d.y);
        stringbuffer.append(" ");
    }

}
