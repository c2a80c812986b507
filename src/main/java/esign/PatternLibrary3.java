/*
 * Builds preset floor layout templates out of tile pieces, returning a new LayoutTemplate on every
 * call. Each public method stores the description as the typeName, sets a unit string and adds one
 * or more TilePiece children. Sizes come from PenSettings objects that several pieces in one
 * template may share. Positions are plain Vector2d values or are worked out by eval and evalPoint
 * from expression strings on the piece. The class has no fields, so calls share no state, and two
 * private helpers give a piece a rectangular outline from expressions.
 */
package esign;

/**
 * Builds preset layout templates. Each call creates its own LayoutTemplate, PenSettings and
 * TilePiece objects, so changing a returned template does not affect later calls. The description
 * is stored as given, so a null description stays null.
 */
public final class PatternLibrary3 {

    /**
     * Two pieces in one template. The first uses a 0.280 by 0.140 PenSettings. The second is sized
     * directly through setLength and setWidth and turned by a quarter turn.
     */
    public final LayoutTemplate createJasoPattern(String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.unit = "Jaso";

        // size1 is attached to piece1 before any eval call on that piece, and the expressions that
        // follow use names such as length, width and e1.width.
        final PenSettings size1 = new PenSettings();
        size1.length = 0.280;
        size1.width = 0.140;
        final TilePiece piece1 = new TilePiece();
        piece1.settings = size1;
        // The origin is moved along x by e1.width. The pattern then repeats every length+e1.width
        // along x and every width along y.
        piece1.origin = new Vector2d(piece1.eval("e1.width"), 0);
        piece1.offset1 = new Vector2d(piece1.eval("length+e1.width"), 0);
        piece1.offset2 = new Vector2d(0, piece1.eval("width"));
        pattern.addChild(piece1);

        // size2 is never attached to a piece. Its numbers only feed piece2's setters.
        final PenSettings size2 = new PenSettings();
        size2.length = 0.280;
        size2.width = 0.140;
        final TilePiece piece2 = new TilePiece();
        // This gives a length of 2*0.280 = 0.560 and a width of 0.140/2 = 0.070.
        piece2.setLength(2 * size2.length);
        piece2.setWidth(size2.width / 2);
        piece2.angle = Math.PI / 2;
        piece2.origin = new Vector2d(0, 0);
        // Both offsets are evaluated after the setters above, so they use the values just set. The
        // pattern repeats every e0.length+width along x and every length along y.
        piece2.offset1 = new Vector2d(piece2.eval("e0.length+width"), 0);
        piece2.offset2 = new Vector2d(0, piece2.eval("length"));
        pattern.addChild(piece2);

        return pattern;
    }

    /**
     * Five pieces built from two fixed numbers, written directly as vectors rather than
     * expressions. Four pieces share one 0.280 by 0.140 size and one piece uses a 0.140 square.
     */
    public final LayoutTemplate createJasoSquareGrid(String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.unit = "Jaso";

        // With these values half+full = 0.420. That one figure is the repeat step used in every
        // offset below.
        final double half = 0.140;
        final double full = 0.280;

        // One PenSettings object is shared by the next four pieces, so a change to it affects all
        // four at once.
        PenSettings size = new PenSettings();
        size.length = full;
        size.width = half;
        // The condition string states the same length and width assigned just above.
        size.setCondition("length==0.280 && width==0.140");
        TilePiece piece = new TilePiece();
        piece.settings = size;
        piece.origin = new Vector2d(half, 0);
        piece.offset1 = new Vector2d(half + full, 0);
        // All five pieces repeat by (0.420, 0) and (0.420, 0.420), so their origins alone set them
        // apart: (0.14, 0), (0, 0.28), (0, -0.14), (0.28, 0) and (0.14, 0.14).
        piece.offset2 = new Vector2d(half + full, half + full);
        pattern.addChild(piece);

        piece = new TilePiece();
        piece.settings = size;
        piece.origin = new Vector2d(0, full);
        piece.offset1 = new Vector2d(half + full, 0);
        piece.offset2 = new Vector2d(half + full, half + full);
        pattern.addChild(piece);

        piece = new TilePiece();
        piece.settings = size;
        // The third and fourth pieces are turned by π/2. The first, second and fifth keep their
        // default angle.
        piece.angle = Math.PI / 2;
        piece.origin = new Vector2d(0, -half);
        piece.offset1 = new Vector2d(half + full, 0);
        piece.offset2 = new Vector2d(half + full, half + full);
        pattern.addChild(piece);

        piece = new TilePiece();
        piece.settings = size;
        piece.angle = Math.PI / 2;
        piece.origin = new Vector2d(2 * half, 0);
        piece.offset1 = new Vector2d(half + full, 0);
        piece.offset2 = new Vector2d(half + full, half + full);
        pattern.addChild(piece);

        // Giving size a new object does not touch the four pieces above, which keep the first
        // object. Only the fifth piece uses this 0.140 by 0.140 one.
        size = new PenSettings();
        size.length = half;
        size.width = half;
        size.setCondition("length==0.140 && width==0.140");
        piece = new TilePiece();
        piece.settings = size;
        piece.origin = new Vector2d(half, half);
        piece.offset1 = new Vector2d(half + full, 0);
        piece.offset2 = new Vector2d(half + full, half + full);
        pattern.addChild(piece);

        return pattern;
    }

