package esign;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One piece of a pattern definition. The piece is laid at origin, turned by angle about it, and
 * repeated at every sum of whole multiples of offset1 and offset2. Positions and rules are given
 * as expressions over the piece's own length and width, the sizes e0.length, e0.width, ... of the
 * pattern's pieces, pi, and the operators and functions (sqrt, sin, cos, tan, abs, ...) of an
 * {@link ExpressionEvaluator}; a true comparison is 1, a false one 0.
 */
public final class TilePiece {
    /** Bits of the NaN that stands for a waiting expression; the low bits hold its number. */
    private static final long PENDING_NAN = 0x7ff8000001000000L;
    /** Names of piece sizes in an expression. */
    private static final Pattern PIECE_SIZE = Pattern.compile("\\be\\d+\\.(length|width)\\b");
    /** Expressions that named a piece not (yet) in the pattern, by number. */
    private ArrayList pending = new ArrayList();
    /**
     * The expressions evaluated for the piece, each with the value it gave last (String, Double),
     * so that {@link #layout} can evaluate them again for the sizes of the items laid.
     */
    private ArrayList evaluated = new ArrayList();
    /**
     * The entry of {@link #evaluated} each place (origin, offset1, offset2, the outline's points)
     * was evaluated from, or null for a value no expression gave: found by value at the first
     * {@link #layout}, so that later layouts evaluate each place's own expression again.
     */
    private ArrayList places = new ArrayList();
    /** Size and rules; pieces of one pattern may share it. */
    public PenSettings settings = new PenSettings();
    /** Where the piece lies, and the two steps it repeats by. */
    public Vector2d origin = new Vector2d(), offset1 = new Vector2d(), offset2 = new Vector2d();
    /** Turn of the piece about its origin, in radians. */
    public double angle;
    /** false for a piece that only continues the run of the piece before it. */
    public boolean standalone = true;
    /** true if every second repeat of the piece alternates. */
    public boolean alternate;
    /** Outline of the piece in its own coordinates, or null for its length-by-width rectangle. */
    public Polygon2 outline;
    /** How often the piece repeats along each step; -1 as often as the area needs. */
    public int columns = -1, rows = -1;
    /** Second set of flags. */
    public boolean[] secondaryFlags = new boolean[2];
    /** The pattern the piece belongs to, set when it is added; its pieces are e0, e1, ... */
    public LayoutTemplate parent;

    /**
     * The piece's outline (or rectangle) for a piece of the given size, turned by its angle about
     * the floor's vertical axis (x cos + y sin, y cos - x sin), as one contour of x, y pairs.
     *
     * @param width the width of the piece, along y
     * @param length the length of the piece, along x; an outline is stretched from the piece's own size
     * @param scale the factor the size is taken by
     */
    public final double[][] shapeFor(double width, double length, double scale) {
        final double[][] xy = outline != null ? outline.getPoints()
            : new double[][] { { 0, 1, 1, 0 }, { 0, 0, 1, 1 } };
        final double sx = outline == null || getLength() <= 0 ? length : length / getLength();
        final double sy = outline == null || getWidth() <= 0 ? width : width / getWidth();
        final double cos = Math.cos(angle), sin = Math.sin(angle);
        final double[] points = new double[xy[0].length * 2];
        for (int k = 0; k < xy[0].length; k++) {
            final double x = xy[0][k] * sx, y = xy[1][k] * sy;
            points[2 * k] = (x * cos + y * sin) * scale;
            points[2 * k + 1] = (y * cos - x * sin) * scale;
        }
        return new double[][] { points };
    }

    public final double getLength() {
        return settings.length;
    }

    public final void setLength(double length) {
        settings.length = length;
    }

    public final double getWidth() {
        return settings.width;
    }

    public final void setWidth(double width) {
        settings.width = width;
    }

    /** Clears the flags of the piece's settings. */
    public final void clearFlags() {
        settings.clearFlags();
    }

    /** Sets a flag of the piece's settings. */
    public final void setFlag(int i, boolean flag) {
        settings.setFlag(i, flag);
    }

    public final void clearSecondaryFlags() {
        java.util.Arrays.fill(secondaryFlags, false);
    }

    public final void setSecondaryFlag(int i, boolean flag) {
        secondaryFlags[i] = flag;
    }

    public final void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    /**
     * Overwrites this piece with the values of source; the settings are copied, not shared.
     */
    public final void copyFrom(TilePiece source) {
        settings = new PenSettings();
        source.settings.copyTo(settings);
        origin = new Vector2d(source.origin);
        offset1 = new Vector2d(source.offset1);
        offset2 = new Vector2d(source.offset2);
        angle = source.angle;
        standalone = source.standalone;
        alternate = source.alternate;
        outline = source.outline == null ? null : (Polygon2) source.outline.clone();
        secondaryFlags = source.secondaryFlags.clone();
        pending = new ArrayList(source.pending);
        evaluated = new ArrayList();
        for (int i = 0; i < source.evaluated.size(); i++)
            evaluated.add(((Object[]) source.evaluated.get(i)).clone());
        places = new ArrayList();
        for (int i = 0; i < source.places.size(); i++) {
            final Object place = source.places.get(i);
            places.add(place == null ? null : evaluated.get(source.evaluated.indexOf(place)));
        }
    }

