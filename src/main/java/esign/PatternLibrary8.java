/*
 * Builds fixed tile layouts for a set of sign templates. Each public build method creates a
 * LayoutTemplate, sets its name and unit string, and adds TilePiece children in order. Each child
 * gets a PenSettings with a nominal length, width and condition string, and usually a Polygon2
 * outline from one of the private path helpers. It also gets an origin, an optional rotation
 * angle, and two offset vectors that mostly match across one template's pieces. Several templates
 * hand one PenSettings object to more than one piece, so a change to its fields shows in all of
 * them. The class keeps no state: every call builds new objects, and each helper only replaces the
 * outline of the piece passed to it.
 */
package esign;

public final class PatternLibrary8 {

  /**
   * Builds three pieces with length 0.55 and width 0.1: two slanted bars and a 0.45 square. The
   * template is created with enabled set to false.
   */
  public final LayoutTemplate buildCornerSign(String name) {
    double length = 0.55, width = 0.1;

    //template container
    LayoutTemplate root = new LayoutTemplate(); root.typeName = name; root.unit = "NaturoKork"; root.enabled = false;

    //polygon 1
    PenSettings poly1_size = new PenSettings(); poly1_size.length  = length; poly1_size.width = width; poly1_size.setCondition("length>=0.450 && width>=0.100");
    // The leaf outline with 0.55 and 0.1 has vertices (0, 0.1), (0.1, 0), (0.55, 0), (0.45, 0.1),
    // so it is a 0.1-high parallelogram whose long edges are each 0.45.
    TilePiece polygon1 = new TilePiece();          polygon1.settings = poly1_size; setLeafPath(polygon1, length, width);
    // offset1 is (length−width, length−width) = (0.45, 0.45) and offset2 is (−0.1, 0.55). All
    // three pieces of this template reuse both vectors.
    polygon1.origin  = new Vector2d(width,       0.0);    polygon1.offset1 = new Vector2d(length-width, length-width); polygon1.offset2 = new Vector2d(-width, length);
    root.addChild(polygon1);

    //polygon 2
    PenSettings poly2_size = new PenSettings(); poly2_size.length  = length; poly2_size.width = width; poly2_size.setCondition("length>=0.450 && width>=0.100");
    TilePiece polygon2 = new TilePiece();
    // The chevron outline is (0, 0), (0.45, 0), (0.55, 0.1), (0.1, 0.1), which leans the opposite
    // way to polygon1's leaf shape.
    setChevronPath(polygon2, length, width);
    // The second bar is turned a quarter turn (π/2) and marked not standalone, unlike polygon1,
    // which keeps the default for both.
    polygon2.settings = poly2_size; polygon2.standalone = false; polygon2.angle = Math.PI / 2;
    polygon2.origin  = new Vector2d(width, width); polygon2.offset1 = new Vector2d(length-width, length-width); polygon2.offset2 = new Vector2d(-width, length);
    root.addChild(polygon2);

    //polygon 3
    PenSettings poly3_size = new PenSettings();
    // The square is sized on its own, 0.45 on each side, and its condition demands at least 0.45
    // for both length and width rather than the bars' 0.1 width.
    poly3_size.length  = 0.45; poly3_size.width = 0.45; poly3_size.setCondition("length>=0.450 && width>=0.450");
    // setShapeFromValues takes its second argument as the y extent and its third as the x extent.
    // Both are 0.45 here, so the order does not matter.
    TilePiece shadow = new TilePiece(); setShapeFromValues(shadow, poly3_size.length, poly3_size.width);
    shadow.settings = poly3_size;
    // The origin works out to (0.55 + 2·0.1, −0.55) = (0.75, −0.55), while the offsets stay those
    // of the two bars.
    shadow.origin  = new Vector2d(length+2*width, -length); shadow.offset1 = new Vector2d(length-width, length-width); shadow.offset2 = new Vector2d(-width, length);
    root.addChild(shadow);

    return root;
  }

