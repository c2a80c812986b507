/*
 * Builds LayoutTemplate objects. Each one is made from a fixed set of TilePiece children. Every
 * piece gets a PenSettings, an origin, two offset vectors and, in some cases, a rotation angle and
 * a four-corner outline, taken from literal numbers or from expression strings passed to
 * TilePiece.evalPoint. Each public factory takes only the name stored as typeName, creates a new
 * template, adds its pieces with addChild in a fixed order and returns it. The class has no
 * fields, so nothing carries over between calls and the factories can be called in any order. The
 * first seven tray factories share one layout of code and differ in the width list of the
 * condition, the piece widths and the piece count (three, four or five). The slanted, hex and
 * square trays give pieces rotation angles, and some of their pieces get outlines through the two
 * private helpers at the end; the Jaso layout uses plain coordinates computed from a single size
 * constant.
 */
package esign;

public final class PatternLibrary2 {

    /**
     * Returns a disabled template of three pieces whose own PenSettings all have length 0.45, with
     * widths stepping down 0.15, 0.13 and 0.11. All three carry the same five-width condition and
     * the irregular flag.
     */
    public final LayoutTemplate createStandardTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        // Every factory up to createNarrowFivePartTray builds its template disabled and with the
        // same unit and tooltip text.
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.15d;
        // The condition is two literals joined into one string, and the same text is repeated on
        // every PenSettings in this method and in several others below. Changing the accepted
        // widths therefore means editing each copy.
        size0.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size0.irregular = true;

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        // The first piece's origin is a literal zero vector, while the origins of later pieces
        // come from expressions.
        piece0.origin  = new Vector2d(0.0d, 0.0d);
        piece0.offset1  = piece0.evalPoint("length", "0");
        // The y expression sums three width terms, as many as the pieces this method adds. The
        // four- and five-piece factories lengthen this sum on every piece, so a piece added or
        // removed means editing the sum on all of them.
        piece0.offset2     = piece0.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece0);

        final PenSettings size1 = new PenSettings();
        size1.length = 0.45d;
        size1.width = 0.13d;
        size1.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size1.irregular = true;

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        // The y expression is the first term of the offset2 sum, and piece2's origin uses the
        // first two terms, so each origin's y grows by one term per earlier piece. For a length of
        // 0.45, the x expressions length/5, length/4 and length/3 give 0.09, 0.1125 and 0.15.
        piece1.origin = piece1.evalPoint("length/5", "e0.width");
        piece1.offset1 = piece1.evalPoint("length", "0");
        piece1.offset2  = piece1.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece1);

        final PenSettings size2 = new PenSettings();
        size2.length = 0.45d;
        size2.width = 0.11d;
        size2.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size2.irregular = true;

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size2;
        // Same pattern one step further: x uses length/4 and y sums the first two width terms.
        piece2.origin = piece2.evalPoint("length/4", "e0.width+e1.width");
        piece2.offset1 = piece2.evalPoint("length", "0");
        piece2.offset2  = piece2.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece2);

        return template;
    }


    /**
     * Same three-piece build as createStandardTray with the same 0.15, 0.13 and 0.11 piece widths.
     * Only the condition differs, listing three widths instead of five.
     */
    public final LayoutTemplate createAltTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.15d;
        // This three-width condition is repeated unchanged on all three PenSettings in this
        // method.
        size0.setCondition("width==0.138 || width==0.160 || width==0.182");
        size0.irregular = true;

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        piece0.origin  = new Vector2d(0.0d, 0.0d);
        piece0.offset1  = piece0.evalPoint("length", "0");
        piece0.offset2     = piece0.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece0);

        final PenSettings size1 = new PenSettings();
        size1.length = 0.45d;
        size1.width = 0.13d;
        size1.setCondition("width==0.138 || width==0.160 || width==0.182");
        size1.irregular = true;

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        // Origins and offsets match createStandardTray expression for expression.
        piece1.origin = piece1.evalPoint("length/5", "e0.width");
        piece1.offset1 = piece1.evalPoint("length", "0");
        piece1.offset2  = piece1.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece1);

        final PenSettings size2 = new PenSettings();
        size2.length = 0.45d;
        size2.width = 0.11d;
        size2.setCondition("width==0.138 || width==0.160 || width==0.182");
        size2.irregular = true;

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size2;
        piece2.origin = piece2.evalPoint("length/4", "e0.width+e1.width");
        piece2.offset1 = piece2.evalPoint("length", "0");
        piece2.offset2  = piece2.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece2);

        return template;
    }


    /**
     * Three-piece build identical to createStandardTray apart from the condition, which lists six
     * widths from 0.080 to 0.180 in steps of 0.020.
     */
    public final LayoutTemplate createNarrowTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.15d;
        // The six-width text recurs in createNarrowWideTray and createNarrowFivePartTray, so all
        // copies must change together.
        size0.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size0.irregular = true;

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        piece0.origin  = new Vector2d(0.0d, 0.0d);
        piece0.offset1  = piece0.evalPoint("length", "0");
        piece0.offset2     = piece0.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece0);

        final PenSettings size1 = new PenSettings();
        size1.length = 0.45d;
        size1.width = 0.13d;
        size1.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size1.irregular = true;

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        piece1.origin = piece1.evalPoint("length/5", "e0.width");
        piece1.offset1 = piece1.evalPoint("length", "0");
        piece1.offset2  = piece1.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece1);

        final PenSettings size2 = new PenSettings();
        size2.length = 0.45d;
        size2.width = 0.11d;
        size2.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size2.irregular = true;

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size2;
        piece2.origin = piece2.evalPoint("length/4", "e0.width+e1.width");
        piece2.offset1 = piece2.evalPoint("length", "0");
        piece2.offset2  = piece2.evalPoint("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece2);

        return template;
    }


    /**
     * Four-piece version of createStandardTray: a fourth PenSettings of width 0.09 is added. Every
     * piece's offset2 sum has four terms instead of three.
     */
    public final LayoutTemplate createWideTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.15d;
        size0.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size0.irregular = true;

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        piece0.origin  = new Vector2d(0.0d, 0.0d);
        piece0.offset1  = piece0.evalPoint("length", "0");
        // The sum now has four width terms to match the four pieces added below.
        piece0.offset2     = piece0.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece0);

        final PenSettings size1 = new PenSettings();
        size1.length = 0.45d;
        size1.width = 0.13d;
        size1.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size1.irregular = true;

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        piece1.origin = piece1.evalPoint("length/5", "e0.width");
        piece1.offset1 = piece1.evalPoint("length", "0");
        piece1.offset2  = piece1.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece1);

        final PenSettings size2 = new PenSettings();
        size2.length = 0.45d;
        size2.width = 0.11d;
        size2.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size2.irregular = true;

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size2;
        piece2.origin = piece2.evalPoint("length/4", "e0.width+e1.width");
        piece2.offset1 = piece2.evalPoint("length", "0");
        piece2.offset2  = piece2.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece2);

        final PenSettings size3 = new PenSettings();
        size3.length = 0.45d;
        // The fourth piece is the narrowest, at 0.09.
        size3.width = 0.09d;
        size3.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size3.irregular = true;

        final TilePiece piece3 = new TilePiece();
        piece3.settings = size3;
        // The origin continues the pattern: x is length/3 (0.15 for a length of 0.45) and y sums
        // the three width terms before this piece.
        piece3.origin = piece3.evalPoint("length/3", "e0.width+e1.width+e2.width");
        piece3.offset1 = piece3.evalPoint("length", "0");
        piece3.offset2  = piece3.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece3);

        return template;
    }


    /**
     * Same four-piece layout as createWideTray, but every PenSettings carries the six-width
     * condition used by createNarrowTray.
     */
    public final LayoutTemplate createNarrowWideTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.15d;
        size0.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size0.irregular = true;

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        piece0.origin  = new Vector2d(0.0d, 0.0d);
        piece0.offset1  = piece0.evalPoint("length", "0");
        piece0.offset2     = piece0.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece0);

        final PenSettings size1 = new PenSettings();
        size1.length = 0.45d;
        size1.width = 0.13d;
        size1.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size1.irregular = true;

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        piece1.origin = piece1.evalPoint("length/5", "e0.width");
        piece1.offset1 = piece1.evalPoint("length", "0");
        piece1.offset2  = piece1.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece1);

        final PenSettings size2 = new PenSettings();
        size2.length = 0.45d;
        size2.width = 0.11d;
        size2.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size2.irregular = true;

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size2;
        piece2.origin = piece2.evalPoint("length/4", "e0.width+e1.width");
        piece2.offset1 = piece2.evalPoint("length", "0");
        piece2.offset2  = piece2.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece2);

        final PenSettings size3 = new PenSettings();
        size3.length = 0.45d;
        size3.width = 0.09d;
        size3.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size3.irregular = true;

        final TilePiece piece3 = new TilePiece();
        piece3.settings = size3;
        // As in createWideTray, the last origin sums the three preceding width terms.
        piece3.origin = piece3.evalPoint("length/3", "e0.width+e1.width+e2.width");
        piece3.offset1 = piece3.evalPoint("length", "0");
        piece3.offset2  = piece3.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece3);

        return template;
    }


    /**
     * Five-piece build with widths 0.15, 0.13, 0.12, 0.11 and 0.09. Every offset2 sums five width
     * terms.
     */
    public final LayoutTemplate createFivePartTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.15d;
        size0.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size0.irregular = true;

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        piece0.origin  = new Vector2d(0.0d, 0.0d);
        piece0.offset1  = piece0.evalPoint("length", "0");
        piece0.offset2     = piece0.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece0);

        final PenSettings size1 = new PenSettings();
        size1.length = 0.45d;
        size1.width = 0.13d;
        size1.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size1.irregular = true;

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        piece1.origin = piece1.evalPoint("length/5", "e0.width");
        piece1.offset1 = piece1.evalPoint("length", "0");
        piece1.offset2  = piece1.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece1);

        final PenSettings size2 = new PenSettings();
        size2.length = 0.45d;
        // The third piece is 0.12 wide here, unlike the three- and four-piece trays, where the
        // third is 0.11.
        size2.width = 0.12d;
        size2.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size2.irregular = true;

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size2;
        piece2.origin = piece2.evalPoint("length/4", "e0.width+e1.width");
        piece2.offset1 = piece2.evalPoint("length", "0");
        piece2.offset2  = piece2.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece2);

        final PenSettings size3 = new PenSettings();
        size3.length = 0.45d;
        size3.width = 0.11d;
        size3.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size3.irregular = true;

        final TilePiece piece3 = new TilePiece();
        piece3.settings = size3;
        // The x expression length/4 is the same as piece2's, so piece2 and piece3 start at the
        // same x and differ only in the y sum. That sum has one more term here.
        piece3.origin = piece3.evalPoint("length/4", "e0.width+e1.width+e2.width");
        piece3.offset1 = piece3.evalPoint("length", "0");
        piece3.offset2  = piece3.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece3);

        final PenSettings size4 = new PenSettings();
        size4.length = 0.45d;
        size4.width = 0.09d;
        size4.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size4.irregular = true;

        final TilePiece piece4 = new TilePiece();
        piece4.settings = size4;
        // The last origin's y sums all four preceding width terms, and x returns to length/3.
        piece4.origin = piece4.evalPoint("length/3", "e0.width+e1.width+e2.width+e3.width");
        piece4.offset1 = piece4.evalPoint("length", "0");
        piece4.offset2  = piece4.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece4);

        return template;
    }


    /**
     * Same five-piece layout as createFivePartTray, with the six-width condition on each
     * PenSettings.
     */
    public final LayoutTemplate createNarrowFivePartTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.15d;
        size0.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size0.irregular = true;

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        piece0.origin  = new Vector2d(0.0d, 0.0d);
        piece0.offset1  = piece0.evalPoint("length", "0");
        piece0.offset2     = piece0.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece0);

        final PenSettings size1 = new PenSettings();
        size1.length = 0.45d;
        size1.width = 0.13d;
        size1.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size1.irregular = true;

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        piece1.origin = piece1.evalPoint("length/5", "e0.width");
        piece1.offset1 = piece1.evalPoint("length", "0");
        piece1.offset2  = piece1.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece1);

        final PenSettings size2 = new PenSettings();
        size2.length = 0.45d;
        size2.width = 0.12d;
        size2.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size2.irregular = true;

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size2;
        piece2.origin = piece2.evalPoint("length/4", "e0.width+e1.width");
        piece2.offset1 = piece2.evalPoint("length", "0");
        piece2.offset2  = piece2.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece2);

        final PenSettings size3 = new PenSettings();
        size3.length = 0.45d;
        size3.width = 0.11d;
        size3.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size3.irregular = true;

        final TilePiece piece3 = new TilePiece();
        piece3.settings = size3;
        // As in createFivePartTray, piece2 and piece3 share the length/4 x expression.
        piece3.origin = piece3.evalPoint("length/4", "e0.width+e1.width+e2.width");
        piece3.offset1 = piece3.evalPoint("length", "0");
        piece3.offset2  = piece3.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece3);

        final PenSettings size4 = new PenSettings();
        size4.length = 0.45d;
        size4.width = 0.09d;
        size4.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size4.irregular = true;

        final TilePiece piece4 = new TilePiece();
        piece4.settings = size4;
        // The y sum covers the four earlier width terms, matching the createFivePartTray layout.
        piece4.origin = piece4.evalPoint("length/3", "e0.width+e1.width+e2.width+e3.width");
        piece4.offset1 = piece4.evalPoint("length", "0");
        piece4.offset2  = piece4.evalPoint("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece4);

        return template;
    }


    /**
     * Builds four pieces that all reference the one size0 PenSettings instance, so a change made
     * through any piece's settings is seen by all four. Unlike the trays above, this method sets
     * no tooltip and no irregular flag.
     */
    public final LayoutTemplate createSlantedTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.16d;
        // This condition lists two-digit widths, a different set from the trays above.
        size0.setCondition("width==0.09 || width==0.11 || width==0.12 "
            + "|| width==0.13 || width==0.15");

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        // All four pieces use these same offset1 and offset2 expressions. The offset2 x expression
        // is exactly half of the offset1 x expression.
        piece0.offset1  = piece0.evalPoint("e0.length+2*e2.width",
                "0");
        piece0.offset2     = piece0.evalPoint(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size0;
        // Pieces 1 to 3 set standalone to false explicitly, while piece0 keeps whatever TilePiece
        // starts with.
        piece1.standalone = false;
        // Piece1 sits directly above piece0 by one e0.width in y, with x at zero.
        piece1.origin = piece1.evalPoint("0", "e0.width");
        piece1.offset1  = piece1.evalPoint("e0.length+2*e2.width",
                "0");
        piece1.offset2     = piece1.evalPoint(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece1);

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size0;
        piece2.standalone = false;
        // The helper gives a rectangle twice as long in x as it is wide in y. The angle below is
        // 3π/2 radians, which is 270 degrees.
        setShapeFromExpressions(piece2, "e0.width", " 2*e0.width");
        piece2.angle = 4.71238898038469d;
        // The origin x is e0.length plus one width. Piece3 uses two widths, so the two rotated
        // pieces start one width apart along x.
        piece2.origin = piece2.evalPoint("e0.length+width", "0");

        piece2.offset1  = piece2.evalPoint("e0.length+2*e2.width",
                "0");
        piece2.offset2     = piece2.evalPoint(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece2);

        final TilePiece piece3 = new TilePiece();
        piece3.settings = size0;
        piece3.standalone = false;
        setShapeFromExpressions(piece3, "e0.width", " 2*e0.width");
        piece3.angle = 4.71238898038469d;
        // Same outline and angle as piece2, shifted one more width along x.
        piece3.origin = piece3.evalPoint("e0.length+2*width", "0");

        piece3.offset1  = piece3.evalPoint("e0.length+2*e2.width",
                "0");
        piece3.offset2     = piece3.evalPoint(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece3);

        return template;
    }


    /**
     * Builds two pieces that share size0, each with a π-based angle, a computed origin or none,
     * and a parallelogram outline. Neither this method nor createSquareTray sets a tooltip or
     * irregular flag.
     */
    public final LayoutTemplate createHexTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.16d;
        size0.setCondition("width==0.071 || width==0.08 || width==0.09 "
            + "|| width==0.120 || width==0.140");
        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        // The literal 0.5235987755982988 is π/6, which is 30 degrees.
        piece0.angle = 0.5235987755982988d;
        // With width 0.16, these expressions give -0.16*0.5 = -0.08 for x and -0.16*0.866 ≈
        // -0.1386 for y.
        piece0.origin = piece0.evalPoint(
                "-width*cos(pi/3)", "-width*cos(pi/6)");
        // With width 0.16 and length 0.45: width/tan(pi/3) ≈ 0.0924, then (0.45-0.0924)*sin(pi/3)
        // ≈ 0.3097, doubled to about 0.6194.
        piece0.offset1  = piece0.evalPoint(
                "2*((length-(width/tan(pi/3)))*sin(pi/3))", "0");
        // With width 0.16, the y is 0.0924/0.5 ≈ 0.1848.
        piece0.offset2     = piece0.evalPoint("0", "(width/tan(pi/3))/sin(pi/6)");
        // The four corners form a parallelogram. The bottom edge runs from width/tan(pi/3) to
        // length and the top edge from 0 to length minus that amount, so both edges have the same
        // length (about 0.3576 at width 0.16 and length 0.45).
        setShapeFromPoints(piece0,
                piece0.evalPoint("width/tan(pi/3)", "0"),
                piece0.evalPoint("0", "width"),
                piece0.evalPoint("length - width/tan(pi/3)", "width"),
                piece0.evalPoint("length", "0"));
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.standalone = false;
        piece1.settings = size0;
        // The literal is about 2.618 radians, close to 150 degrees. This piece sets no origin and
        // uses the same offsets as piece0.
        piece1.angle = 2.6179834060159823d;
        piece1.offset1  = piece1.evalPoint(
                "2*((length-(width/tan(pi/3)))*sin(pi/3))", "0");
        piece1.offset2     = piece1.evalPoint("0", "(width/tan(pi/3))/sin(pi/6)");
        // The mirror of piece0's parallelogram. The bottom edge starts at x = 0 and the top edge
        // is shifted right by width/tan(pi/3).
        setShapeFromPoints(piece1,
                new Vector2d(0.0d, 0.0d),
                piece1.evalPoint("width/tan(pi/3)", "width"),
                piece1.evalPoint("length", "width"),
                piece1.evalPoint("length - width/tan(pi/3)", "0"));
        template.addChild(piece1);

        return template;
    }


    /**
     * Same two-piece structure as createHexTray, but with π/4 angles, so the outline slant equals
     * the width.
     */
    public final LayoutTemplate createSquareTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Albers";
        template.enabled = false;

        final PenSettings size0 = new PenSettings();
        size0.length = 0.45d;
        size0.width = 0.16d;
        size0.setCondition("width==0.071 || width==0.08 || width==0.09 "
            + "|| width==0.120 || width==0.140");
        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        // Piece0 is at π/4 (45 degrees). Piece1's literal 2.356194490192345 is 3π/4, which is 135
        // degrees.
        piece0.angle = Math.PI / 4;
        // With width 0.16, both coordinates are -0.16*0.7071 ≈ -0.1131.
        piece0.origin = piece0.evalPoint("-width*cos(pi/4)", "-width*cos(pi/4)");
        // With length 0.45 and width 0.16: (0.45-0.16)*0.7071 ≈ 0.2051, doubled to about 0.4101.
        piece0.offset1  = piece0.evalPoint(
                "2*((length-width)*sin(pi/4))", "0");
        // With width 0.16, the y is 0.16/0.7071 ≈ 0.2263.
        piece0.offset2     = piece0.evalPoint("0", "width/sin(pi/4)");
        // A parallelogram whose top edge is shifted left by one width. The bottom runs from width
        // to length and the top from 0 to length minus width.
        setShapeFromPoints(piece0,
                piece0.evalPoint("width", "0"),
                piece0.evalPoint("0", "width"),
                piece0.evalPoint("length - width", "width"),
                piece0.evalPoint("length", "0"));
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.standalone = false;
        piece1.settings = size0;
        piece1.angle = 2.356194490192345d;
        piece1.offset1  = piece1.evalPoint(
                "2*((length-width)*sin(pi/4))", "0");
        piece1.offset2     = piece1.evalPoint("0", "width/sin(pi/4)");
        // The mirror of piece0's outline, with the top edge shifted right by one width. Piece1
        // sets no origin.
        setShapeFromPoints(piece1,
                new Vector2d(0.0d, 0.0d),
                piece1.evalPoint("width", "width"),
                piece1.evalPoint("length", "width"),
                piece1.evalPoint("length - width", "0"));
        template.addChild(piece1);

        return template;
    }


    /**
     * Builds a five-piece layout from plain coordinates rather than expressions. It sets neither
     * enabled nor tooltip, so both keep LayoutTemplate's defaults.
     */
    public final LayoutTemplate createJasoLayout(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.typeName = name;
        template.unit = "Jaso";

        final double s = 0.14d;
        // With s = 0.14, l is 0.56. Every coordinate below is a multiple of s, so changing s
        // scales the whole layout.
        final double l = 4 * s;

        final PenSettings size0 = new PenSettings();
        size0.length = l;
        size0.width = s;
        // The doubles are joined in Java's string form, giving the text "length==0.56 &&
        // width==0.14". A different s changes this text too.
        size0.setCondition("length=="+l+" && width=="+s);

        final TilePiece piece0 = new TilePiece();
        piece0.settings = size0;
        piece0.origin  = new Vector2d(0.0d, s);
        // offset1 is (0.84, 0). offset2 is (0.42, 0.42), because l - s = 3s when l = 4s.
        piece0.offset1  = new Vector2d(l + 2*s, 0d);
        piece0.offset2     = new Vector2d(l - s, 3*s);
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size0;
        // Pieces 1 to 3 set standalone to true, while piece0 leaves the field at its default.
        piece1.standalone = true;
        piece1.origin  = new Vector2d(0.0d, 2*s);
        piece1.offset1  = new Vector2d(l + 2*s, 0d);
        piece1.offset2     = new Vector2d(l - s, 3*s);
        template.addChild(piece1);

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size0;
        piece2.standalone = true;
        // Pieces 2 and 3 are turned by π/2. Their offset2 of (3s, 3s) equals the (l - s, 3s) of
        // the first two pieces, so all four pieces share the same 0.42 by 0.42 repeat.
        piece2.angle = Math.PI / 2;
        piece2.origin  = new Vector2d(s, s);
        piece2.offset1  = new Vector2d(l + 2*s, 0d);
        piece2.offset2     = new Vector2d(3*s, 3*s);
        template.addChild(piece2);

        final TilePiece piece3 = new TilePiece();
        piece3.settings = size0;
        piece3.standalone = true;
        piece3.angle = Math.PI / 2;
        piece3.origin  = new Vector2d(2*s, s);
        piece3.offset1  = new Vector2d(l + 2*s, 0d);
        piece3.offset2     = new Vector2d(3*s, 3*s);
        template.addChild(piece3);

        final PenSettings size1 = new PenSettings();
        // The second PenSettings is an s-by-s square, and its condition tests only length.
        size1.length = s;
        size1.width = s;
        size1.square   = true;
        size1.setCondition("length=="+s);

        final TilePiece piece4 = new TilePiece();
        piece4.settings = size1;
        piece4.origin = new Vector2d(0.0d, 0.0d);
        // This square piece uses the same 0.42 by 0.42 repeat as the other four pieces. The
        // square's offset1 is (3s, 0) = (0.42, 0), while the others use (0.84, 0).
        piece4.offset1 = new Vector2d(s * 3, 0.0d);
        piece4.offset2 = new Vector2d(s * 3, s * 3);
        template.addChild(piece4);

        return template;
    }

    // Rectangle outline: x from 0 to the length expression, y from 0 to the width expression.
    private void setShapeFromExpressions(final TilePiece piece, final String width, final String length) {
        // The corners go in the order (0,0), (0,w), (len,w), (len,0). The width expression sets
        // the y of the second and third corners, and the length expression sets the x of the third
        // and fourth.
        setShapeFromPoints(piece, new Vector2d(0.0d, 0.0d), piece.evalPoint("0", width),
                piece.evalPoint(length, width), piece.evalPoint(length, "0"));
    }

    // Outline through the four corners, in the order given.
    private void setShapeFromPoints(final TilePiece piece, final Vector2d p0, final Vector2d p1,
            final Vector2d p2, final Vector2d p3) {
        final Polygon2 outline = new Polygon2();
        // The x and y arrays are indexed in step, so index i of both arrays holds corner pi.
        outline.setPoints(new double[] {p0.x, p1.x, p2.x, p3.x}, new double[] {p0.y, p1.y, p2.y, p3.y});
        // A new Polygon2 is created on each call and replaces any outline the piece already had,
        // so no two pieces share an outline object.
        piece.outline = outline;
    }
}
