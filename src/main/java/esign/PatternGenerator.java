package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Lays the pieces of a pattern over an area: every repeat of a piece that reaches into the area
 * becomes a cell, cut to the area's outline where the context fills.
 */
public final class PatternGenerator {
    private static final Logger logger = Logger.getLogger(PatternGenerator.class.getName());
    /** Intersection of PolygonRegion.booleanOp. */
    private static final int INTERSECTION = 1;

    /** The view the cells are shown in; none is needed to compute them. */
    public Object view;
    /** Fill settings. */
    public ProjectContext context;
    /** The area to fill, and its bounds. */
    public PolygonRegion area;
    public double minX, minY, maxX, maxY;

    public PatternGenerator(Object view, ProjectContext context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Sets the area that the cells are laid over.
     */
    public final void build(PolygonRegion area) {
        this.area = area;
        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;
        final double[][][] loops = area.toCoordinateArrays();
        for (int i = 0; i < loops[0].length; i++) {
            minX = Math.min(minX, loops[0][i][0]);
            maxX = Math.max(maxX, loops[0][i][0]);
            minY = Math.min(minY, loops[0][i][1]);
            maxY = Math.max(maxY, loops[0][i][1]);
        }
    }

    /**
     * Lays one piece of the pattern over the area.
     *
     * @param pattern the pattern the piece belongs to
     * @param piece the piece, with its size, origin, angle and steps
     * @param item the item laid as this piece (may be null)
     * @param index the number of the piece in the pattern
     * @return the cells, each a PolygonRegion; empty where the steps don't span the plane
     */
    public final ArrayList generateCells(LayoutTemplate pattern, TilePiece piece, InstallableItem item, int index) {
        final ArrayList cells = new ArrayList();
        final Vector2d a = piece.offset1, b = piece.offset2;
        final double det = a.x * b.y - a.y * b.x;
        if (Math.abs(det) < 1e-9) {
            logger.fine("e" + index + " of " + pattern.typeName + ": steps do not span the plane");
            return cells;
        }
        final double[][] shape = outline(piece);
        // widen the area by the piece's reach so that repeats overlapping an edge are kept
        double reach = 0.0;
        for (int i = 0; i < shape.length; i++)
            reach = Math.max(reach, Math.hypot(shape[i][0], shape[i][1]));
        final double[][] corners = { { minX - reach, minY - reach }, { maxX + reach, minY - reach },
            { maxX + reach, maxY + reach }, { minX - reach, maxY + reach } };
        // range of the step counts i, j for which origin + i*a + j*b lies in the widened area
        double iMin = Double.MAX_VALUE, iMax = -Double.MAX_VALUE, jMin = Double.MAX_VALUE, jMax = -Double.MAX_VALUE;
        for (int c = 0; c < 4; c++) {
            final double dx = corners[c][0] - piece.origin.x, dy = corners[c][1] - piece.origin.y;
            final double i = (dx * b.y - dy * b.x) / det, j = (a.x * dy - a.y * dx) / det;
            iMin = Math.min(iMin, i);
            iMax = Math.max(iMax, i);
            jMin = Math.min(jMin, j);
            jMax = Math.max(jMax, j);
        }
        final double cos = Math.cos(piece.angle), sin = Math.sin(piece.angle);
        for (int i = (int) Math.floor(iMin); i <= (int) Math.ceil(iMax); i++) {
            for (int j = (int) Math.floor(jMin); j <= (int) Math.ceil(jMax); j++) {
                final double x = piece.origin.x + i * a.x + j * b.x, y = piece.origin.y + i * a.y + j * b.y;
                final double[][] points = new double[shape.length][2];
                // the piece turns about the vertical axis of the floor (x, z), as PatternFitter turns it
                for (int k = 0; k < shape.length; k++) {
                    points[k][0] = x + shape[k][0] * cos + shape[k][1] * sin;
                    points[k][1] = y - shape[k][0] * sin + shape[k][1] * cos;
                }
                final PolygonRegion tile = PolygonRegion.fromCoordinates(points);
                final PolygonRegion cell = tile == null ? null : PolygonRegion.booleanOp(area, tile, INTERSECTION);
                if (cell != null)
                    cells.add(context != null && !context.filled ? tile : cell);
            }
        }
        return cells;
    }

    /** The piece's outline in its own coordinates. */
    private static double[][] outline(TilePiece piece) {
        if (piece.outline != null) {
            final double[][] xy = piece.outline.getPoints();
            final double[][] points = new double[xy[0].length][2];
            for (int k = 0; k < points.length; k++) {
                points[k][0] = xy[0][k];
                points[k][1] = xy[1][k];
            }
            return points;
        }
        final double l = piece.getLength(), w = piece.getWidth();
        return new double[][] { { 0, 0 }, { l, 0 }, { l, w }, { 0, w } };
    }

    /**
     * Checks that the cells cover the area once: their areas add up to the area's, within 0.5%,
     * so that there is neither a gap nor an overlap.
     */
    public final boolean checkFit(ArrayList[] cells) {
        double sum = 0.0;
        for (int i = 0; i < cells.length; i++)
            for (int j = 0; j < cells[i].size(); j++)
                sum += areaOf((PolygonRegion) cells[i].get(j));
        final double total = areaOf(area);
        return total > 0.0 && Math.abs(sum - total) <= total * 0.005;
    }

    /**
     * Area of a region, its holes taken off.
     */
    public static final double areaOf(PolygonRegion region) {
        double result = 0.0;
        PolygonRegion r = region;
        do {
            final double[][][] loops = r.toCoordinateArrays();
            for (int l = 0; l < loops.length; l++) {
                double twice = 0.0;
                for (int i = 0; i < loops[l].length; i++) {
                    final double[] p = loops[l][i], q = loops[l][(i + 1) % loops[l].length];
                    twice += p[0] * q[1] - q[0] * p[1];
                }
                result += (l == 0 ? 1 : -1) * Math.abs(twice) / 2;
            }
        } while ((r = r.next) != region);
        return result;
    }
}
