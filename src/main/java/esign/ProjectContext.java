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
}