  /**
   * Builds two pointed bars of length 0.55 and width 0.1 crossing at a right angle, plus a 0.45
   * square, on a 0.55 by 0.55 lattice. Like the corner sign, the template is created disabled.
   */
  public final LayoutTemplate buildTurnSign(String name) {
    double length = 0.55, width = 0.1;

    //template container
    LayoutTemplate turnTemplate = new LayoutTemplate();
    turnTemplate.typeName = name;
    turnTemplate.unit = "NaturoKork";
    turnTemplate.enabled = false;

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length>=0.550 && width>=0.100");
    TilePiece polygon1 = new TilePiece();
    // With 0.55 and 0.1, the oval outline runs from x = 0 to x = 0.55 and from y = 0 to y = 0.1.
    // Its ends come to points 0.05 deep at half height.
    setOvalPath(polygon1, length, width);
    polygon1.settings = poly1_size;
    // polygon1 gets no origin here; polygon2 and the square are placed relative to their own
    // origins below.
    polygon1.offset1 = new Vector2d(length, 0.0);
    polygon1.offset2 = new Vector2d(0.0, length);
    turnTemplate.addChild(polygon1);

    //polygon 2
    PenSettings poly2_size = new PenSettings();
    poly2_size.length  = length;
    poly2_size.width = width;
    poly2_size.setCondition("length>=0.550 && width>=0.100");
    TilePiece polygon2 = new TilePiece();
    polygon2.angle = Math.PI/2;
    polygon2.settings = poly2_size;
    polygon2.standalone = false;
    setOvalPath(polygon2, length, width);
    // The quarter-turned bar starts at (−width/2, width/2) = (−0.05, 0.05), half a bar width off
    // each axis from polygon1.
    polygon2.origin = new Vector2d(-width/2, width/2);
    polygon2.offset1 = new Vector2d(length, 0.0);
    polygon2.offset2 = new Vector2d(0.0, length);
    turnTemplate.addChild(polygon2);

    //polygon 3
    double shadow3D_length = 0.45;
    PenSettings poly3_size = new PenSettings();
    poly3_size.length  = shadow3D_length;
    poly3_size.width = shadow3D_length;
    poly3_size.setCondition("length>=0.450 && width>=0.450");
    TilePiece shadow3D = new TilePiece();
    setShapeFromValues(shadow3D, poly3_size.length, poly3_size.width);
    shadow3D.settings = poly3_size;
    shadow3D.origin  = new Vector2d(width/2, width);
    // 0.45 + 0.1 = 0.55, so the square's offsets equal the bars' (0.55, 0) and (0, 0.55) even
    // though they are written from the square's own size.
    shadow3D.offset1 = new Vector2d(shadow3D_length+width, 0.0);
    shadow3D.offset2 = new Vector2d(0.0, shadow3D_length+width);
    turnTemplate.addChild(shadow3D);

    return turnTemplate;
  }

  /**
   * Builds a 0.6 by 0.12 piece and a 0.12 square piece that share the same staggered offsets.
   * Neither the enabled flag nor the tooltip is set here.
   */
  public final LayoutTemplate buildCrossingSign(String name) {
    //template container

    LayoutTemplate crossingTemplate = new LayoutTemplate();
    crossingTemplate.typeName = name;
    crossingTemplate.unit = "NaturoKork";

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    double length = 0.6, width = 0.12;
    poly1_size.length  = length;
    poly1_size.width = width;
    // Uses exact equality, so this condition is true only at 0.6 and 0.120 exactly, not at larger
    // sizes.
    poly1_size.setCondition("length==0.6 && width==0.120");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(.0, .0);
    // offset1 is 0.6 + 0.12 = 0.72. offset2's x of 0.36 is half of 0.72, so each step along
    // offset2 also shifts by half the offset1 period while rising 0.12.
    polygon1.offset1 = new Vector2d(length+width, .0);
    polygon1.offset2 = new Vector2d(0.36, width);
    crossingTemplate.addChild(polygon1);

    //polygon 2
    PenSettings poly2_size = new PenSettings();
    poly2_size.length  = 0.24;
    poly2_size.width = width;
    poly2_size.setCondition("length==0.6 && width==0.120");

    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly2_size;
    // The outline is a 0.12 by 0.12 square. The 0.24 stored as poly2_size.length does not affect
    // the outline, which is built from width alone.
    setShapeFromValues(polygon2, width, width);
    // 3π/2 is three quarter turns, so this square is rotated the opposite way to the π/2 pieces
    // elsewhere in the class.
    polygon2.angle = 3*Math.PI/2;
    // The square's origin (0.72, 0) equals offset1, one full period along x from polygon1's
    // origin.
    polygon2.origin = new Vector2d(length+width, .0);
    polygon2.offset1 = new Vector2d(length+width, .0);
    polygon2.offset2 = new Vector2d(0.36, width);
    crossingTemplate.addChild(polygon2);
    return crossingTemplate;
  }