    /**
     * @return true if other has the same size, rules and place
     */
    public final boolean equalsContent(TilePiece other) {
        return other != null && settings.equalsSettings(other.settings) && origin.equals(other.origin)
            && offset1.equals(other.offset1) && offset2.equals(other.offset2) && angle == other.angle;
    }

    /**
     * Evaluates two expressions into a point.
     */
    public final Vector2d evalPoint(String x, String y) {
        return new Vector2d(eval(x), eval(y));
    }

    /**
     * Evaluates an expression (see the class comment) through an {@link ExpressionEvaluator}. An
     * expression that names a piece not (yet) in the pattern is kept: its value is a NaN that
     * carries the expression's number, and {@link #evaluate} puts the value in its place once the
     * pattern is complete.
     *
     * @throws IllegalArgumentException if the expression can't be read
     */
    public final double eval(String expression) {
        final ExpressionEvaluator context = new ExpressionEvaluator();
        context.registerConstants();
        context.registerFunctions();
        for (int i = 0; parent != null && i < parent.childCount(); i++)
            parent.getChild(i).updateSizes(context, null);
        final Matcher m = PIECE_SIZE.matcher(expression);
        while (m.find())
            if (!context.constants.containsKey(m.group()))
                context.constants.setVariable(m.group(), new Double(Double.NaN));
        context.constants.setVariable("length", new Double(getLength()));
        context.constants.setVariable("width", new Double(getWidth()));
        try {
            final double value = context.evaluate(expression);
            if (!Double.isNaN(value)) {
                evaluated.add(new Object[] { expression, new Double(value) });
                return value;
            }
        } catch (ParseException2 e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        pending.add(expression);
        return Double.longBitsToDouble(PENDING_NAN | (pending.size() - 1));
    }

    /**
     * @return true if no expression waits for a piece that was not in the pattern
     */
    public final boolean isResolved() {
        return pending.isEmpty();
    }

    /**
     * Sets the variables e&lt;i&gt;.length and e&lt;i&gt;.width of this piece, the i-th of its pattern.
     */
    public final boolean updateSizes(ExpressionEvaluator context, LogSink feedback) {
        final int i = parent == null ? -1 : parent.children.indexOf(this);
        if (i >= 0) {
            context.constants.setVariable("e" + i + ".length", new Double(getLength()));
            context.constants.setVariable("e" + i + ".width", new Double(getWidth()));
        }
        return true;
    }

    /**
     * Puts the values of the waiting expressions in their places and checks the piece's rules, with
     * length and width set to the piece's own size.
     *
     * @return false if an expression fails or a rule does not hold; feedback (may be null) is told
     */
    public final boolean evaluate(ExpressionEvaluator context, LogSink feedback) {
        context.constants.setVariable("length", new Double(getLength()));
        context.constants.setVariable("width", new Double(getWidth()));
        try {
            if (!pending.isEmpty()) {
                origin = new Vector2d(resolve(origin.x, context), resolve(origin.y, context));
                offset1 = new Vector2d(resolve(offset1.x, context), resolve(offset1.y, context));
                offset2 = new Vector2d(resolve(offset2.x, context), resolve(offset2.y, context));
                final double[][] points = outline == null ? new double[2][0] : outline.getPoints();
                for (int i = 0; i < points[0].length; i++) {
                    points[0][i] = resolve(points[0][i], context);
                    points[1][i] = resolve(points[1][i], context);
                }
                if (outline != null)
                    outline.setPoints(points[0], points[1]);
                pending.clear();
            }
        } catch (ParseException2 e) {
            if (feedback != null)
                feedback.logError(e.getMessage());
            return false;
        }
        return validate(context, feedback);
    }

    /**
     * Takes the size of the piece's item from the variables length and width, when an item is
     * given (both above 0), and sets the piece's e&lt;i&gt; variables.
     */
    public final boolean prepare(ExpressionEvaluator context, LogSink feedback) {
        final Object length = context.constants.getValue("length"), width = context.constants.getValue("width");
        if (length instanceof Number && width instanceof Number
                && ((Number) length).doubleValue() > 0 && ((Number) width).doubleValue() > 0) {
            setLength(((Number) length).doubleValue());
            setWidth(((Number) width).doubleValue());
        }
        return updateSizes(context, feedback);
    }

    /**
     * Checks the condition and the size link of the piece's settings in the context.
     *
     * @return false if a rule does not hold (feedback, which may be null, gets a warning) or can't be
     *         evaluated (feedback gets an error)
     */
    public final boolean validate(ExpressionEvaluator context, LogSink feedback) {
        final String[] rules = { settings.condition, settings.sizeLink };
        boolean result = true;
        for (int r = 0; r < rules.length; r++) {
            try {
                if (rules[r] != null && context.evaluate(rules[r]) == 0.0) {
                    result = false;
                    if (feedback != null)
                        feedback.logWarning("e" + (parent == null ? -1 : parent.children.indexOf(this)) + ": " + rules[r]);
                }
            } catch (ParseException2 e) {
                result = false;
                if (feedback != null)
                    feedback.logError(e.getMessage());
            }
        }
        return result;
    }

    /** A value that eval left waiting is evaluated now; any other value stays. */
    private double resolve(double value, ExpressionEvaluator context) throws ParseException2 {
        final long bits = Double.doubleToRawLongBits(value);
        final int index = (int) (bits & 0xffffffL);
        if ((bits & ~0xffffffL) != PENDING_NAN || index >= pending.size())
            return value;
        final double result = context.evaluate((String) pending.get(index));
        evaluated.add(new Object[] { pending.get(index), new Double(result) });
        return result;
    }

    /**
     * Places the piece for the sizes now set: the expressions its origin, steps and outline were
     * evaluated from are evaluated again, with length and width set to the piece's own size and
     * the sizes of the pattern's pieces in the context. A value that no expression gave stays.
     *
     * @throws ParseException2 if an expression fails
     */
    public final void layout(ExpressionEvaluator context) throws ParseException2 {
        context.constants.setVariable("length", new Double(getLength()));
        context.constants.setVariable("width", new Double(getWidth()));
        // the new value of each expression met, written back once all are evaluated
        final java.util.Map values = new java.util.HashMap();
        origin = new Vector2d(again(0, origin.x, context, values), again(1, origin.y, context, values));
        offset1 = new Vector2d(again(2, offset1.x, context, values), again(3, offset1.y, context, values));
        offset2 = new Vector2d(again(4, offset2.x, context, values), again(5, offset2.y, context, values));
        if (outline != null) {
            final double[][] points = outline.getPoints();
            for (int i = 0; i < points[0].length; i++) {
                points[0][i] = again(6 + 2 * i, points[0][i], context, values);
                points[1][i] = again(7 + 2 * i, points[1][i], context, values);
            }
            outline.setPoints(points[0], points[1]);
        }
        for (java.util.Iterator i = values.entrySet().iterator(); i.hasNext();) {
            final java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
            ((Object[]) entry.getKey())[1] = entry.getValue();
        }
    }

    /**
     * @return the new value of the expression that gave the place its value, or the value where
     *         none did; at the first layout the place takes the first expression that gave its value
     */
    private double again(int place, double value, ExpressionEvaluator context, java.util.Map values) throws ParseException2 {
        for (int i = 0; places.size() <= place && i <= evaluated.size(); i++) {
            if (i == evaluated.size() || ((Double) ((Object[]) evaluated.get(i))[1]).doubleValue() == value)
                places.add(i < evaluated.size() ? evaluated.get(i) : null);
        }
        final Object[] entry = (Object[]) places.get(place);
        if (entry == null)
            return value;
        if (!values.containsKey(entry))
            values.put(entry, new Double(context.evaluate((String) entry[0])));
        return ((Double) values.get(entry)).doubleValue();
    }

    /**
     * Adds a piece that continues this piece's run: it takes this piece's size and rules (shared),
     * turn, steps and pattern, and is not counted as a piece of its own.
     */
    public final void addChild(TilePiece child) {
        child.settings = settings;
        child.angle = angle;
        child.offset1 = new Vector2d(offset1);
        child.offset2 = new Vector2d(offset2);
        child.parent = parent;
        child.standalone = false;
    }

    /**
     * @return true unless the rule that links the piece's size to the others' (settings.sizeLink)
     *         fails for the sizes last set in its pattern's scope
     */
    public final boolean conditionMet() {
        return ruleHolds(settings.sizeLink);
    }

    /**
     * @return true unless the piece's size condition (settings.condition) fails for the sizes last
     *         set in its pattern's scope
     */
    public final boolean sizeConditionMet() {
        return ruleHolds(settings.condition);
    }

    /** Evaluates a rule with length and width set to this piece's item size in the pattern's scope. */
    private boolean ruleHolds(String rule) {
        final int i = parent == null ? -1 : parent.children.indexOf(this);
        if (rule == null || i < 0 || parent.scope == null || parent.scope.getValue("e" + i + ".length") == null)
            return true;
        final ExpressionEvaluator context = new ExpressionEvaluator(parent.scope);
        context.constants.setVariable("length", parent.scope.getValue("e" + i + ".length"));
        context.constants.setVariable("width", parent.scope.getValue("e" + i + ".width"));
        try {
            return context.evaluate(rule) != 0.0;
        } catch (ParseException2 e) {
            return false;
        }
    }
}
