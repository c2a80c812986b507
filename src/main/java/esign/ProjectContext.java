package esign;

import java.util.ArrayList;

/**
 * The area a pattern is laid over, and the pattern types the project knows by number.
 */
public final class ProjectContext {
    /**
     * Names of the known pattern types; the position is the type's number. It starts with the
     * names of {@link PatternLibrary#patternTypes} (a null where that table has its gap), and a
     * project adds its own types after them.
     */
    public static final ArrayList types = new ArrayList();

    static {
        for (int i = 0; i < PatternLibrary.patternTypes.length; i++)
            types.add(PatternLibrary.patternTypes[i] == null ? null : PatternLibrary.patternTypes[i].name);
    }

    /** The area to lay the pattern over. */
    public PolygonRegion outline;
    /** true if the pieces are cut to the area; false keeps each piece that touches it whole. */
    public boolean filled;
    /** How the pattern is laid. */
    public int mode;

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @return the number of the named type, or -1 for a null or unknown name
     */
    public static final int typeIndex(String name) {
        return name == null ? -1 : types.indexOf(name);
    }

    /**
     * @return the name of the type with this number, or null
     */
    public static final String typeName(int id) {
        return id >= 0 && id < types.size() ? (String) types.get(id) : null;
    }

    public static final boolean isKnownType(String name) {
        return typeIndex(name) != -1;
    }

    /** Labels of the pieces beside their numbers, or null. */
    public java.util.Map extraLabels;
    /** The segments whose pattern bindings {@link #measure} lays (set by {@link #setRoot}). */
    public Shape2 elements;
    /** true if the pattern is laid as it falls over the area; false if it starts at the offset. */
    public boolean autoFit;
    /** Where the pattern starts when it is not fitted, and whether it stays there. */
    public Vector2d offset = new Vector2d();
    public boolean offsetFixed;
    /** The cells of the last {@link #measure}: a Vector of PatternShape for each piece, or null. */
    public java.util.Vector groups;

    /** The folder of the textures that an item names (InstallableItem.listEntries). */
    public java.io.File textures;
    /** The colours of the pieces of a primary and an alternate laying. */
    public java.awt.Color primaryColor = java.awt.Color.LIGHT_GRAY, alternateColor = java.awt.Color.GRAY;

    /**
     * The looks of a piece: an appearance for each of its textures, made by the browser.
     */
    public final Editor[] createAppearances(String[] textureNames, com.belretra.x3d.X3DBrowser browser) {
        final Editor[] result = new Editor[textureNames.length];
        for (int i = 0; i < result.length; i++) {
            final ImageTextureNode2 texture = browser.createImageTexture();
            texture.setUrl(textureNames[i]);
            result[i] = browser.createAppearance();
            result[i].setSubject(texture);
        }
        return result;
    }

    /** Drops the cells of the last measure. */
    public final void reset() {
        groups = null;
    }

    public final void setRoot(Shape2 root) {
        elements = root;
    }

    public final void setOffset(Vector2d offset, boolean fixed) {
        this.offset = offset;
        offsetFixed = fixed;
    }

    /**
     * Lays the pattern of each segment over the outline: each piece's cells become a group of
     * PatternShapes, named by the piece's number, with the piece's item and its texture name as
     * description.
     *
     * @return the number of cells
     */
    public final int measure() {
        groups = new java.util.Vector();
        int count = 0;
        for (int s = 0; elements != null && s < elements.segmentCount(); s++) {
            final ItemBinding binding = elements.getSegment(s).geometry;
            if (binding == null || binding.model == null)
                continue;
            final LayoutTemplate model = binding.model;
            final Vector2d shift = autoFit || offset == null ? new Vector2d() : offset;
            final PatternFitter generator = new PatternFitter(null, this);
            generator.build(outline);
            for (int i = 0; i < model.childCount(); i++) {
                final TilePiece piece = model.getChild(i);
                final com.belretra.parquet.pattern.InstallableItem item = i < binding.size() ? binding.getResolvedItem(i) : null;
                final Vector2d origin = piece.origin;
                piece.origin = new Vector2d(origin.x + shift.x, origin.y + shift.y);
                // a piece without an item has no size to lay
                final ArrayList cells = item == null ? new ArrayList() : generator.generateCells(model, piece, item, i);
                piece.origin = origin;
                final java.util.Vector group = new java.util.Vector();
                for (int c = 0; c < cells.size(); c++) {
                    final double[][] loop = ((PatternTemplate) cells.get(c)).shape.toCoordinateArrays()[0];
                    final double[][] xy = new double[2][loop.length];
                    for (int k = 0; k < loop.length; k++) {
                        xy[0][k] = loop[k][0];
                        xy[1][k] = loop[k][1];
                    }
                    group.add(new PatternShape(Integer.toString(i), new Vector2d(piece.getLength(), piece.getWidth()), xy,
                        null, 0, 1, item == null ? null : item.getDescription(), null, null, item));
                }
                groups.add(group);
                count += group.size();
            }
        }
        return count;
    }
}
