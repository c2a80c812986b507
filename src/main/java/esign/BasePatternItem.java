package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.util.Vector;

/**
 * The base of the parquet pattern items: one item's pieces laid in a pattern over a floor region.
 * A subclass's generate sets the start (placeAt), turns the region into the pattern's own frame
 * (turn), where it lays its pieces row by row (placeBar), and ends with buildTransform. Each piece
 * is cut at the region's edge; the offcut of a piece is laid at the opposite edge where it is long
 * enough, and what no cut uses is the waste. LayingResult copies the count and the waste of each
 * piece kind.
 * <p>
 * There are four piece kinds (0 and 1 the item laid straight and turned, 2 the inlay of a group),
 * each with its length, laid along x (spacing), and its width, along y (cellSize); a turned piece
 * lies with its length along y.
 */
public abstract class BasePatternItem {
    /** Lengths and start shifts below this count as none. */
    private static final double TOLERANCE = 0.001;
    /** Operation codes of PolygonRegion.booleanOp. */
    private static final int INTERSECTION = 1, DIFFERENCE = 2;
    /** usableBorder of an offcut (ReminderLists): for the left (lower) or the right (upper) edge. */
    private static final int LEFT_EDGE = 2, RIGHT_EDGE = 1;

    /** The 3D browser the pieces are shown in; without one no scene is built. */
    protected X3DBrowser browser;
    /** The item laid. */
    public InstallableItem item;
    /** The floor region; set before each layout, which turns it into the pattern's frame. */
    public PolygonRegion outline;
    /** The region the pieces are cut to, in the pattern's frame, and its bounds. */
    public PolygonRegion drawArea;
    public BoundingBox bounds;
    /** The pattern's start point; from turn on in the pattern's frame. */
    public Vector2d start;
    /** The pattern's angle about the floor's vertical axis, in radians. */
    public double angle;
    /** The turn from the pattern's frame onto the floor. */
    public Matrix4x4 transform = Matrix4x4.identity();
    /** Length (along x) and width (along y) of each piece kind. */
    public double[] spacing = new double[4];
    public double[] cellSize = new double[4];
    /** The name of the laying type. */
    public String title;
    /** The area of the region. */
    public double area;
    /** Per piece kind: the pieces used, the area wasted and the item's id. */
    public int[] quantities = new int[4];
    public double[] waste = new double[4];
    public String[] ids = new String[4];
    /** The pieces laid, in the pattern's frame: their kind is the count, their mode the flags. */
    public Vector shapes = new Vector();
    /** Alternate rows look different (bracing). */
    public boolean alternate;
    /** The pattern starts at a group's inlay and fills the whole width (bracing). */
    public boolean fullWidth;
    /** Rows skipped before the start count twice (bracing). */
    public boolean doubleSpacing;
    /** The pattern is laid as tiles (herringbone). */
    public boolean tiled;
    /** The pattern was laid anew since it was last shown. */
    public boolean dirty;
    /** The looks and labels of a group's inlay pieces (kind 2), and the colour of each kind. */
    public Editor[] groupItems;
    public String[] groupLabels;
    public Color[] colors = new Color[4];
    /** The offcuts of this layout, by kind; those left at its end are added to the waste. */
    private ReminderLists remainders = new ReminderLists(waste);

    /**
     * @param browser the 3D browser, or null
     * @param item the item laid; its length and width (getWidth and getPrice, as the pattern code
     *            reads an item) are those of every piece kind
     */
    public BasePatternItem(X3DBrowser browser, InstallableItem item) {
        this.browser = browser;
        this.item = item;
        if (item != null)
            for (int k = 0; k < 4; k++) {
                spacing[k] = item.getWidth();
                cellSize[k] = item.getPrice();
                ids[k] = item.getName();
            }
    }

    /**
     * Lays the pattern over the region (outline).
     *
     * @param sink shows the progress by rows, or null
     * @return the node holding the pieces, turned by the pattern's angle; null without a browser
     */
    public abstract Transform generate(PropertySink sink);

    /**
     * Sets the inlay pieces of a group (kind 2): their size, looks, labels, id and colour.
     */
    public void layoutBars(double length, double width, Editor[] items, String[] labels,
                           String name, Color color) {
        spacing[2] = length;
        cellSize[2] = width;
        groupItems = items;
        groupLabels = labels;
        ids[2] = name;
        colors[2] = color;
    }