  /**
   * Builds a 0.6 by 0.12 piece and a thin 0.6 by 0.02 strip. Rows are spaced by the width plus a
   * 0.02 gap.
   */
  public final LayoutTemplate buildStopSign(String name) {
    //template container

    LayoutTemplate stopTemplate = new LayoutTemplate();
    stopTemplate.typeName = name;
    // space is the gap height. It is added to the row step and also becomes the strip's thickness.
    double space = 0.02;

    stopTemplate.unit = "NaturoKork";

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    double length = 0.6, width = 0.12;
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.600 && width==0.120");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    polygon1.offset1 = new Vector2d(length, 0);
    // offset2 is (0, 0.12 + 0.02) = (0, 0.14), so rows step up by the width plus the gap.
    polygon1.offset2 = new Vector2d(0, width+space);
    stopTemplate.addChild(polygon1);

    //polygon 2
    PenSettings poly2_size = new PenSettings();
    poly2_size.length  = length;
    poly2_size.width = space;
    poly2_size.setCondition("length==0.600 && width==0.120");
    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly2_size;
    // Because setShapeFromValues takes the y extent first, passing (0.02, 0.6) gives a strip 0.6
    // long in x and 0.02 high in y.
    setShapeFromValues(polygon2, poly2_size.width, poly2_size.length);
    // The strip starts at (0.3, 0.12): it begins half a length in and at height 0.12, so it spans
    // y from 0.12 to 0.14, which is exactly the gap offset2 leaves above the width.
    polygon2.origin = new Vector2d(length/2, width);
    polygon2.offset1 = new Vector2d(length, 0);
    polygon2.offset2 = new Vector2d(0, width+space);
    stopTemplate.addChild(polygon2);
    return stopTemplate;
  }

  /**
   * Builds a piece on a 0.6 by 0.6 square lattice, a quarter-turned 0.12 by 0.48 bar, and a 0.48
   * square.
   */
  public final LayoutTemplate buildRoundaboutSign(String name) {
    //template container

    LayoutTemplate roundaboutTemplate = new LayoutTemplate();
    roundaboutTemplate.unit = "NaturoKork";
    roundaboutTemplate.typeName = name;

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    double length = 0.6, width = 0.12;
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.600 && width==0.120");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    polygon1.offset1 = new Vector2d(length, 0);
    polygon1.offset2 = new Vector2d(0, length);
    roundaboutTemplate.addChild(polygon1);

    //polygon 2
    PenSettings poly2_size = new PenSettings();
    poly2_size.length  = length;
    poly2_size.width = width;
    poly2_size.setCondition("length==0.600 && width==0.120");
    TilePiece polygon2 = new TilePiece();
    // The second argument is the y extent and the third the x extent, so the outline is 0.48 (=
    // length − width) long in x and 0.12 high before the quarter turn.
    setShapeFromValues(polygon2, width, length-width);
    polygon2.settings = poly2_size;
    polygon2.angle = Math.PI/2;
    // 0.24 is twice the 0.12 width, so the bar's origin sits two widths along x from polygon1's
    // origin.
    polygon2.origin = new Vector2d(0.24, 0);
    polygon2.offset1 = new Vector2d(length, 0);
    polygon2.offset2 = new Vector2d(0, length);
    roundaboutTemplate.addChild(polygon2);

    //polygon 3
    double shadow3D_length = 0.48;
    PenSettings poly3_size = new PenSettings();
    poly3_size.length  = shadow3D_length;
    poly3_size.width = shadow3D_length;
    // This condition uses >= where the other two pieces demand exact equality.
    poly3_size.setCondition("length>=0.480 && width>=0.480");
    TilePiece shadow3D = new TilePiece();
    setShapeFromValues(shadow3D, shadow3D_length, shadow3D_length);
    shadow3D.settings = poly3_size;
    // The square's origin (−0.24, 0.12) is polygon2's x origin mirrored to the negative side and
    // lifted by one width.
    shadow3D.origin = new Vector2d(-0.24, width);
    shadow3D.offset1 = new Vector2d(length, 0);
    shadow3D.offset2 = new Vector2d(0, length);
    roundaboutTemplate.addChild(shadow3D);

    return roundaboutTemplate;
  }

