package esign;

/**
 * Builds LayoutTemplate instances. Every call creates new templates, sizes and pieces, so results
 * from separate calls share no objects.
 */
public final class PatternLibrary {

    public final LayoutTemplate createStandardTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.15d;
        // The same list of allowed widths is repeated as text in size1 and size2. A change to the
        // list has to be made in each copy.
        size0.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size0.fixed = true;

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, 0.0d);
        piece0.startPoint  = piece0.expressionOffset("length", "0");
        // The endPoint y sums one width per piece in this template, three here. Every piece
        // carries the same startPoint and endPoint. If each piece took width 0.110, the y step
        // would be 0.330.
        piece0.endPoint     = piece0.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece0);

        final PatternSize size1 = new PatternSize();
        size1.primary = 0.45d;
        size1.secondary = 0.13d;
        size1.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size1.fixed = true;

        final TilePiece piece1 = new TilePiece();
        piece1.size = size1;
        // The y offset is the summed width of the pieces before this one, which stacks piece1 on
        // piece0. The x offset is length/5.
        piece1.offset = piece1.expressionOffset("length/5", "e0.width");
        piece1.startPoint = piece1.expressionOffset("length", "0");
        piece1.endPoint  = piece1.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece1);

        final PatternSize size2 = new PatternSize();
        size2.primary = 0.45d;
        size2.secondary = 0.11d;
        size2.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size2.fixed = true;

        final TilePiece piece2 = new TilePiece();
        piece2.size = size2;
        // The y offset covers piece0 and piece1. With width 0.110 each it is 0.220.
        piece2.offset = piece2.expressionOffset("length/4", "e0.width+e1.width");
        piece2.startPoint = piece2.expressionOffset("length", "0");
        piece2.endPoint  = piece2.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece2);

        return template;
    }


    public final LayoutTemplate createAltTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.15d;
        // This tray accepts only three widths, 0.138, 0.160 and 0.182, spaced 0.022 apart. The
        // other straight trays step by 0.020.
        size0.setCondition("width==0.138 || width==0.160 || width==0.182");
        size0.fixed = true;

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, 0.0d);
        piece0.startPoint  = piece0.expressionOffset("length", "0");
        piece0.endPoint     = piece0.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece0);

        final PatternSize size1 = new PatternSize();
        size1.primary = 0.45d;
        size1.secondary = 0.13d;
        size1.setCondition("width==0.138 || width==0.160 || width==0.182");
        size1.fixed = true;

        final TilePiece piece1 = new TilePiece();
        piece1.size = size1;
        piece1.offset = piece1.expressionOffset("length/5", "e0.width");
        piece1.startPoint = piece1.expressionOffset("length", "0");
        piece1.endPoint  = piece1.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece1);

        final PatternSize size2 = new PatternSize();
        size2.primary = 0.45d;
        size2.secondary = 0.11d;
        size2.setCondition("width==0.138 || width==0.160 || width==0.182");
        size2.fixed = true;

        final TilePiece piece2 = new TilePiece();
        piece2.size = size2;
        piece2.offset = piece2.expressionOffset("length/4", "e0.width+e1.width");
        piece2.startPoint = piece2.expressionOffset("length", "0");
        piece2.endPoint  = piece2.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece2);

        return template;
    }


    public final LayoutTemplate createNarrowTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.15d;
        // Six widths are allowed, from 0.080 to 0.180 in steps of 0.020. The same text is repeated
        // in every size of this method.
        size0.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size0.fixed = true;

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, 0.0d);
        piece0.startPoint  = piece0.expressionOffset("length", "0");
        piece0.endPoint     = piece0.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece0);

        final PatternSize size1 = new PatternSize();
        size1.primary = 0.45d;
        size1.secondary = 0.13d;
        size1.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size1.fixed = true;

        final TilePiece piece1 = new TilePiece();
        piece1.size = size1;
        piece1.offset = piece1.expressionOffset("length/5", "e0.width");
        piece1.startPoint = piece1.expressionOffset("length", "0");
        piece1.endPoint  = piece1.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece1);

        final PatternSize size2 = new PatternSize();
        size2.primary = 0.45d;
        size2.secondary = 0.11d;
        size2.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size2.fixed = true;

        final TilePiece piece2 = new TilePiece();
        piece2.size = size2;
        piece2.offset = piece2.expressionOffset("length/4", "e0.width+e1.width");
        piece2.startPoint = piece2.expressionOffset("length", "0");
        piece2.endPoint  = piece2.expressionOffset("length/3",
                "e0.width+e1.width+e2.width");
        template.addChild(piece2);

        return template;
    }


    public final LayoutTemplate createWideTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.15d;
        size0.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size0.fixed = true;

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, 0.0d);
        piece0.startPoint  = piece0.expressionOffset("length", "0");
        // Four width terms here, one for each of the four pieces including piece3.
        piece0.endPoint     = piece0.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece0);

        final PatternSize size1 = new PatternSize();
        size1.primary = 0.45d;
        size1.secondary = 0.13d;
        size1.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size1.fixed = true;

        final TilePiece piece1 = new TilePiece();
        piece1.size = size1;
        piece1.offset = piece1.expressionOffset("length/5", "e0.width");
        piece1.startPoint = piece1.expressionOffset("length", "0");
        piece1.endPoint  = piece1.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece1);

        final PatternSize size2 = new PatternSize();
        size2.primary = 0.45d;
        size2.secondary = 0.11d;
        size2.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size2.fixed = true;

        final TilePiece piece2 = new TilePiece();
        piece2.size = size2;
        piece2.offset = piece2.expressionOffset("length/4", "e0.width+e1.width");
        piece2.startPoint = piece2.expressionOffset("length", "0");
        piece2.endPoint  = piece2.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece2);

        final PatternSize size3 = new PatternSize();
        size3.primary = 0.45d;
        size3.secondary = 0.09d;
        size3.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size3.fixed = true;

        final TilePiece piece3 = new TilePiece();
        piece3.size = size3;
        // piece3 stacks on the first three widths. Its secondary is 0.09, the smallest in this
        // tray.
        piece3.offset = piece3.expressionOffset("length/3", "e0.width+e1.width+e2.width");
        piece3.startPoint = piece3.expressionOffset("length", "0");
        piece3.endPoint  = piece3.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece3);

        return template;
    }


    public final LayoutTemplate createNarrowWideTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.15d;
        size0.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size0.fixed = true;

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, 0.0d);
        piece0.startPoint  = piece0.expressionOffset("length", "0");
        piece0.endPoint     = piece0.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece0);

        final PatternSize size1 = new PatternSize();
        size1.primary = 0.45d;
        size1.secondary = 0.13d;
        size1.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size1.fixed = true;

        final TilePiece piece1 = new TilePiece();
        piece1.size = size1;
        piece1.offset = piece1.expressionOffset("length/5", "e0.width");
        piece1.startPoint = piece1.expressionOffset("length", "0");
        piece1.endPoint  = piece1.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece1);

        final PatternSize size2 = new PatternSize();
        size2.primary = 0.45d;
        size2.secondary = 0.11d;
        size2.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size2.fixed = true;

        final TilePiece piece2 = new TilePiece();
        piece2.size = size2;
        piece2.offset = piece2.expressionOffset("length/4", "e0.width+e1.width");
        piece2.startPoint = piece2.expressionOffset("length", "0");
        piece2.endPoint  = piece2.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece2);

        final PatternSize size3 = new PatternSize();
        size3.primary = 0.45d;
        size3.secondary = 0.09d;
        size3.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size3.fixed = true;

        final TilePiece piece3 = new TilePiece();
        piece3.size = size3;
        piece3.offset = piece3.expressionOffset("length/3", "e0.width+e1.width+e2.width");
        piece3.startPoint = piece3.expressionOffset("length", "0");
        piece3.endPoint  = piece3.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width");
        template.addChild(piece3);

        return template;
    }


    public final LayoutTemplate createFivePartTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.15d;
        size0.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size0.fixed = true;

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, 0.0d);
        piece0.startPoint  = piece0.expressionOffset("length", "0");
        // Five width terms, one per piece. If each width were 0.09, the y step would be 0.45.
        piece0.endPoint     = piece0.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece0);

        final PatternSize size1 = new PatternSize();
        size1.primary = 0.45d;
        size1.secondary = 0.13d;
        size1.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size1.fixed = true;

        final TilePiece piece1 = new TilePiece();
        piece1.size = size1;
        piece1.offset = piece1.expressionOffset("length/5", "e0.width");
        piece1.startPoint = piece1.expressionOffset("length", "0");
        piece1.endPoint  = piece1.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece1);

        final PatternSize size2 = new PatternSize();
        size2.primary = 0.45d;
        size2.secondary = 0.12d;
        size2.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size2.fixed = true;

        final TilePiece piece2 = new TilePiece();
        piece2.size = size2;
        piece2.offset = piece2.expressionOffset("length/4", "e0.width+e1.width");
        piece2.startPoint = piece2.expressionOffset("length", "0");
        piece2.endPoint  = piece2.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece2);

        final PatternSize size3 = new PatternSize();
        size3.primary = 0.45d;
        size3.secondary = 0.11d;
        size3.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size3.fixed = true;

        final TilePiece piece3 = new TilePiece();
        piece3.size = size3;
        piece3.offset = piece3.expressionOffset("length/4", "e0.width+e1.width+e2.width");
        piece3.startPoint = piece3.expressionOffset("length", "0");
        piece3.endPoint  = piece3.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece3);

        final PatternSize size4 = new PatternSize();
        size4.primary = 0.45d;
        size4.secondary = 0.09d;
        size4.setCondition("width==0.09 || width==0.110 || width==0.130 "
            + "|| width==0.150 || width==0.170");
        size4.fixed = true;

        final TilePiece piece4 = new TilePiece();
        piece4.size = size4;
        // piece4 stacks on the four widths before it.
        piece4.offset = piece4.expressionOffset("length/3", "e0.width+e1.width+e2.width+e3.width");
        piece4.startPoint = piece4.expressionOffset("length", "0");
        piece4.endPoint  = piece4.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece4);

        return template;
    }


    public final LayoutTemplate createNarrowFivePartTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.tooltip = "irregular";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.15d;
        size0.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size0.fixed = true;

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, 0.0d);
        piece0.startPoint  = piece0.expressionOffset("length", "0");
        piece0.endPoint     = piece0.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece0);

        final PatternSize size1 = new PatternSize();
        size1.primary = 0.45d;
        size1.secondary = 0.13d;
        size1.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size1.fixed = true;

        final TilePiece piece1 = new TilePiece();
        piece1.size = size1;
        piece1.offset = piece1.expressionOffset("length/5", "e0.width");
        piece1.startPoint = piece1.expressionOffset("length", "0");
        piece1.endPoint  = piece1.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece1);

        final PatternSize size2 = new PatternSize();
        size2.primary = 0.45d;
        size2.secondary = 0.12d;
        size2.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size2.fixed = true;

        final TilePiece piece2 = new TilePiece();
        piece2.size = size2;
        piece2.offset = piece2.expressionOffset("length/4", "e0.width+e1.width");
        piece2.startPoint = piece2.expressionOffset("length", "0");
        piece2.endPoint  = piece2.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece2);

        final PatternSize size3 = new PatternSize();
        size3.primary = 0.45d;
        size3.secondary = 0.11d;
        size3.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size3.fixed = true;

        final TilePiece piece3 = new TilePiece();
        piece3.size = size3;
        piece3.offset = piece3.expressionOffset("length/4", "e0.width+e1.width+e2.width");
        piece3.startPoint = piece3.expressionOffset("length", "0");
        piece3.endPoint  = piece3.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece3);

        final PatternSize size4 = new PatternSize();
        size4.primary = 0.45d;
        size4.secondary = 0.09d;
        size4.setCondition("width==0.080 || width==0.100 || width==0.120 "
            + "|| width==0.140 || width==0.160 || width==0.180");
        size4.fixed = true;

        final TilePiece piece4 = new TilePiece();
        piece4.size = size4;
        piece4.offset = piece4.expressionOffset("length/3", "e0.width+e1.width+e2.width+e3.width");
        piece4.startPoint = piece4.expressionOffset("length", "0");
        piece4.endPoint  = piece4.expressionOffset("length/3",
                "e0.width+e1.width+e2.width+e3.width+e4.width");
        template.addChild(piece4);

        return template;
    }


    public final LayoutTemplate createSlantedTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.enabled = false;

        // size0 is one object reused by all four pieces below, so a change to it reaches every
        // piece.
        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.16d;
        size0.setCondition("width==0.09 || width==0.11 || width==0.12 "
            + "|| width==0.13 || width==0.15");

        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        // Every piece repeats the same step pair, and the endPoint x is half of the startPoint x.
        // With e0.length 0.45 and e2.width 0.09 these are 0.63 and 0.315.
        piece0.startPoint  = piece0.expressionOffset("e0.length+2*e2.width",
                "0");
        piece0.endPoint     = piece0.expressionOffset(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.size = size0;
        piece1.flipped = false;
        piece1.offset = piece1.expressionOffset("0", "e0.width");
        piece1.startPoint  = piece1.expressionOffset("e0.length+2*e2.width",
                "0");
        piece1.endPoint     = piece1.expressionOffset(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece1);

        final TilePiece piece2 = new TilePiece();
        piece2.size = size0;
        piece2.flipped = false;
        setShapeFromExpressions(piece2, "e0.width", " 2*e0.width");
        // 4.71238898038469 is 3π/2 radians. piece2 and piece3 are the two turned pieces in this
        // tray.
        piece2.rotation = 4.71238898038469d;
        // The turned pieces start past the end of the first piece and step by width. piece3 uses
        // 2*width.
        piece2.offset = piece2.expressionOffset("e0.length+width", "0");

        piece2.startPoint  = piece2.expressionOffset("e0.length+2*e2.width",
                "0");
        piece2.endPoint     = piece2.expressionOffset(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece2);

        final TilePiece piece3 = new TilePiece();
        piece3.size = size0;
        piece3.flipped = false;
        setShapeFromExpressions(piece3, "e0.width", " 2*e0.width");
        piece3.rotation = 4.71238898038469d;
        piece3.offset = piece3.expressionOffset("e0.length+2*width", "0");

        piece3.startPoint  = piece3.expressionOffset("e0.length+2*e2.width",
                "0");
        piece3.endPoint     = piece3.expressionOffset(
                "0.5*(e0.length+2*e2.width)", "2*e0.width");
        template.addChild(piece3);

        return template;
    }


    public final LayoutTemplate createHexTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.enabled = false;

        // size0 is shared by both pieces here.
        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.16d;
        size0.setCondition("width==0.071 || width==0.08 || width==0.09 "
            + "|| width==0.120 || width==0.140");
        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        // Rotation is in radians, as Math.PI / 4 in the square tray shows. This value is π/6.
        piece0.rotation = 0.5235987755982988d;
        // Shifts the piece back by the width's components at 60° and 30°. For width 0.08 this is
        // about (-0.040, -0.069).
        piece0.offset = piece0.expressionOffset(
                "-width*cos(pi/3)", "-width*cos(pi/6)");
        // width/tan(pi/3) is the horizontal inset of each 60° end. With length 0.45 and width 0.08
        // the inset is about 0.046, and this x step is 2 * (0.45 - 0.046) * sin(pi/3), about 0.70.
        piece0.startPoint  = piece0.expressionOffset(
                "2*((length-(width/tan(pi/3)))*sin(pi/3))", "0");
        // Dividing the inset by sin(pi/6) = 0.5 doubles it. For width 0.08 this y step is about
        // 0.092.
        piece0.endPoint     = piece0.expressionOffset("0", "(width/tan(pi/3))/sin(pi/6)");
        // The four corners form a parallelogram whose top edge is shifted back by the inset:
        // (inset, 0), (0, width), (length - inset, width), (length, 0).
        setShapeFromPoints(piece0,
                piece0.expressionOffset("width/tan(pi/3)", "0"),
                piece0.expressionOffset("0", "width"),
                piece0.expressionOffset("length - width/tan(pi/3)", "width"),
                piece0.expressionOffset("length", "0"));
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.flipped = false;
        piece1.size = size0;
        // This is about 5π/6 radians, roughly 2π/3 past the π/6 of piece0.
        piece1.rotation = 2.6179834060159823d;
        piece1.startPoint  = piece1.expressionOffset(
                "2*((length-(width/tan(pi/3)))*sin(pi/3))", "0");
        piece1.endPoint     = piece1.expressionOffset("0", "(width/tan(pi/3))/sin(pi/6)");
        // This is the same parallelogram leaning the other way, starting at the origin. It keeps
        // the startPoint and endPoint expressions of piece0.
        setShapeFromPoints(piece1,
                new Offset(0.0d, 0.0d),
                piece1.expressionOffset("width/tan(pi/3)", "width"),
                piece1.expressionOffset("length", "width"),
                piece1.expressionOffset("length - width/tan(pi/3)", "0"));
        template.addChild(piece1);

        return template;
    }


    public final LayoutTemplate createSquareTray(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Albers";
        template.enabled = false;

        final PatternSize size0 = new PatternSize();
        size0.primary = 0.45d;
        size0.secondary = 0.16d;
        size0.setCondition("width==0.071 || width==0.08 || width==0.09 "
            + "|| width==0.120 || width==0.140");
        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        // The square tray repeats the hex construction with 45° ends, so the inset is width itself
        // instead of width/tan(pi/3).
        piece0.rotation = Math.PI / 4;
        // For width 0.08 both components are about -0.057.
        piece0.offset = piece0.expressionOffset("-width*cos(pi/4)", "-width*cos(pi/4)");
        // With length 0.45 and width 0.08 this is 2 * 0.37 * sin(pi/4), about 0.52.
        piece0.startPoint  = piece0.expressionOffset(
                "2*((length-width)*sin(pi/4))", "0");
        // width/sin(pi/4) equals width * √2, about 0.113 for width 0.08.
        piece0.endPoint     = piece0.expressionOffset("0", "width/sin(pi/4)");
        setShapeFromPoints(piece0,
                piece0.expressionOffset("width", "0"),
                piece0.expressionOffset("0", "width"),
                piece0.expressionOffset("length - width", "width"),
                piece0.expressionOffset("length", "0"));
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.flipped = false;
        piece1.size = size0;
        // This is 3π/4, a quarter turn past the π/4 of piece0.
        piece1.rotation = 2.356194490192345d;
        piece1.startPoint  = piece1.expressionOffset(
                "2*((length-width)*sin(pi/4))", "0");
        piece1.endPoint     = piece1.expressionOffset("0", "width/sin(pi/4)");
        // Mirrors the outline of piece0, so the two parallelograms lean in opposite directions.
        setShapeFromPoints(piece1,
                new Offset(0.0d, 0.0d),
                piece1.expressionOffset("width", "width"),
                piece1.expressionOffset("length", "width"),
                piece1.expressionOffset("length - width", "0"));
        template.addChild(piece1);

        return template;
    }


    public final LayoutTemplate createJasoLayout(final String name) {
        final LayoutTemplate template = new LayoutTemplate();
        template.childCount = name;
        template.unit = "Jaso";

        // l is held at exactly 4 * s. The endPoint (l - s, 3s) of piece0 and piece1 and the
        // endPoint (3s, 3s) of piece2 and piece3 agree only under that ratio. With s = 0.14 both
        // are (0.42, 0.42).
        final double s = 0.14d;
        final double l = 4 * s;

        // size0 is one object shared by piece0 through piece3, so a change to it reaches all four.
        final PatternSize size0 = new PatternSize();
        size0.primary = l;
        size0.secondary = s;
        // The condition is built by string concatenation, so it holds each double as Java prints
        // it. With s = 0.14 it reads "length==0.56 && width==0.14".
        size0.setCondition("length=="+l+" && width=="+s);

        // piece0 and piece1 sit one and two s above the origin. piece2 and piece3, turned by π/2,
        // sit one and two s to the right at height s.
        final TilePiece piece0 = new TilePiece();
        piece0.size = size0;
        piece0.offset  = new Offset(0.0d, s);
        // All four long pieces share this startPoint. l + 2s equals 6s, about 0.84 with s = 0.14.
        piece0.startPoint  = new Offset(l + 2*s, 0d);
        piece0.endPoint     = new Offset(l - s, 3*s);
        template.addChild(piece0);

        final TilePiece piece1 = new TilePiece();
        piece1.size = size0;
        piece1.flipped = true;
        piece1.offset  = new Offset(0.0d, 2*s);
        piece1.startPoint  = new Offset(l + 2*s, 0d);
        piece1.endPoint     = new Offset(l - s, 3*s);
        template.addChild(piece1);

        final TilePiece piece2 = new TilePiece();
        piece2.size = size0;
        piece2.flipped = true;
        piece2.rotation = Math.PI / 2;
        piece2.offset  = new Offset(s, s);
        piece2.startPoint  = new Offset(l + 2*s, 0d);
        piece2.endPoint     = new Offset(3*s, 3*s);
        template.addChild(piece2);

        final TilePiece piece3 = new TilePiece();
        piece3.size = size0;
        piece3.flipped = true;
        piece3.rotation = Math.PI / 2;
        piece3.offset  = new Offset(2*s, s);
        piece3.startPoint  = new Offset(l + 2*s, 0d);
        piece3.endPoint     = new Offset(3*s, 3*s);
        template.addChild(piece3);

        final PatternSize size1 = new PatternSize();
        size1.primary = s;
        size1.secondary = s;
        size1.flipped   = true;
        // Only length is tested here, as "length==0.14" with s = 0.14. Width is not part of this
        // condition.
        size1.setCondition("length=="+s);

        final TilePiece piece4 = new TilePiece();
        piece4.size = size1;
        piece4.offset = new Offset(0.0d, 0.0d);
        // This square piece repeats every 3s along x and along y. With s = 0.14 the steps are
        // (0.42, 0) and (0.42, 0.42).
        piece4.startPoint = new Offset(s * 3, 0.0d);
        piece4.endPoint = new Offset(s * 3, s * 3);
        template.addChild(piece4);

        return template;
    }

}