    /**
     * Sets the start point of a new layout, in floor coordinates.
     *
     * @param point the start point; with automatic, its offset from the region's centre (or null)
     * @param automatic whether the start is the region's centre
     * @param period with automatic, the repeat along x by whose half the start moves so that the
     *            pieces at the edges are not narrower than half of it (offsetFor; along y with the
     *            pattern's own repeat); null: the start stays at the centre
     */
    public void placeAt(Vector2d point, boolean automatic, Double period) {
        if (!automatic) {
            start = point == null ? new Vector2d(0, 0) : new Vector2d(point.x, point.y);
        } else {
            BoundingBox box = BoundingBox.fromShapeLoop(outline);
            start = new Vector2d((box.minX + box.maxX) / 2, (box.minY + box.maxY) / 2);
            if (point != null) {
                start.x += point.x;
                start.y += point.y;
            }
            if (period != null) {
                start.x += offsetFor(period, box.width, TOLERANCE);
                start.y += offsetFor(box.height, TOLERANCE);
            }
        }
        quantities = new int[4];
        waste = new double[4];
        shapes = new Vector();
        remainders = new ReminderLists(waste);
    }

    /**
     * The shift of a start on the centre line of a side of the given length, so that the pieces at
     * both ends are at least half a period long: half the period where the piece left at an end,
     * (length / 2) modulo the period, is longer than offset and shorter than half the period.
     */
    public double offsetFor(Double period, double position, double offset) {
        double p = period.doubleValue();
        double rest = (position / 2) % Math.abs(p);
        return rest > offset && rest < Math.abs(p) / 2 ? p / 2 : 0;
    }

    /**
     * The same shift along y, with the length of the straight pieces as the period.
     */
    public double offsetFor(double position, double offset) {
        return offsetFor(new Double(spacing[0]), position, offset);
    }

    /**
     * Turns the region and the start point about the floor's vertical axis, into the pattern's
     * frame, and takes the region's bounds and area.
     */
    public void turn(double turn) {
        outline = clipOutline(outline, turn);
        drawArea = outline;
        bounds = BoundingBox.fromShapeLoop(outline);
        area = PatternGenerator.areaOf(outline);
        double[] p = turned(start.x, start.y, turn);
        start = new Vector2d(p[0], p[1]);
        transform = Matrix4x4.fromRotation(new Vector4f(0, 1, 0, (float) -turn));
    }

    /**
     * A region turned about the floor's vertical axis, as the scene turns a node: x goes to
     * x cos + y sin, y to y cos - x sin.
     */
    public PolygonRegion clipOutline(PolygonRegion region, double turn) {
        PolygonRegion[] result = {null};
        PolygonRegion r = region;
        do {
            double[][][] loops = r.toCoordinateArrays();
            for (int l = 0; l < loops.length; l++)
                for (int i = 0; i < loops[l].length; i++)
                    loops[l][i] = turned(loops[l][i][0], loops[l][i][1], turn);
            PolygonRegion.addRegion(result, PolygonRegion.fromContours(loops));
        } while ((r = r.next) != region);
        return result[0];
    }

    private static double[] turned(double x, double y, double turn) {
        double cos = Math.cos(turn), sin = Math.sin(turn);
        return new double[] {x * cos + y * sin, y * cos - x * sin};
    }

    /**
     * Whether a cell of the pattern lies in the region.
     *
     * @param partly whether a cell that only reaches into the region counts
     * @param single whether the cell holds a single piece; the test is the same
     */
    public boolean isCellVisible(double minX, double minY, double maxX, double maxY, boolean partly,
                                 boolean single) {
        PolygonRegion cell = rectangle(minX, minY, maxX - minX, maxY - minY);
        if (partly)
            return PolygonRegion.booleanOp(cell, drawArea, INTERSECTION) != null;
        return PolygonRegion.booleanOp(cell, drawArea, DIFFERENCE) == null;
    }

    /**
     * Leaves a cell of a group free and gives the step to the next one.
     */
    public double skipCell(double x, double y, boolean turned, int kind) {
        return turned ? cellSize[kind] : spacing[kind];
    }