  /**
   * Single 0.305 square; the third offset is shifted along x by the given ratio of its length.
   */
  public final LayoutTemplate buildSquareSign(String name, double arrowRatio) {
    LayoutTemplate mSquareTemplate = new LayoutTemplate();
    mSquareTemplate.typeName = name;
    mSquareTemplate.unit = "NaturoKork";

    //polygon 1
    PenSettings mSquareBase = new PenSettings();
    double length = 0.305;
    mSquareBase.length  = length;
    mSquareBase.width = length;
    mSquareBase.setCondition("length==0.305 && width==0.305");
    TilePiece mSquarePoly = new TilePiece();
    mSquarePoly.settings = mSquareBase;
    mSquarePoly.origin = new Vector2d(0, 0);
    mSquarePoly.offset1 = new Vector2d(length, 0);
    // offset2's x shift is 0.305 × arrowRatio. With arrowRatio 0.5 it is (0.1525, 0.305), a
    // half-length stagger per row. With 0 the offsets form a plain square grid.
    mSquarePoly.offset2 = new Vector2d(length * arrowRatio, length);
    mSquareTemplate.addChild(mSquarePoly);

    return mSquareTemplate;
  }

  /**
   * Builds a 0.6 by 0.12 piece and a quarter-turned 0.12 square on offsets (0.72, 0) and (0,
   * 0.12).
   */
  public final LayoutTemplate buildMergeSign(String name) {
    //template container

    LayoutTemplate mergeTemplate = new LayoutTemplate();
    mergeTemplate.typeName = name;
    mergeTemplate.unit = "NaturoKork";

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    double length = 0.6, width = 0.12;
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.6 && width==0.120");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    // polygon1 starts one width (0.12) along x, which leaves x from 0 to 0.12 at its row for
    // polygon2's square at (0, 0).
    polygon1.origin = new Vector2d(width, 0);
    // offset1 is 0.6 + 0.12 = 0.72: the piece length plus one square.
    polygon1.offset1 = new Vector2d(length + width, 0);
    polygon1.offset2 = new Vector2d(0, width);
    mergeTemplate.addChild(polygon1);

    //polygon 2
    PenSettings poly2_size = new PenSettings();
    poly2_size.length  = length;
    poly2_size.width = width;
    poly2_size.setCondition("length==0.6 && width==0.120");
    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly2_size;
    polygon2.setLength(length);
    polygon2.setWidth(width);

    // This replaces the outline with a 0.12 square built from width alone.
    setShapeFromValues(polygon2, width, width);
    polygon2.settings = poly2_size;
    polygon2.angle = Math.PI/2;
    polygon2.origin = new Vector2d(0, 0);
    polygon2.offset1 = new Vector2d(length + width, 0);
    polygon2.offset2 = new Vector2d(0, width);
    mergeTemplate.addChild(polygon2);
    return mergeTemplate;
  }

  /**
   * irregular shaped sign
   */
  public final LayoutTemplate buildIrregularSign(String name) {
    //template container

    LayoutTemplate turnTemplate = new LayoutTemplate();
    turnTemplate.typeName = name;
    turnTemplate.unit = "NaturoKork";
    // The tooltip is the fixed text "irregular", and enabled is false, as in the corner and turn
    // templates.
    turnTemplate.tooltip = "irregular";
    turnTemplate.enabled = false;

    //polygon 1
    double length = 0.6, width = 0.12;
    PenSettings poly1_size = new PenSettings();
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.6 && width==0.120");
    // Both pieces set irregular on their own PenSettings object, so the flag is true for each.
    poly1_size.irregular = true;
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    polygon1.offset1 = new Vector2d(length, 0);
    // offset2 (0.2, 0.14) rises 0.14, the 0.12 width plus 0.02, while shifting 0.2 in x.
    polygon1.offset2 = new Vector2d(0.2, 0.14);
    turnTemplate.addChild(polygon1);

    //polygon 2
    PenSettings poly2_size = new PenSettings();
    poly2_size.length  = length;
    poly2_size.width = 0.02;
    poly2_size.setCondition("length==0.6 && width==0.12");
    poly2_size.irregular = true;
    TilePiece polygon2 = new TilePiece();
    // The outline is a strip 0.6 long in x and 0.02 high in y, since the helper takes the y extent
    // first.
    setShapeFromValues(polygon2, 0.02, length);
    polygon2.settings = poly2_size;
    // Starting at (0.12, 0.12), the strip lies at y 0.12 to 0.14, the band between the 0.12 width
    // and the 0.14 row step.
    polygon2.origin = new Vector2d(width, width);
    polygon2.offset1 = new Vector2d(length, 0);
    polygon2.offset2 = new Vector2d(0.2, 0.14);
    turnTemplate.addChild(polygon2);

    return turnTemplate;
  }

