package esign;

/**
 * One piece of a pattern definition. The piece is laid at origin, turned by angle about it, and
 * repeated at every sum of whole multiples of offset1 and offset2. Positions and rules are given
 * as expressions over the piece's own length and width, the sizes e0.length, e0.width, ... of the
 * pattern's pieces, pi, the operators + - * / == != &lt; &lt;= &gt; &gt;= &amp;&amp; || and the
 * functions sqrt, sin, cos, tan and abs; a true comparison is 1, a false one 0.
 */
public final class TilePiece {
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
    public ElementList parent;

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
    }

    /**
     * Evaluates two expressions into a point.
     */
    public final Vector2d evalPoint(String x, String y) {
        return new Vector2d(eval(x), eval(y));
    }

    /**
     * Evaluates an expression (see the class comment). Sizes of pieces that are not (yet) in the
     * pattern count as 0.
     *
     * @throws IllegalArgumentException if the expression can't be read
     */
    public final double eval(String expression) {
        final Parser p = new Parser(expression);
        final double value = p.or();
        if (p.pos < expression.length())
            throw new IllegalArgumentException("Unexpected '" + expression.charAt(p.pos) + "' in " + expression);
        return value;
    }

    /** Value of a variable of the expressions. */
    private double variable(String name) {
        if (name.equals("length"))
            return getLength();
        if (name.equals("width"))
            return getWidth();
        if (name.equals("pi"))
            return Math.PI;
        final int dot = name.indexOf('.');
        if (name.startsWith("e") && dot > 1) {
            final int i = Integer.parseInt(name.substring(1, dot));
            if (parent == null || i >= parent.childCount())
                return 0.0;
            final TilePiece piece = parent.getChild(i);
            if (name.endsWith(".length"))
                return piece.getLength();
            if (name.endsWith(".width"))
                return piece.getWidth();
        }
        throw new IllegalArgumentException("Unknown variable " + name);
    }

    /** Recursive descent over one expression. */
    private final class Parser {
        private final String s;
        private int pos;

        Parser(String s) {
            this.s = s;
        }

        private boolean take(String token) {
            while (pos < s.length() && s.charAt(pos) == ' ')
                pos++;
            if (s.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        double or() {
            double v = and();
            while (take("||"))
                v = (and() != 0.0 | v != 0.0) ? 1.0 : 0.0;
            return v;
        }

        double and() {
            double v = compare();
            while (take("&&"))
                v = (compare() != 0.0 & v != 0.0) ? 1.0 : 0.0;
            return v;
        }

        double compare() {
            final double v = sum();
            if (take("=="))
                return v == sum() ? 1.0 : 0.0;
            if (take("!="))
                return v != sum() ? 1.0 : 0.0;
            if (take("<="))
                return v <= sum() ? 1.0 : 0.0;
            if (take(">="))
                return v >= sum() ? 1.0 : 0.0;
            if (take("<"))
                return v < sum() ? 1.0 : 0.0;
            if (take(">"))
                return v > sum() ? 1.0 : 0.0;
            return v;
        }

        double sum() {
            double v = product();
            while (true) {
                if (take("+"))
                    v += product();
                else if (take("-"))
                    v -= product();
                else
                    return v;
            }
        }

        double product() {
            double v = unary();
            while (true) {
                if (take("*"))
                    v *= unary();
                else if (take("/"))
                    v /= unary();
                else
                    return v;
            }
        }

        double unary() {
            if (take("-"))
                return -unary();
            if (take("(")) {
                final double v = or();
                if (!take(")"))
                    throw new IllegalArgumentException("Missing ) in " + s);
                return v;
            }
            final int start = pos;
            while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '.' || s.charAt(pos) == '_'))
                pos++;
            final String token = s.substring(start, pos);
            if (token.length() == 0)
                throw new IllegalArgumentException("Missing value at " + start + " in " + s);
            if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.')
                return Double.parseDouble(token);
            if (take("(")) {
                final double a = or();
                if (!take(")"))
                    throw new IllegalArgumentException("Missing ) in " + s);
                if (token.equals("sqrt")) return Math.sqrt(a);
                if (token.equals("sin")) return Math.sin(a);
                if (token.equals("cos")) return Math.cos(a);
                if (token.equals("tan")) return Math.tan(a);
                if (token.equals("abs")) return Math.abs(a);
                throw new IllegalArgumentException("Unknown function " + token);
            }
            return variable(token);
        }
    }
}