    /**
     * Lays a piece with its lower left corner at x, y in the pattern's frame. A piece that reaches
     * over the region's edge is cut; the part it needs, from the edge in, comes from an offcut of
     * the same kind for that edge when one is long enough, else from a new piece, whose offcut is
     * kept for the opposite edge. A piece cut at both ends leaves no offcut.
     *
     * @param turned whether the piece lies with its length along y
     * @param kind the piece kind, 0 to 3
     * @param mode the flags of its shape
     * @return status 1 where the piece lies outside the region; else the new pieces it took and
     *         the offcut it left
     */
    public BarRemainder placeBar(double x, double y, boolean turned, int kind, int mode) {
        double length = spacing[kind], width = cellSize[kind];
        double dx = turned ? width : length, dy = turned ? length : width;
        BarRemainder result = new BarRemainder(0, 0, 0, 0, kind, 0);
        PolygonRegion piece = rectangle(x, y, dx, dy), laid = null;
        if (x < bounds.maxX && x + dx > bounds.minX && y < bounds.maxY && y + dy > bounds.minY)
            laid = PolygonRegion.booleanOp(piece, drawArea, INTERSECTION);
        if (isSliver(laid)) {
            result.status = 1;
            return result;
        }
        addShapes(laid, x, y, kind, mode);
        if (isSliver(PolygonRegion.booleanOp(piece, drawArea, DIFFERENCE))) {
            quantities[kind]++;
            result.barsAdded = 1;
            return result;
        }
        result.status = 2;
        BoundingBox box = BoundingBox.fromShapeLoop(laid);
        double low = turned ? box.minY - y : box.minX - x;
        double high = turned ? box.maxY - y : box.maxX - x;
        double needed = high - low;
        boolean cutLow = low > TOLERANCE, cutHigh = high < length - TOLERANCE;
        BarRemainder offcut = remainders.takeEntry(kind, needed, -1, true,
            cutLow && cutHigh ? 0 : cutLow ? LEFT_EDGE : RIGHT_EDGE);
        double rest = offcut != null ? offcut.usableRemainder - needed : length - needed;
        // the part of the length used that lies outside a slanted edge is wasted at once
        waste[kind] += needed * width - PatternGenerator.areaOf(laid);
        if (offcut == null) {
            quantities[kind]++;
            result.barsAdded = 1;
        }
        if (offcut == null && cutLow != cutHigh && rest > TOLERANCE) {
            result.area = rest * width;
            result.usableRemainder = rest;
            result.usableBorder = cutLow ? RIGHT_EDGE : LEFT_EDGE;
            remainders.addEntry(result);
        } else if (rest > 0) {
            waste[kind] += rest * width;
        }
        return result;
    }

    /** Keeps each part of a laid piece as a shape. */
    private void addShapes(PolygonRegion laid, double x, double y, int kind, int mode) {
        PolygonRegion r = laid;
        do {
            double[][] loop = r.toCoordinateArrays()[0];
            double[][] xy = new double[2][loop.length];
            for (int i = 0; i < loop.length; i++) {
                xy[0][i] = loop[i][0];
                xy[1][i] = loop[i][1];
            }
            shapes.addElement(new PatternShape(ids[kind], new Vector2d(spacing[kind], cellSize[kind]),
                xy, colors[kind], mode, kind, title, null, new Vector2d(x, y), item));
        } while ((r = r.next) != laid);
    }

    /** Whether a part of a piece is none, or thinner than the tolerance, as rounding leaves at edges. */
    private static boolean isSliver(PolygonRegion part) {
        if (part == null)
            return true;
        BoundingBox box = BoundingBox.fromShapeLoop(part);
        return box.width < TOLERANCE || box.height < TOLERANCE;
    }

    private static PolygonRegion rectangle(double x, double y, double dx, double dy) {
        return PolygonRegion.fromCoordinates(new double[][] {{x, y}, {x + dx, y}, {x + dx, y + dy}, {x, y + dy}});
    }

    /**
     * Ends a layout: the offcuts left over are wasted. With a browser, the pieces become face sets
     * under a transform that turns them by the given angle onto the floor (a group's inlay pieces
     * take its looks in turn).
     *
     * @return the transform, or null without a browser
     */
    public TransformNode buildTransform(double turn) {
        remainders.accumulate();
        remainders = new ReminderLists(waste);
        if (browser == null)
            return null;
        TransformNode node = (TransformNode) browser.createTransform();
        node.setRotation(new Vector4f(0, 1, 0, (float) turn));
        int inlays = 0;
        for (int s = 0; s < shapes.size(); s++) {
            PatternShape shape = (PatternShape) shapes.elementAt(s);
            int n = shape.outline[0].length;
            float[] points = new float[n * 3];
            int[] indices = new int[n + 1];
            for (int i = 0; i < n; i++) {
                points[i * 3] = (float) shape.outline[0][i];
                points[i * 3 + 2] = (float) shape.outline[1][i];
                indices[i] = i;
            }
            indices[n] = -1;
            FloatVector coordinates = browser.createCoordinate();
            coordinates.setPoints(points);
            Drawable faces = browser.createIndexedFaceSet();
            faces.setShape(coordinates);
            faces.setIndices(indices);
            SceneHolder holder = browser.createShape();
            holder.setModel(faces);
            if (shape.count == 2 && groupItems != null && groupItems.length > 0)
                holder.setTile(groupItems[inlays++ % groupItems.length]);
            node.addChild(holder);
        }
        return node;
    }
}