  /**
   * Builds two pieces sized 0.6 by 0.3 on a 0.9 period in x; the second is turned a quarter turn
   * and shares the first piece's settings.
   */
  public final LayoutTemplate buildParkingSign(String name) {
    //template container

    LayoutTemplate parkingTemplate = new LayoutTemplate();
    parkingTemplate.unit = "NaturoKork";
    parkingTemplate.typeName = name;

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    double length = 0.6, width = 0.3;
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.6 && width==0.3");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    // length × 1.5 = 0.9 for the x period of both pieces.
    polygon1.offset1 = new Vector2d(length * 1.5, 0);
    polygon1.offset2 = new Vector2d(0, width);
    parkingTemplate.addChild(polygon1);

    //polygon 2
    TilePiece polygon2 = new TilePiece();
    // polygon2 holds the same PenSettings object as polygon1, so changing a size field through
    // either piece affects both. The repeat cell is 0.9 × 0.6.
    polygon2.settings = poly1_size;
    polygon2.origin = new Vector2d(length, 0);
    // polygon2 is placed at (0.6, 0), one length along x, and turned by π/2.
    polygon2.angle = Math.PI/2;
    polygon2.offset1 = new Vector2d(length * 1.5, 0);
    // This piece steps 0.6 in y (twice the width), while polygon1 steps 0.3.
    polygon2.offset2 = new Vector2d(0, width*2);
    parkingTemplate.addChild(polygon2);

    return parkingTemplate;
  }

  /**
   * Builds one 0.6 by 0.3 piece and two right triangles, all holding the same PenSettings object
   * and the same staggered offsets.
   */
  public final LayoutTemplate buildTripleSign(String name) {
    //template container

    LayoutTemplate parkingTemplate = new LayoutTemplate();
    parkingTemplate.unit = "NaturoKork";
    parkingTemplate.typeName = name;

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    double length = 0.6, width = 0.3;
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.6 && width==0.3");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    polygon1.offset1 = new Vector2d(length * 2, 0);
    // offset1 is 1.2 and offset2 is (0.6, 0.3): each row rises one width and shifts by half of the
    // 1.2 period.
    polygon1.offset2 = new Vector2d(width*2, width);
    parkingTemplate.addChild(polygon1);

    //polygon 2
    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly1_size;
    // The triangle has legs 0.6 along x and 0.3 along y, with its right angle at (0, 0).
    setTrianglePath(polygon2, length, width);
    polygon2.origin = new Vector2d(length, 0);
    polygon2.offset1 = new Vector2d(length * 2, 0);
    polygon2.offset2 = new Vector2d(width*2, width);
    parkingTemplate.addChild(polygon2);

    //polygon3
    TilePiece polygon3 = new TilePiece();
    polygon3.settings = poly1_size;
    setTrianglePath(polygon3, length, width);
    polygon3.origin = new Vector2d(length, 0);
    // polygon3 repeats polygon2's outline and origin and differs only by the half turn (π), so the
    // two triangles are mirror copies through that shared point.
    polygon3.angle = Math.PI;
    polygon3.offset1 = new Vector2d(length * 2, 0);
    polygon3.offset2 = new Vector2d(width*2, width);
    parkingTemplate.addChild(polygon3);

    return parkingTemplate;
  }

  /**
   * Builds a 0.6 by 0.3 piece, a trapezoid and a right triangle, all on offsets (1.2, 0) and (0.6,
   * 0.3) and all holding the same PenSettings object.
   */
  public final LayoutTemplate buildHalfArrowSign(String name) {
    //template container

    LayoutTemplate tripleArrowTemplate = new LayoutTemplate();
    tripleArrowTemplate.unit = "NaturoKork";
    tripleArrowTemplate.typeName = name;

    double length = 0.6, width = 0.3;

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.6 && width==0.3");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    polygon1.offset1 = new Vector2d(length * 2, 0);
    polygon1.offset2 = new Vector2d(length, width);
    tripleArrowTemplate.addChild(polygon1);

    //polygon 2: trapezoid with the top edge shortened to the right half
    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly1_size;
    // The vertices are (0, 0), (0.6, 0), (0.6, 0.3), (0.3, 0.3): the bottom edge spans 0.6 and the
    // top edge x from 0.3 to 0.6, so the left side slants.
    double[] x2 = {0.0, length, length, length/2};
    double[] z2 = {0, 0, width, width};
    Polygon2 p2 = new Polygon2();
    p2.setPoints(x2, z2);
    polygon2.outline = p2;
    polygon2.origin = new Vector2d(length, 0);
    polygon2.offset1 = new Vector2d(length * 2, 0);
    polygon2.offset2 = new Vector2d(length, width);
    tripleArrowTemplate.addChild(polygon2);

    //polygon3
    TilePiece polygon3 = new TilePiece();
    polygon3.settings = poly1_size;
    // Legs of length/2 give a right triangle with both legs 0.3, the same as the trapezoid's
    // cut-off corner.
    setTrianglePath(polygon3, length/2, length/2);
    // The triangle sits at (0.6, 0.3), one length along x and one width up, and is turned by π/2.
    polygon3.origin = new Vector2d(length, width);
    polygon3.angle = Math.PI/2;
    polygon3.offset1 = new Vector2d(length * 2, 0);
    polygon3.offset2 = new Vector2d(length, width);
    tripleArrowTemplate.addChild(polygon3);

    return tripleArrowTemplate;
  }