    /**
     * Three pieces. Two long pieces (0.560 by 0.140) share one size and sit one e0.width apart
     * along y. A shorter piece (0.280 by 0.140) gets its own rectangle outline and a fixed angle.
     */
    public final LayoutTemplate createJasoStaggered(String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.unit = "Jaso";

        PenSettings size = new PenSettings();
        size.length = 0.560;
        size.width = 0.140;
        // The condition repeats the length and width assigned just above.
        size.setCondition("length==0.560 && width==0.140");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("e0.length+e2.width"), 0);
        // evalPoint takes an x expression and a y expression. Here the second repeat vector is
        // half of the first step along x and two e0.width up along y.
        piece1.offset2 = piece1.evalPoint("0.5*(e0.length+e2.width)", "2*e0.width");
        pattern.addChild(piece1);

        final TilePiece piece1a = new TilePiece();
        piece1a.settings = size;
        // piece1a shares piece1's size and offsets. It differs only in its origin, one e0.width
        // higher, and in standalone being false.
        piece1a.standalone = false;
        piece1a.origin = new Vector2d(0, piece1a.eval("e0.width"));
        piece1a.offset1 = new Vector2d(piece1a.eval("e0.length+e2.width"), 0);
        piece1a.offset2 = piece1a.evalPoint("0.5*(e0.length+e2.width)", "2*e0.width");
        pattern.addChild(piece1a);

        // A new object, so changing it leaves piece1 and piece1a on the 0.560 size.
        size = new PenSettings();
        size.length = 0.280;
        size.width = 0.140;
        size.setCondition("length==0.280 && width==0.140");

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size;
        // settings is attached on the line before, and then the outline is evaluated: width along
        // y and 2*e0.width along x.
        setShapeFromSize(piece2, "2*e0.width");
        // The constant is used exactly as written. It is the same value used for the rotated
        // pieces in the two methods that follow.
        piece2.angle = 4.71238898038469;
        // The origin is pushed past the long pieces by e0.length+width along x.
        piece2.origin = new Vector2d(piece2.eval("e0.length+width"), 0);
        piece2.offset1 = new Vector2d(piece2.eval("e0.length+e2.width"), 0);
        piece2.offset2 = piece2.evalPoint("0.5*(e0.length+e2.width)", "2*e0.width");
        pattern.addChild(piece2);

