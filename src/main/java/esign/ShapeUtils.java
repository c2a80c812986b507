package esign;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.RectangularShape;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Static helpers that convert between AWT shapes, path strings, flat coordinate arrays, Polygon2
 * and PolygonRegion.
 */
public final class ShapeUtils {
    
    /**
     * Formats a BoundsRect as a string 'x, y, w, h'.
     */
    public final static String formatDoubleRect(BoundsRect rect) {
        // Uses Double's default text form, e.g. "1.0, 2.5, 10.0, 4.0", which parseDoubleRect reads
        // back.
        return rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height;
    }
    
    /**
     * Parses a BoundsRect as a string 'x, y, w, h'.
     */
    public final static BoundsRect parseDoubleRect(String value) throws NumberFormatException {
        BoundsRect rect = new BoundsRect();
        // Spaces and commas both act as delimiters and are never returned as tokens, so "1,2,3,4"
        // and "1, 2, 3, 4" parse alike. Tokens after the fourth are ignored.
        StringTokenizer st = new StringTokenizer(value, " ,", false);
        try {
            rect.x = Double.parseDouble(st.nextToken());
            rect.y = Double.parseDouble(st.nextToken());
            rect.width = Double.parseDouble(st.nextToken());
            rect.height = Double.parseDouble(st.nextToken());
            return rect;
        } catch (NoSuchElementException nsee) {
            // Too few tokens is reported as a NumberFormatException carrying the whole input, so
            // callers handle a single exception type.
            throw new NumberFormatException(value);
        }
    }
    
    /**
     * Formats a Rectangle as a string 'x, y, w, h'.
     */
    public final static String formatRectangle(Rectangle rect) {
        return rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height;
    }
    
    /**
     * Parses a Rectangle as a string 'x, y, w, h'.
     */
    public final static Rectangle parseRectangle(String value) throws NumberFormatException {
        Rectangle rect = new Rectangle();
        StringTokenizer st = new StringTokenizer(value, " ,", false);
        try {
            // Integer.parseInt rejects "1.0", so text written by formatDoubleRect does not parse
            // here.
            rect.x = Integer.parseInt(st.nextToken());
            rect.y = Integer.parseInt(st.nextToken());
            rect.width = Integer.parseInt(st.nextToken());
            rect.height = Integer.parseInt(st.nextToken());
            return rect;
        } catch (NoSuchElementException nsee) {
            throw new NumberFormatException(value);
        }
    }
    
    /**
     * Creates a path string from a Shape.
     *
     * @param shape The <code>Shape</code> to convert.
     */
    public final static String shapeToPathString(Shape shape) {
        StringBuffer sb = new StringBuffer("");
        PathIterator pi = shape.getPathIterator(null);
        // Six slots fit the largest segment, a cubic with two control points and an end point.
        double[] segment = new double[6];
        int segtype;
        
        while (!pi.isDone()) {
            // Each letter is followed by its coordinates, each with a trailing space. For example,
            // moveTo(1,2), lineTo(3,4), close gives "M1.0 2.0 L3.0 4.0 Z".
            switch (segtype = pi.currentSegment(segment)) {
                case PathIterator.SEG_CLOSE:
                    sb.append("Z");
                    break;
                case PathIterator.SEG_CUBICTO:
                    sb.append("C");
                    appendCoordinates(sb, segment, 6);
                    break;
                case PathIterator.SEG_LINETO:
                    sb.append("L");
                    appendCoordinates(sb, segment, 2);
                    break;
                case PathIterator.SEG_MOVETO:
                    sb.append("M");
                    appendCoordinates(sb, segment, 2);
                    break;
                case PathIterator.SEG_QUADTO:
                    sb.append("Q");
                    appendCoordinates(sb, segment, 4);
                    break;
                default:
                    // PathIterator defines only the five segment types above, so any other value
                    // is a hard error.
                    throw new Error();
            }
            pi.next();
        }
        
        // trim drops the space left after the last coordinate. A shape with no segments gives "".
        return (sb.length() > 0)? sb.toString().trim() : "";
    }
    