  /**
   * Builds a 0.6 by 0.3 piece and two 0.3 right triangles turned in opposite directions. All three
   * share one PenSettings object.
   */
  public final LayoutTemplate buildSymmetricSign(String name) {
    //template container

    LayoutTemplate symmetricTemplate = new LayoutTemplate();
    symmetricTemplate.unit = "NaturoKork";
    symmetricTemplate.typeName = name;

    double length = 0.6, width = 0.3;

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.6 && width==0.3");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    polygon1.offset1 = new Vector2d(length + width, 0);
    // offset1 is 0.6 + 0.3 = 0.9 and offset2 is (0.3, 0.3), so each row shifts one width to the
    // right as it rises one width.
    polygon1.offset2 = new Vector2d(width, width);
    symmetricTemplate.addChild(polygon1);

    //polygon 2
    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly1_size;
    // Both triangles have legs equal to the width, 0.3.
    setTrianglePath(polygon2, width, width);
    polygon2.origin = new Vector2d(length, width);
    // polygon2 sits at (0.6, 0.3) with +π/2 and polygon3 sits at (0, 0) with −π/2, so the pair are
    // turned in opposite directions.
    polygon2.angle = Math.PI/2;
    polygon2.offset1 = new Vector2d(length + width, 0);
    polygon2.offset2 = new Vector2d(width, width);
    symmetricTemplate.addChild(polygon2);

    //polygon3
    TilePiece polygon3 = new TilePiece();
    polygon3.settings = poly1_size;
    setTrianglePath(polygon3, width, width);
    polygon3.origin = new Vector2d(0, 0);
    polygon3.angle = -Math.PI/2;
    polygon3.offset1 = new Vector2d(length + width, 0);
    polygon3.offset2 = new Vector2d(width, width);
    symmetricTemplate.addChild(polygon3);

    return symmetricTemplate;
  }