        return pattern;
    }

    /**
     * Same structure as createJasoStaggered, but the x step uses 2*e2.width where that method uses
     * e2.width. A second rotated piece is added, and the template's enabled flag is set to false.
     */
    public final LayoutTemplate createJasoOffset(String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.unit = "Jaso";
        pattern.enabled = false;

        PenSettings size = new PenSettings();
        size.length = 0.560;
        size.width = 0.140;
        size.setCondition("width==0.140 && length==0.560 ");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        // piece1 gets no origin assignment, so it keeps whatever TilePiece starts with.
        piece1.offset1 = piece1.evalPoint("e0.length+2*e2.width", "0");
        piece1.offset2 = piece1.evalPoint("0.5*(e0.length+2*e2.width)", "2*e0.width");
        pattern.addChild(piece1);

        final TilePiece piece1a = new TilePiece();
        piece1a.settings = size;
        piece1a.standalone = false;
        // One e0.width above piece1, using the same repeat vectors.
        piece1a.origin = piece1a.evalPoint("0", "e0.width");
        piece1a.offset1 = piece1a.evalPoint("e0.length+2*e2.width", "0");
        piece1a.offset2 = piece1a.evalPoint("0.5*(e0.length+2*e2.width)", "2*e0.width");
        pattern.addChild(piece1a);

        size = new PenSettings();
        size.length = 0.280;
        size.width = 0.140;
        size.setCondition("width==0.140 && length==0.280 ");

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size;
        // The outline is e0.width along y and 2*e0.width along x. The leading space in the second
        // string is passed on to eval unchanged.
        setShapeFromExpressions(piece2, "e0.width", " 2*e0.width");
        piece2.angle = 4.71238898038469;
        // The rotated pair sits after the long piece along x. piece2 starts at e0.length+width.
        piece2.origin = piece2.evalPoint("e0.length+width", "0");
        piece2.offset1 = piece2.evalPoint("e0.length+2*e2.width", "0");
        piece2.offset2 = piece2.evalPoint("0.5*(e0.length+2*e2.width)", "2*e0.width");
        pattern.addChild(piece2);

        final TilePiece piece2a = new TilePiece();
        piece2a.settings = size;
        piece2a.standalone = false;
        setShapeFromExpressions(piece2a, "e0.width", " 2*e0.width");
        piece2a.angle = 4.71238898038469;
        // piece2a starts one more width further along x than piece2 and shares its size, outline
        // expressions and angle.
        piece2a.origin = piece2a.evalPoint("e0.length+2*width", "0");
        piece2a.offset1 = piece2a.evalPoint("e0.length+2*e2.width", "0");
        piece2a.offset2 = piece2a.evalPoint("0.5*(e0.length+2*e2.width)", "2*e0.width");
        pattern.addChild(piece2a);

        return pattern;
    }

    /**
     * Eight pieces, and the template's enabled flag is set to false. Four long pieces are stacked
     * one e0.width apart, and four short rotated pieces are laid in two pairs. Every piece uses
     * offset2 (0, 4*e0.width), so the whole block repeats vertically every four widths.
     */
    public final LayoutTemplate createJasoRunning(String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.unit = "Jaso";
        pattern.enabled = false;

        PenSettings size = new PenSettings();
        size.length = 0.560;
        size.width = 0.140;
        // This condition states the same width and length assigned above.
        size.setCondition("width==0.140 && length==0.560 ");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        // The first two rows start 2*e2.width in along x, and the next two rows (piece3 and
        // piece4) start at x = 0. With e0.width read as 0.140, the four rows begin at y = 0,
        // 0.140, 0.280 and 0.420.
        piece1.origin = piece1.evalPoint("2*e2.width", "0");
        piece1.offset1 = piece1.evalPoint("e0.length+2*e2.width", "0");
        piece1.offset2 = piece1.evalPoint("0", "4*e0.width");
        pattern.addChild(piece1);

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size;
        // Among the long pieces only piece1 keeps the default standalone value. piece2 to piece4
        // set it to false.
        piece2.standalone = false;
        piece2.origin = piece2.evalPoint("2*e2.width", "e0.width");
        piece2.offset1 = piece2.evalPoint("e0.length+2*e2.width", "0");
        piece2.offset2 = piece2.evalPoint("0", "4*e0.width");
        pattern.addChild(piece2);

        final TilePiece piece3 = new TilePiece();
        piece3.settings = size;
        piece3.standalone = false;
        piece3.origin = piece3.evalPoint("0", "2*e0.width");
        piece3.offset1 = piece3.evalPoint("e0.length+2*e2.width", "0");
        piece3.offset2 = piece3.evalPoint("0", "4*e0.width");
        pattern.addChild(piece3);

        final TilePiece piece4 = new TilePiece();
        piece4.settings = size;
        piece4.standalone = false;
        piece4.origin = piece4.evalPoint("0", "3*e0.width");
        piece4.offset1 = piece4.evalPoint("e0.length+2*e2.width", "0");
        piece4.offset2 = piece4.evalPoint("0", "4*e0.width");
        pattern.addChild(piece4);

        // A new size for the four short pieces. The long pieces keep the earlier object.
        size = new PenSettings();
        size.length = 0.280;
        size.width = 0.140;
        size.setCondition("width==0.140 && length==0.280 ");

        final TilePiece piece5 = new TilePiece();
        piece5.settings = size;
        setShapeFromExpressions(piece5, "e0.width", " 2*e0.width");
        piece5.angle = 4.71238898038469;
        // piece5 and piece6 sit at the bottom, at width and 2*width along x. piece7 and piece8
        // repeat that spacing shifted by e0.length along x and 2*e0.width along y.
        piece5.origin = piece5.evalPoint("width", "0");
        piece5.offset1 = piece5.evalPoint("e0.length+2*e2.width", "0");
        piece5.offset2 = piece5.evalPoint("0", "4*e0.width");
        pattern.addChild(piece5);

        final TilePiece piece6 = new TilePiece();
        piece6.settings = size;
        // Only piece5 of the short pieces keeps the default standalone value.
        piece6.standalone = false;
        setShapeFromExpressions(piece6, "e0.width", " 2*e0.width");
        piece6.angle = 4.71238898038469;
        piece6.origin = piece6.evalPoint("2*width", "0");
        piece6.offset1 = piece6.evalPoint("e0.length+2*e2.width", "0");
        piece6.offset2 = piece6.evalPoint("0", "4*e0.width");
        pattern.addChild(piece6);

        final TilePiece piece7 = new TilePiece();
        piece7.settings = size;
        piece7.standalone = false;
        setShapeFromExpressions(piece7, "e0.width", " 2*e0.width");
        piece7.angle = 4.71238898038469;
        piece7.origin = piece7.evalPoint("e0.length+width", "2*e0.width");
        piece7.offset1 = piece7.evalPoint("e0.length+2*e2.width", "0");
        piece7.offset2 = piece7.evalPoint("0", "4*e0.width");
        pattern.addChild(piece7);

        final TilePiece piece8 = new TilePiece();
        piece8.settings = size;
        piece8.standalone = false;
        setShapeFromExpressions(piece8, "e0.width", " 2*e0.width");
        piece8.angle = 4.71238898038469;
        piece8.origin = piece8.evalPoint("e0.length+2*width", "2*e0.width");
        piece8.offset1 = piece8.evalPoint("e0.length+2*e2.width", "0");
        piece8.offset2 = piece8.evalPoint("0", "4*e0.width");
        pattern.addChild(piece8);

        return pattern;
    }

    /**
     * A single 0.5 by 0.5 piece that repeats edge to edge.
     */
    public final LayoutTemplate createMonolithic(final String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.prefix = "Monolithic";
        pattern.unit = "heuga";
        final double size = 0.5D;

        final PenSettings patternSize = new PenSettings();
        patternSize.length = size;
        patternSize.width = size;

        final TilePiece placedTile = new TilePiece();
        placedTile.settings = patternSize;
        placedTile.origin = new Vector2d(0, 0);
        placedTile.offset1 = new Vector2d(placedTile.eval("length"), 0);
        // With length = width = 0.5 the repeat vectors are (0.5, 0) and (0, 0.5), so copies touch
        // without gaps or overlap.
        placedTile.offset2 = new Vector2d(0, placedTile.eval("width"));
        pattern.addChild(placedTile);
        return pattern;
    }

    /**
     * Two 0.5 square pieces share one size object, and the second is turned by π/2.
     */
    public final LayoutTemplate createQuarterTurn(final String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.prefix = "Quarter Turn";
        pattern.unit = "heuga";
        final double size = 0.5D;

        final PenSettings patternSize = new PenSettings();
        patternSize.length = size;
        patternSize.width = size;
        patternSize.square = true;

        final TilePiece placedTile1 = new TilePiece();
        placedTile1.settings = patternSize;
        placedTile1.origin = new Vector2d(0, 0);
        // offset1 is (2*0.5, 0) = (1.0, 0) and offset2 is (0.5, 0.5). Together they form a lattice
        // where each row is shifted by one tile.
        placedTile1.offset1 = new Vector2d(placedTile1.eval("2*length"), 0);
        placedTile1.offset2 = placedTile1.evalPoint("length", "length");
        pattern.addChild(placedTile1);

        final TilePiece placedTile2 = new TilePiece();
        placedTile2.settings = patternSize;
        // placedTile2 gets no origin assignment, so its position comes from the TilePiece default
        // together with its angle.
        placedTile2.angle = Math.PI / 2;
        placedTile2.offset1 = new Vector2d(placedTile2.eval("2*length"), 0);
        placedTile2.offset2 = placedTile2.evalPoint("length", "length");
        pattern.addChild(placedTile2);

        return pattern;
    }

    /**
     * Two 0.5 square pieces with repeat vectors (1.0, 0) and (1.0, 0.5).
     */
    public final LayoutTemplate createAshlar(final String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.prefix = "Ashlar";
        pattern.unit = "heuga";
        final double size = 0.5D;

        final PenSettings patternSize = new PenSettings();
        patternSize.length = size;
        patternSize.width = size;

        final TilePiece placedTile1 = new TilePiece();
        placedTile1.settings = patternSize;
        placedTile1.origin = new Vector2d(0, 0);
        placedTile1.offset1 = new Vector2d(placedTile1.eval("2*length"), 0);
        placedTile1.offset2 = placedTile1.evalPoint("2*length", "width");
        pattern.addChild(placedTile1);

        final TilePiece placedTile2 = new TilePiece();
        placedTile2.settings = patternSize;
        // The second piece starts at (-0.5, -0.25), half a tile back along x and a quarter tile
        // down along y from the first.
        placedTile2.origin = placedTile2.evalPoint("-length", "-width/2");
        placedTile2.offset1 = new Vector2d(placedTile2.eval("2*length"), 0);
        placedTile2.offset2 = placedTile2.evalPoint("2*length", "width");
        pattern.addChild(placedTile2);

        return pattern;
    }

    /**
     * A single 0.5 square piece turned by π/2.
     */
    public final LayoutTemplate createBrick(final String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.prefix = "Brick";
        pattern.unit = "heuga";
        final double size = 0.5D;

        final PenSettings patternSize = new PenSettings();
        patternSize.length = size;
        patternSize.width = size;

        final TilePiece placedTile1 = new TilePiece();
        placedTile1.settings = patternSize;
        placedTile1.angle = Math.PI / 2;
        placedTile1.origin = new Vector2d(0, 0);
        placedTile1.offset1 = new Vector2d(placedTile1.eval("width"), 0);
        // The second repeat vector (-0.25, 0.5) shifts each new row back by half a width.
        placedTile1.offset2 = placedTile1.evalPoint("-width/2", "length");
        pattern.addChild(placedTile1);

        return pattern;
    }

    /**
     * Two 0.5 square pieces side by side along x, and the second is turned by π/2.
     */
    public final LayoutTemplate createNonDirectional(final String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.prefix = "Non-directional";
        pattern.unit = "heuga";
        final double size = 0.5D;

        PenSettings patternSize = new PenSettings();
        patternSize.length = size;
        patternSize.width = size;
        patternSize.square = true;

        TilePiece placedTile1 = new TilePiece();
        placedTile1.settings = patternSize;
        placedTile1.origin = new Vector2d(0, 0);
        // Both pieces repeat by (1.0, 0) and (0, 0.5), so the pair fills a 1.0 by 0.5 block.
        placedTile1.offset1 = new Vector2d(placedTile1.eval("2*length"), 0);
        placedTile1.offset2 = new Vector2d(0, placedTile1.eval("length"));
        pattern.addChild(placedTile1);

        final TilePiece placedTile2 = new TilePiece();
        placedTile2.settings = patternSize;
        placedTile2.angle = Math.PI / 2;
        // The second piece starts one length (0.5) to the right of the first.
        placedTile2.origin = new Vector2d(placedTile2.eval("length"), 0);
        placedTile2.offset1 = new Vector2d(placedTile2.eval("2*length"), 0);
        placedTile2.offset2 = new Vector2d(0, placedTile2.eval("length"));
        pattern.addChild(placedTile2);
        return pattern;
    }

    /**
     * Two 0.49 by 0.07 pieces sized directly through setters. Neither gets a PenSettings object,
     * an origin or offsets.
     */
    public final LayoutTemplate createOldGerman(String description) {
        final LayoutTemplate pattern = new LayoutTemplate();
        pattern.typeName = description;
        pattern.tooltip = "old_german_1";
        pattern.unit = "esign";
        final TilePiece placedTile1 = new TilePiece();
        placedTile1.setLength(0.49);
        placedTile1.setWidth(0.07);
        // The flags are cleared first, and then indices 1, 3 and 0 are set to true. The second
        // piece repeats the same steps.
        placedTile1.clearFlags();
        placedTile1.setFlag(1, true);
        placedTile1.setFlag(3, true);
        placedTile1.setFlag(0, true);
        // Only the first piece is turned by π/2. The second keeps its default angle.
        placedTile1.angle = Math.PI / 2;
        pattern.addChild(placedTile1);

        final TilePiece placedTile2 = new TilePiece();
        placedTile2.setLength(0.49);
        placedTile2.setWidth(0.07);
        placedTile2.clearFlags();
        placedTile2.setFlag(1, true);
        placedTile2.setFlag(3, true);
        placedTile2.setFlag(0, true);
        pattern.addChild(placedTile2);

        return pattern;
    }

    /**
     * One piece whose rows are shifted by half a length.
     */
    public final LayoutTemplate createObjectflorHalfOffset(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.914;
        size.width = 0.102;
        // The default 0.914 by 0.102 matches the first branch of the condition. The condition also
        // lists width 0.152 and a 0.203-wide alternative with a longer length.
        size.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("length"), 0);
        // With the defaults offset2 is (0.914/2, 0.102) = (0.457, 0.102).
        piece1.offset2 = piece1.evalPoint("length/2", "width");
        layout.addChild(piece1);
        return layout;
    }

    /**
     * Same as createObjectflorHalfOffset except that each row is shifted by a third of the length.
     */
    public final LayoutTemplate createObjectflorThird(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.914;
        size.width = 0.102;
        size.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("length"), 0);
        // With the defaults the shift is 0.914/3 ≈ 0.305.
        piece1.offset2 = piece1.evalPoint("length/3", "width");
        layout.addChild(piece1);
        return layout;
    }

    /**
     * Same as the two methods above, with each row shifted by a quarter of the length.
     */
    public final LayoutTemplate createObjectflorQuarter(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.914;
        size.width = 0.102;
        size.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("length"), 0);
        // With the defaults the shift is 0.914/4 ≈ 0.229.
        piece1.offset2 = piece1.evalPoint("length/4", "width");
        layout.addChild(piece1);
        return layout;
    }

    /**
     * One piece laid in a plain grid with no row shift.
     */
    public final LayoutTemplate createObjectflorPlank(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.305;
        size.width = 0.305;
        // The condition allows widths from 0.305 to 0.457, with length equal to the width or twice
        // it. The default 0.305 square meets the first option.
        size.setCondition("width>=0.305 && width<=0.457 && (length==width || length==2*width)");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("length"), 0);
        piece1.offset2 = new Vector2d(0, piece1.eval("width"));
        layout.addChild(piece1);
        return layout;
    }

    /**
     * One square piece whose rows are shifted by half a length.
     */
    public final LayoutTemplate createObjectflorHalfDrop(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.305;
        size.width = 0.305;
        size.square = true;
        size.setCondition("width>=0.305 && width<=0.457");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("length"), 0);
        // With the defaults offset2 is (0.1525, 0.305).
        piece1.offset2 = piece1.evalPoint("0.5*length", "width");
        layout.addChild(piece1);
        return layout;
    }

    /**
     * Like createObjectflorHalfDrop, but with a piece twice as long as it is wide.
     */
    public final LayoutTemplate createObjectflorDoubleLength(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.610;
        size.width = 0.305;
        // The default 0.610 = 2*0.305 meets length==2*width.
        size.setCondition("width>=0.305 && width<=0.457 && length==2*width");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("length"), 0);
        // With the defaults offset2 is (0.305, 0.305), half of the 0.610 length.
        piece1.offset2 = piece1.evalPoint("0.5*length", "width");
        layout.addChild(piece1);
        return layout;
    }

    /**
     * Two square pieces that share one size object and sit side by side.
     */
    public final LayoutTemplate createObjectflorStraight(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.305;
        size.width = 0.305;
        size.square = true;
        size.setCondition("width>=0.305 && width<=0.457");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        // Both pieces repeat by (0.610, 0) and (0.305, 0.305), so each row of pairs is shifted by
        // one tile.
        piece1.offset1 = new Vector2d(piece1.eval("2*length"), 0);
        piece1.offset2 = piece1.evalPoint("length", "width");
        layout.addChild(piece1);

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size;
        piece2.origin = new Vector2d(piece2.eval("length"), 0);
        piece2.offset1 = new Vector2d(piece2.eval("2*length"), 0);
        piece2.offset2 = piece2.evalPoint("length", "width");
        layout.addChild(piece2);
        return layout;
    }

    /**
     * Three square pieces. The first uses its own size, and the other two share a second size
     * linked to the first.
     */
    public final LayoutTemplate createObjectflorAlternating(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        PenSettings size = new PenSettings();
        size.length = 0.305;
        size.width = 0.305;
        size.square = true;
        size.setCondition("width>=0.305 && width<=0.457");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("2*length"), 0);
        // piece1 repeats every 0.610 along both x and y, leaving room for the two other pieces in
        // each block.
        piece1.offset2 = new Vector2d(0, piece1.eval("2*length"));
        layout.addChild(piece1);

        final PenSettings sizea = new PenSettings();
        sizea.length = 0.305;
        sizea.width = 0.305;
        sizea.square = true;
        sizea.setCondition("width>=0.305 && width<=0.457");
        // The link is given as the string width==e0.width, placed on the size that piece2 and
        // piece3 share.
        sizea.setSizeLink("width==e0.width");
        final TilePiece piece2 = new TilePiece();
        piece2.settings = sizea;
        piece2.origin = new Vector2d(piece2.eval("length"), 0);
        piece2.offset1 = new Vector2d(piece2.eval("2*length"), 0);
        piece2.offset2 = new Vector2d(0, piece2.eval("2*length"));
        layout.addChild(piece2);

        final TilePiece piece3 = new TilePiece();
        piece3.settings = sizea;
        piece3.standalone = false;
        // piece2 sits at (0.305, 0) and piece3 at (0, 0.305). piece3's offset1 is length, while
        // the other two use 2*length.
        piece3.origin = new Vector2d(0, piece3.eval("length"));
        piece3.offset1 = new Vector2d(piece3.eval("length"), 0);
        piece3.offset2 = new Vector2d(0, piece3.eval("2*length"));
        layout.addChild(piece3);
        return layout;
    }

    /**
     * Seven square pieces in a 4-by-3 arrangement. Pieces 1, 2 and 6 use the first size, and
     * pieces 3, 4, 5 and 7 use a second size linked to it by width.
     */
    public final LayoutTemplate createObjectflorStaggered(final String description) {
        final LayoutTemplate layout = new LayoutTemplate();
        layout.typeName = description;
        layout.unit = "objectflor";

        final PenSettings size = new PenSettings();
        size.length = 0.305;
        size.width = 0.305;
        size.square = true;
        size.setCondition("width>=0.305 && width<=0.457");

        final TilePiece piece1 = new TilePiece();
        piece1.settings = size;
        piece1.origin = new Vector2d(0, 0);
        piece1.offset1 = new Vector2d(piece1.eval("length"), 0);
        // With length 0.305, offset1 is (0.305, 0) and offset2 is (0, 1.220).
        piece1.offset2 = new Vector2d(0, piece1.eval("4*length"));
        layout.addChild(piece1);

        final TilePiece piece2 = new TilePiece();
        piece2.settings = size;
        piece2.standalone = false;
        // The origins come out as piece2 (0, 0.305), piece3 (0.305, 0.305), piece4 (0.610, 0.305),
        // piece5 (0.915, 0.305), piece6 (0, 0.610) and piece7 (0.305, 0.610).
        piece2.origin = new Vector2d(0, piece2.eval("length"));
        piece2.offset1 = new Vector2d(piece2.eval("4*length"), 0);
        piece2.offset2 = new Vector2d(0, piece2.eval("2*length"));
        layout.addChild(piece2);

        final PenSettings sizea = new PenSettings();
        sizea.length = 0.305;
        sizea.width = 0.305;
        sizea.square = true;
        sizea.setCondition("width>=0.305 && width<=0.457");
        // sizea is a separate object from size, so changing one does not change the other's
        // numbers.
        sizea.setSizeLink("width==e0.width");

        final TilePiece piece3 = new TilePiece();
        piece3.settings = sizea;
        // piece3 is the only piece on sizea that keeps the default standalone value.
        piece3.origin = piece3.evalPoint("length", "length");
        piece3.offset1 = new Vector2d(piece3.eval("4*length"), 0);
        piece3.offset2 = new Vector2d(0, piece3.eval("2*length"));
        layout.addChild(piece3);

        final TilePiece piece4 = new TilePiece();
        piece4.settings = sizea;
        piece4.standalone = false;
        piece4.origin = piece4.evalPoint("2*length", "length");
        piece4.offset1 = new Vector2d(piece4.eval("4*length"), 0);
        piece4.offset2 = new Vector2d(0, piece4.eval("2*length"));
        layout.addChild(piece4);

        final TilePiece piece5 = new TilePiece();
        piece5.settings = sizea;
        piece5.standalone = false;
        piece5.origin = piece5.evalPoint("3*length", "length");
        piece5.offset1 = new Vector2d(piece5.eval("4*length"), 0);
        piece5.offset2 = new Vector2d(0, piece5.eval("2*length"));
        layout.addChild(piece5);

        final TilePiece piece6 = new TilePiece();
        piece6.settings = size;
        piece6.standalone = false;
        piece6.origin = new Vector2d(0, piece6.eval("2*length"));
        // piece6 and piece7 repeat every 2*length along x, while pieces 2 to 5 use 4*length.
        piece6.offset1 = new Vector2d(piece6.eval("2*length"), 0);
        piece6.offset2 = new Vector2d(0, piece6.eval("4*length"));
        layout.addChild(piece6);

        final TilePiece piece7 = new TilePiece();
        piece7.settings = sizea;
        piece7.standalone = false;
        piece7.origin = piece7.evalPoint("length", "2*length");
        piece7.offset1 = new Vector2d(piece7.eval("2*length"), 0);
        piece7.offset2 = new Vector2d(0, piece7.eval("4*length"));
        layout.addChild(piece7);
        return layout;
    }

    // Rectangle outline: x from 0 to the length expression, y from 0 to the piece's width.
    private void setShapeFromSize(final TilePiece piece, final String length) {
        // The literal width becomes the y extent and the caller's string becomes the x extent. For
        // createJasoStaggered the result is a rectangle 2*e0.width along x by width along y.
        setShapeFromExpressions(piece, "width", length);
    }

    // Rectangle outline: x from 0 to the length expression, y from 0 to the width expression.
    private void setShapeFromExpressions(final TilePiece piece, final String width, final String length) {
        final Polygon2 outline = new Polygon2();
        // eval runs twice for each expression, and the results are stored as plain doubles at this
        // moment. The corners come out in the order (0,0), (0,W), (L,W), (L,0). Callers attach
        // settings before calling, and these expressions use names such as width and e0.width.
        outline.setPoints(new double[] {0, 0, piece.eval(length), piece.eval(length)},
                new double[] {0, piece.eval(width), piece.eval(width), 0});
        // Any outline the piece held before is replaced.
        piece.outline = outline;
    }
}
