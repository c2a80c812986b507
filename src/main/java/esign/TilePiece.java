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
    /** Second set of flags. */
    public boolean[] secondaryFlags = new boolean[2];
    /** The pattern the piece belongs to, set when it is added; its pieces are e0, e1, ... */
    public LayoutTemplate parent;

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
        secondaryFlags = (boolean[]) source.secondaryFlags.clone();
        pending = new ArrayList(source.pending);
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
            if (!Double.isNaN(value))
                return value;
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
        return context.evaluate((String) pending.get(index));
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