  /**
   * Builds six pieces on offsets (0.9, 0) and (0, 0.6): two 0.6 by 0.3 pieces sharing one
   * PenSettings object, and four 0.3 triangles sharing a second one.
   */
  public final LayoutTemplate buildGridSign(String name) {
    //template container

    LayoutTemplate gridTemplate = new LayoutTemplate();
    gridTemplate.unit = "NaturoKork";
    gridTemplate.typeName = name;

    double length = 0.6, width = 0.3;

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    poly1_size.length  = length;
    poly1_size.width = width;
    poly1_size.setCondition("length==0.6 && width==0.3");
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    polygon1.origin = new Vector2d(0, 0);
    polygon1.offset1 = new Vector2d(length + width, 0);
    // offset2 is (0, 0.6), twice the width, since two staggered rows fit in each period.
    polygon1.offset2 = new Vector2d(0, 2.0 * width);
    gridTemplate.addChild(polygon1);

    //polygon 2
    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly1_size;
    // polygon2 is shifted (0.3, 0.3) from polygon1: one width right and one width up.
    polygon2.origin = new Vector2d(width, width);
    polygon2.offset1 = new Vector2d(length + width, 0);
    polygon2.offset2 = new Vector2d(0, 2.0 * width);
    gridTemplate.addChild(polygon2);

    //polygon3
    PenSettings poly3_size = new PenSettings();
    poly3_size.length  = length;
    poly3_size.width = width;
    // Unlike the first settings object, this condition accepts any length of at least 0.3 but
    // still needs width exactly 0.3.
    poly3_size.setCondition("length>=0.3 && width==0.3");
    TilePiece polygon3 = new TilePiece();
    setTrianglePath(polygon3, width, width);
    polygon3.settings = poly3_size;
    polygon3.origin = new Vector2d(length, width);
    polygon3.angle = Math.PI/2;
    polygon3.offset1 = new Vector2d(length + width, 0);
    polygon3.offset2 = new Vector2d(0, 2.0 * width);
    gridTemplate.addChild(polygon3);

    //polygon4
    TilePiece polygon4 = new TilePiece();
    polygon4.settings = poly3_size;
    setTrianglePath(polygon4, width, width);
    // The four triangles pair up by angle: +π/2 at (0.6, 0.3) and (0, 0.6), and −π/2 at (0, 0) and
    // (0.3, 0.3).
    polygon4.origin = new Vector2d(0, 2.0 * width);
    polygon4.angle = Math.PI/2;
    polygon4.offset1 = new Vector2d(length + width, 0);
    polygon4.offset2 = new Vector2d(0, 2.0 * width);
    gridTemplate.addChild(polygon4);

    //polygon5
    TilePiece polygon5 = new TilePiece();
    polygon5.settings = poly3_size;
    setTrianglePath(polygon5, width, width);
    polygon5.origin = new Vector2d(0, 0);
    polygon5.angle = -Math.PI/2;
    polygon5.offset1 = new Vector2d(length + width, 0);
    polygon5.offset2 = new Vector2d(0, 2.0 * width);
    gridTemplate.addChild(polygon5);

    //polygon6
    TilePiece polygon6 = new TilePiece();
    polygon6.settings = poly3_size;
    setTrianglePath(polygon6, width, width);
    polygon6.origin = new Vector2d(width, width);
    polygon6.angle = -Math.PI/2;
    polygon6.offset1 = new Vector2d(length + width, 0);
    polygon6.offset2 = new Vector2d(0, 2.0 * width);
    gridTemplate.addChild(polygon6);

    return gridTemplate;
  }

  /**
   * Single hexagon of the given length; its height follows from the length.
   */
  public final LayoutTemplate buildHexagonSign(String name, double length, double minWidth) {
    //template container

    LayoutTemplate hexagonTemplate = new LayoutTemplate();
    hexagonTemplate.unit = "NaturoKork";
    hexagonTemplate.typeName = name;

    // width is √((L/2)² − (L/4)²) = (√3/4)·L, half the height of a regular hexagon with side L/2.
    // For L = 0.6: √(0.09 − 0.0225) ≈ 0.2598.
    double width = Math.sqrt(length / 2 * (length / 2) - length / 4 * (length / 4));

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    poly1_size.length  = length;
    poly1_size.width = width;
    // minWidth is joined into the condition through Java's double-to-string conversion, while the
    // length bound is fixed at 0.6 whatever length is passed.
    poly1_size.setCondition("length>=0.6 && width>=" + minWidth);
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    setCirclePath(polygon1, length, width);
    polygon1.origin = new Vector2d(0.0, 0.0);
    // offset1 (3L/4, w) and offset2 (0, 2w) are the usual honeycomb steps. For L = 0.6 that is
    // (0.45, 0.2598) and (0, 0.5196).
    polygon1.offset1 = new Vector2d(length / 2 + length / 4, width);
    polygon1.offset2 = new Vector2d(0.0, 2.0 * width);
    hexagonTemplate.addChild(polygon1);

    return hexagonTemplate;
  }

  /**
   * Builds a regular hexagon and a rhombus of matching edge length that share one PenSettings
   * object, on offsets (0.623, 0) and (0, 2w).
   */
  public final LayoutTemplate buildWideSign(String name) {
    //template container

    LayoutTemplate arcTemplate = new LayoutTemplate();
    arcTemplate.unit = "NaturoKork";
    arcTemplate.typeName = name;

    double length = 0.623;
    // With length 0.623, width = (√3/4)·0.623 ≈ 0.2698, so 2w ≈ 0.5395.
    double width = Math.sqrt((length / 2 * (length / 2) - (length / 4 * (length / 4))));

    //polygon 1
    PenSettings poly1_size = new PenSettings();
    poly1_size.length  = length;
    poly1_size.width = width;
    // Both bounds are joined through Java's double-to-string conversion, so the width bound
    // carries all the digits of the computed value, not a rounded one.
    poly1_size.setCondition("length>=" + length + " && width>=" + width);
    TilePiece polygon1 = new TilePiece();
    polygon1.settings = poly1_size;
    setCirclePath(polygon1, length, width);
    // The hexagon's origin is (L/4, −w) ≈ (0.15575, −0.2698), while the rhombus starts at (0, 0).
    polygon1.origin = new Vector2d(length / 4, -width);
    polygon1.offset1 = new Vector2d(length, 0.0);
    polygon1.offset2 = new Vector2d(0.0, width * 2);
    arcTemplate.addChild(polygon1);

    //polygon 2
    TilePiece polygon2 = new TilePiece();
    polygon2.settings = poly1_size;
    setArcPath(polygon2, length, width);
    polygon2.origin = new Vector2d(0, 0);
    polygon2.offset1 = new Vector2d(length, 0);
    polygon2.offset2 = new Vector2d(0, width * 2);
    arcTemplate.addChild(polygon2);
    return arcTemplate;
  }