    private static void appendCoordinates(StringBuffer sb, double[] coords, int count) {
        for (int i = 0; i < count; i++) {
            sb.append(coords[i]).append(" ");
        }
    }    
    
    /** Check whether two shapes are equal.
     *
     */
    public final static boolean shapesEqual(Shape s1, Shape s2) {
        if (s1 == s2) return true; // Includes null-null comparison!
        if ((s1 == null) || (s2 == null)) return false; // Fast check
        
        // Compare shapes
        PathIterator pi1 = s1.getPathIterator(null);
        PathIterator pi2 = s2.getPathIterator(null);
        double[] p1 = new double[6];
        double[] p2 = new double[6];
        // Only the coordinates used by each segment type are compared. The other buffer slots can
        // still hold values from earlier segments. The comparison is exact, with no tolerance.
        while (!pi1.isDone() && !pi2.isDone()) {
            int segType;
            if ((segType = pi1.currentSegment(p1)) != pi2.currentSegment(p2)) return false;
            switch(segType) {
                case PathIterator.SEG_CLOSE:
                    break;
                case PathIterator.SEG_CUBICTO:
                    for (int i = 0; i < 6; i++) {
                        if (p1[i] != p2[i]) return false;
                    }
                    break;
                case PathIterator.SEG_LINETO:
                    for (int i = 0; i < 2; i++) {
                        if (p1[i] != p2[i]) return false;
                    }
                    break;
                case PathIterator.SEG_MOVETO:
                    for (int i = 0; i < 2; i++) {
                        if (p1[i] != p2[i]) return false;
                    }
                    break;
                case PathIterator.SEG_QUADTO:
                    for (int i = 0; i < 4; i++) {
                        if (p1[i] != p2[i]) return false;
                    }
                    break;
            }
            pi1.next();
            pi2.next();
        }
        
        // Still coordinates remaining?
        if (!pi1.isDone() || !pi2.isDone()) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Converts a <code>Shape</code> to <code>PolygonRegion</code>.
     * Calls {@link #pathToShape} or in case the <code>Shape</code> is a
     * {@link RectangularShape} {@link PolygonRegion#rectangle}.
     *
     * @param shape The <code>Shape</code>.
     * @return A new <code>PolygonRegion</code>.
     */
    public final static PolygonRegion toPathShape(Shape shape) {
        // Every RectangularShape, ellipses included, is converted from its framing rectangle, not
        // from its outline.
        if (shape instanceof RectangularShape) {
            RectangularShape rs = (RectangularShape)shape;
            return PolygonRegion.rectangle(rs.getX(), rs.getY(), rs.getWidth(), rs.getHeight());
        } else {
            PathIterator pi = shape.getPathIterator(null);
            return pathToShape(pi);
        }
    }
    
    /**
     * Converts a <code>PathIterator</code> to a <code>PolygonRegion</code>.
     * Calls {@link PolygonRegion#insertLoop} to create the actual loops.
     *
     * @param pi The <code>PathIterator</code>.
     * @return A new <code>PolygonRegion</code>.
     */
    public final static PolygonRegion pathToShape(PathIterator pi) {
        int iseg;
        double p[] = new double[6];
        // One-element arrays act as in/out holders, so addPoint and insertLoop can replace the
        // referenced object.
        PolygonRegion[] root = new PolygonRegion[1];
        PolygonShape2[] src = new PolygonShape2[1];
        src[0] = null;
        boolean haveLoops = false;
        
        while (!pi.isDone()) {
            switch (iseg = pi.currentSegment(p)) {
                case PathIterator.SEG_MOVETO:
                    // Only one loop may be open at a time. A second moveTo before close throws.
                    if (src[0] != null) {
                        throw new IllegalStateException("Path is already open");
                    } else {
                        PolygonShape2.addPoint(src, PolygonRegion.toFixed(p[0]), PolygonRegion.toFixed(p[1]));
                    }
                    break;
                case PathIterator.SEG_LINETO:
                    if (src[0] == null) {
                        throw new IllegalStateException("Missing moveTo");
                    } else {
                        PolygonShape2.addPoint(src, PolygonRegion.toFixed(p[0]), PolygonRegion.toFixed(p[1]));
                    }                        
                    break;
                case PathIterator.SEG_QUADTO:
                    // Curves are not flattened here. A curved shape fails unless its iterator
                    // already yields only lines.
                    throw new IllegalStateException("quadTo is not supported");
                case PathIterator.SEG_CUBICTO:
                    throw new IllegalStateException("cubeTo is not supported");
                case PathIterator.SEG_CLOSE:
                    if (src[0] == null) {
                        throw new IllegalStateException("Missing moveTo");
                    } else {
                        // Loops for which simplify() returns false are dropped and never inserted.
                        if (src[0].simplify()) {
                            if (!haveLoops) {
                                // The first loop gets the opposite orientation of the following ones
                                if (!src[0].isClosed()) src[0].reverse();
                                haveLoops = true;
                            } else {
                                if (src[0].isClosed()) src[0].reverse();
                            }
                            PolygonRegion.insertLoop(root, src[0]);
                        }
                    }
                    // Cleared even for a dropped loop, so the next moveTo starts fresh.
                    src[0] = null;
                    break;
                default:
                    throw new Error();
            }
            pi.next();
        }
        // Null when no loop was inserted, e.g. for an empty path. A final loop that is never
        // closed is discarded.
        return root[0];
    }
    
    /**
     * Creates an array containing path coordinates.
     *
     * @return A two dimensional array containing the path coordinates.
     * The outer array contains an array per closed segment, the inner
     * arrays contains the x,y coordinates of each point.
     * @exception IllegalStateException Thrown if there is no or illegal
     * path defined.
     */
    public final static double[][] pathToCoordinates(PathIterator pi) {
        int iseg;
        double p[] = new double[6];
        // Starts with one row of 20 doubles (10 points). Rows grow on demand and are trimmed when
        // their loop ends.
        double[][] dst = new double[1][20];
        boolean haveLoops = false;
        // ipl is the current row, -1 until the first moveTo. ipt is the number of doubles written
        // to that row.
        int ipl = -1;
        int ipt = 0;
        boolean isOpen = false;
        
        while (!pi.isDone()) {
            switch (iseg = pi.currentSegment(p)) {
                case PathIterator.SEG_MOVETO:
                    if (isOpen) {
                        throw new IllegalStateException("Path is already open");
                    } else {
                        isOpen = true;
                        ipt = 0;
                        ipl++;
                        dst = ensureCapacity(dst, ipl, 2, false);
                        System.arraycopy(p, 0, dst[ipl], 0, 2);
                        ipt += 2;
                    }
                    break;
                case PathIterator.SEG_LINETO:
                    if (!isOpen) {
                        throw new IllegalStateException("Missing moveTo");
                    } else {
                        dst = ensureCapacity(dst, ipl, ipt + 2, false);
                        System.arraycopy(p, 0, dst[ipl], ipt, 2);
                        ipt += 2;
                    }                        
                    break;
                case PathIterator.SEG_QUADTO:
                    throw new IllegalStateException("quadTo is not supported");
                case PathIterator.SEG_CUBICTO:
                    throw new IllegalStateException("cubeTo is not supported");
                case PathIterator.SEG_CLOSE:
                    if (!isOpen) {
                        throw new IllegalStateException("Missing moveTo");
                    } else {
                        // Trims the row to exactly ipt doubles, so each row's length is twice its
                        // point count.
                        dst = ensureCapacity(dst, ipl, ipt, true);
                        isOpen = false;
                    }
                    break;
                default:
                    throw new Error();
            }
            pi.next();
        }

        // With no moveTo, row 0 is trimmed to length 0, so an empty path yields one empty row, not
        // an empty array.
        if (ipl == -1) {
            ipl = 0;
        }
        
        // Also trims a last loop that was never closed, keeping its points.
        dst = ensureCapacity(dst, ipl, ipt, true);
        
        return dst;
    }
    
    /**
     * Makes sure row `line` exists and holds `size` doubles. A new row gets 20 slots. Otherwise
     * the row doubles (20 to 40 when size is 22), or, when isEnd, is cut or grown to exactly size.
     */
    private final static double[][] ensureCapacity(double[][] source, int line, int size, boolean isEnd) {
        if (source.length < line + 1) {
            double[][] dst = new double[line + 1][];
            
            for (int i = 0; i < source.length; i++) {
                dst[i] = source[i];
            }
            
            dst[line] = new double[20];
            return dst;
        } else if ((isEnd && (source[line].length != size)) || (source[line].length < size)) {
            double[] dst = new double[(isEnd)? size : source[line].length * 2];
            // Copies no more than the shorter of the old row and the new size.
            System.arraycopy(source[line], 0, dst, 0, (source[line].length < size)? source[line].length : size);
            source[line] = dst;
            return source;
        } else {
            return source;
        }
    }
    
    /**
     * Creates a <code>GeneralPath</code> from coordinates.
     *
     * @param coords The coordinates to extract the polygons from. The
     * outer array contains an array per closed segment, the inner
     * arrays contains the x,y coordinates of each point.
     */
    public final static GeneralPath coordinatesToPath(double[][] coords) {
        GeneralPath path = new GeneralPath();
        for (int k = 0; k < coords.length; k++) {
            double[] src = coords[k];
            int len = src.length;
            // Rows with fewer than two values add nothing. Coordinates are narrowed to float.
            if (len >= 2) {
                int c = 0;
                // Arguments are evaluated left to right, so each c++ pair reads x and then y.
                path.moveTo((float)src[c++], (float)src[c++]);
                while (c < len) {
                    path.lineTo((float)src[c++], (float)src[c++]);
                }
                // Every row becomes a closed subpath, even one with a single point.
                path.closePath();
            }
        }
        return path;
    }
    
    /**
     * Creates a polygon shape from coordinates.
     * @param coords The coordinates to extract the polygons from.
     */
    public final static Polygon2 pointsToPolyline(double[] coords) {
        // Integer division ignores a trailing odd value, e.g. 5 values give 2 points.
        int npoints = coords.length / 2;
        double xpoints[] = new double[npoints];
        double ypoints[] = new double[npoints];
        int src = 0;
        for (int k = 0; k < npoints; k++) {
            xpoints[k] = coords[src++];
            ypoints[k] = coords[src++];
        }
        Polygon2 polygon2 = new Polygon2();
        polygon2.setPoints(xpoints, ypoints);
        return polygon2;
    }
    
    /**
     * Creates a <code>Shape</code> from coordinates, calls
     * {@link #coordinatesToPath} or {@link #pointsToPolyline} based on the
     * value of coords.length.
     *
     * @param coords The coordinates to extract the polygons from. The
     * outer array contains an array per closed segment, the inner
     * arrays contains the x,y coordinates of each point.
     */
    public final static Shape coordinatesToShape(double[][] coords) {
        // A single row becomes a Polygon2 rather than a closed GeneralPath. coords must hold at
        // least one row.
        if (coords.length > 1) {
            return coordinatesToPath(coords);
        } else {
            return pointsToPolyline(coords[0]);
        }
    }    
    
    /* Clones shape geometry.
     *
     * @param shape The geometry to clone.
     * @exception IllegalArgumentException Thrown if the geometry type is not
     * supported.
     */
    public final static Shape cloneShape(Shape shape) {
        // Null maps to null. Only the four shape families below can be cloned, and any other shape
        // throws.
        Shape clonedShape = null;
        if (shape == null) {
            clonedShape = null;
        } else if (shape instanceof RectangularShape) {
            clonedShape = (RectangularShape)((RectangularShape)shape).clone();
        } else if (shape instanceof Polygon2) {
            clonedShape = (Polygon2)((Polygon2)shape).clone();
        } else if (shape instanceof GeneralPath) {
            clonedShape = (GeneralPath)((GeneralPath)shape).clone();
        } else if (shape instanceof AreaShape) {
            clonedShape = (AreaShape)((AreaShape)shape).clone();
        } else {
            throw new IllegalArgumentException("Don't know how to clone " + shape);
        }
        return clonedShape;
    }
}