  // rhombus spanning half the length and twice the width
  private void setArcPath(TilePiece polygon, double length, double width) {
    // Vertices (0, w), (L/4, 0), (L/2, w), (L/4, 2w) give diagonals L/2 and 2w. Each side is
    // √((L/4)² + w²), which equals L/2 when w = (√3/4)·L, as both callers ensure.
    double[] x = {0.0, length / 4, length / 2, length / 4};
    double[] y = {width, 0, width, 2 * width};
    Polygon2 p = new Polygon2();
    p.setPoints(x, y);
    polygon.outline = p;
  }

  // hexagon spanning the full length and twice the width
  private void setCirclePath(TilePiece p1, double length, double width) {

    // All six sides are L/2 only when w = (√3/4)·L. With a different width, the top and bottom
    // edges stay L/2 but the four slanted edges change length.
    double[] x1 = {0.0, length / 4, length * 3 / 4, length, length * 3 / 4, length / 4};
    double[] y1 = {width, 0, 0, width, width * 2, width * 2};
    Polygon2 pp1 = new Polygon2();
    pp1.setPoints(x1, y1);
    p1.outline = pp1;
  }

  // right triangle with its legs on the axes
  private void setTrianglePath(TilePiece polygon, double length, double width) {
    // The right angle is at (0, 0), with the length leg along x and the width leg along y. The
    // hypotenuse joins (length, 0) to (0, width).
    double[] x2 = {0.0, length, 0.0};
    double[] y2 = {0.0, 0.0, width};
    Polygon2 p2 = new Polygon2();
    p2.setPoints(x2, y2);
    polygon.outline = p2;
  }

  // elongated hexagon with pointed ends
  private void setOvalPath(TilePiece polygon, double length, double width) {
    // The ends are pointed by w/2 in x and meet at half height, so for 0.55 by 0.1 the long flat
    // edges each run from x = 0.05 to x = 0.5.
    double[] x2 = {0.0, width / 2, length - width / 2, length, length - width / 2, width / 2};
    double[] y2 = {width / 2, 0, 0, width / 2, width, width};
    Polygon2 p2 = new Polygon2();
    p2.setPoints(x2, y2);
    polygon.outline = p2;
  }

  /**
   * Builds a parallelogram of height width. Both long edges are length − width long, and the
   * bottom one starts width to the right of the top one. For 0.55 and 0.1: (0, 0.1), (0.1, 0),
   * (0.55, 0), (0.45, 0.1).
   */
  private void setLeafPath(TilePiece polygon, double length, double width) {
    double[] x = {0.0, width, length, length - width};
    double[] y = {width, 0, 0, width};
    Polygon2 p = new Polygon2();
    p.setPoints(x, y);
    polygon.outline = p;
  }

  /**
   * The mirror of setLeafPath: the bottom edge starts at x = 0 and the top edge is shifted width
   * to the right. For 0.55 and 0.1: (0, 0), (0.45, 0), (0.55, 0.1), (0.1, 0.1).
   */
  private void setChevronPath(TilePiece polygon2, double length, double width) {
    double[] x2 = {0.0, length - width, length, width};
    double[] y2 = {0.0, 0.0, width, width};
    Polygon2 p2 = new Polygon2();
    p2.setPoints(x2, y2);
    polygon2.outline = p2;
  }

  // rectangle of the given width and length, its corner at the origin
  private void setShapeFromValues(TilePiece polygon, double width, double length) {
    // The width parameter sets the y extent and length the x extent, so callers pass (y size, x
    // size). The vertices run (0, 0), (0, w), (l, w), (l, 0), so the first corner is the origin.
    double[] x = {0.0, 0.0, length, length};
    double[] y = {0.0, width, width, 0.0};
    Polygon2 p = new Polygon2();
    p.setPoints(x, y);
    polygon.outline = p;
  }
}
