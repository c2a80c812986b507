/*
 * Builds floor tile pattern templates, one public method per pattern, and keeps a static table of
 * pattern type entries. Each builder creates a LayoutTemplate, sets its name and the unit
 * "objectflor", then adds TilePiece children in a fixed order. Each piece gets PenSettings, an
 * origin and two offset vectors, and some also get an angle or a polygon outline. Several
 * positions and sizes are expression strings that the piece evaluates while the template is built.
 * The private helpers build four-corner outlines in the order (0,0), (0,height), (length,height),
 * (length,0) and store them on the piece.
 */
package esign;

// Builders for floor tile pattern templates, plus the private helpers that set a tile piece's outline.
public final class PatternLibrary5 {
   /**
    * Ten entries; index 4 holds null, so code that walks or indexes this array must check for a
    * null element. Four entries pass a second integer argument (1, 2, 3 and 1), and the rest use
    * the single-argument constructor.
    */
   public final static PatternType[] patternTypes= {
      new PatternType("herringbone",1),
      new PatternType("double_herringbone",2),
      new PatternType("tripple_herringbone",3),
      new PatternType("irregular"),
      null,
      new PatternType("regular_1_2"),
      new PatternType("regular_1_3"),
      new PatternType("regular_1_4"),
      new PatternType("boxed"),
      new PatternType("ladder_2",1),
   };

   public final LayoutTemplate buildOffsetPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      double l0= 0.305;
      double w0= 0.305;
      PenSettings size0= new PenSettings();
      size0.length= l0;
      size0.width= w0;
      size0.square= true;
      // The condition string is built by concatenating the double, so with l0 = 0.305 it reads
      // "length==0.305".
      size0.setCondition("length=="+l0);
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      // Puts the large square one tile length below and to the left of the origin, at
      // (-0.305,-0.305).
      tile0.origin= new Vector2d(-l0,-l0);
      // With w0 = 0.305 this is 0.915 - 0.1525 = 0.7625 along x. The repeat step is therefore two
      // and a half tile widths, not a whole multiple.
      tile0.offset1= new Vector2d(w0*3-w0/2,0);
      // Second step (0.305, 0.1525): one tile across and half a tile up, which staggers each row
      // by half a tile.
      tile0.offset2= new Vector2d(w0,l0/2);
      lt.addChild(tile0);
      double l1= 0.152;
      double w1= 0.152;
      PenSettings size1= new PenSettings();
      size1.length= l1;
      size1.width= w1;
      size1.square= true;
      size1.setCondition("length=="+l1);
      TilePiece tile1= new TilePiece();
      tile1.settings= size1;
      // The first small square sits two large-tile lengths to the right, at (0.61, 0). It repeats
      // every w0*5 = 1.525 along x, a different period from tile0's 0.7625.
      tile1.origin= new Vector2d(2*l0,0);
      tile1.offset1= new Vector2d(w0*5,0);
      tile1.offset2= new Vector2d(w0,l0/2);
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      // tile2 reuses tile1's PenSettings object, so a change to size1 applies to both pieces;
      // several builders below share one PenSettings between pieces the same way.
      tile2.settings= size1;
      // The second small square starts half a large tile to the left of the origin, at (-0.1525,
      // 0), and uses the same 1.525 step as tile1.
      tile2.origin= new Vector2d(-l0/2,0);
      tile2.offset1= new Vector2d(w0*5,0);
      tile2.offset2= new Vector2d(w0,l0/2);
      lt.addChild(tile2);
      return(lt);
   }

   public final LayoutTemplate buildBoxedPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      double l0= 0.305;
      double w0= 0.305;
      // dw is the gap width, and it also becomes the strip thickness below. ww is a quarter of the
      // 0.305 tile, so 0.305 / 4 = 0.07625.
      double dw= 0.005;
      double ww= 0.07625;
      PenSettings size0= new PenSettings();
      size0.length= l0;
      size0.width= w0;
      size0.square= true;
      size0.setCondition("length=="+l0);
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      // Works out to (-0.38625, -0.305): one tile, one quarter-width and one gap to the left of
      // the origin.
      tile0.origin= new Vector2d(-w0-ww-dw,-l0);
      // All four pieces in this pattern share this offset1 value (0.31, 0.08125), so they repeat
      // together as one unit.
      tile0.offset1= new Vector2d(w0+dw,ww+dw);
      // All four pieces also share this offset2 value (0.22875, 0.39125). Changing one piece's
      // step without the others would pull the box apart.
      tile0.offset2= new Vector2d(w0-ww,w0+ww+2*dw);
      lt.addChild(tile0);
      double l1= 0.076;
      double w1= 0.076;
      PenSettings size1= new PenSettings();
      size1.length= l1;
      size1.width= w1;
      size1.square= true;
      size1.setCondition("length=="+l1);
      TilePiece tile1= new TilePiece();
      tile1.settings= size1;
      // The small 0.076 square sits just left of the origin, beside the large tile, at x =
      // -0.07625.
      tile1.origin= new Vector2d(-ww,-l0);
      tile1.offset1= new Vector2d(w0+dw,ww+dw);
      tile1.offset2= new Vector2d(w0-ww,w0+ww+2*dw);
      lt.addChild(tile1);
      double l2= 0.076;
      double w2= 0.076;
      PenSettings size2= new PenSettings();
      size2.length= l2;
      size2.width= w2;
      // Accepts any length of at least 0.076 as long as the width equals the gap, so the string
      // becomes "length>=0.076 && width==0.005".
      size2.setCondition("length>="+l2+" && width=="+dw);
      TilePiece tile2= new TilePiece();
      tile2.settings= size2;
      // both border strips share one outline
      double[] xs= {0.0,0,w0+dw+ww,w0+dw+ww};
      double[] ys= {0.0,dw,dw,0};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      tile2.outline= outline;
      // Sits one gap below tile0's origin, at (-0.38625, -0.31), so the strip lines the bottom
      // edge of the box.
      tile2.origin= new Vector2d(-w0-ww-dw,-l0-dw);
      tile2.offset1= new Vector2d(w0+dw,ww+dw);
      tile2.offset2= new Vector2d(w0-ww,w0+ww+2*dw);
      lt.addChild(tile2);
      TilePiece tile3= new TilePiece();
      tile3.settings= size2;
      tile3.standalone= false;
      // Turned by 3π/2 (270°) to make the vertical strip from the same outline. It is placed at
      // the small square's origin (-0.07625, -0.305).
      tile3.angle= 3*Math.PI/2;
      tile3.outline= outline;
      tile3.origin= new Vector2d(-ww,-l0);
      tile3.offset1= new Vector2d(w0+dw,ww+dw);
      tile3.offset2= new Vector2d(w0-ww,w0+ww+2*dw);
      lt.addChild(tile3);
      return(lt);
   }

   public final LayoutTemplate buildLadderPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.914;
      size0.width= 0.102;
      // The same accepted-size condition appears in several builders. The sizes allowed are 0.914
      // long by 0.102 or 0.152 wide, or 1.219 by 0.203.
      size0.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      tile0.origin= new Vector2d(0.0,0.0);
      // eval is called here, while the template is built, and its result becomes the x step. The
      // expression adds the lengths named e0 and e1, so with defaults 0.914 + 0.102 = 1.016.
      tile0.offset1= new Vector2d(tile0.eval("e0.length+e1.length"),0.0);
      // The second step goes back by e1's length and up by e0's width. Each row is shifted left by
      // one small square.
      tile0.offset2= tile0.evalPoint("-e1.length","e0.width");
      lt.addChild(tile0);
      PenSettings size1= new PenSettings();
      size1.length= 0.102;
      size1.width= 0.102;
      size1.square= true;
      // The small square is linked to e0's width, not given its own condition, so its size follows
      // the long plank's width.
      size1.setSizeLink("width==e0.width");
      TilePiece tile1= new TilePiece();
      tile1.settings= size1;
      // Placed directly at the end of the plank, x = e0.length, so the plank and the square
      // alternate along the row.
      tile1.origin= new Vector2d(tile1.eval("e0.length"),0.0);
      tile1.offset1= new Vector2d(tile1.eval("e0.length+e1.length"),0);
      tile1.offset2= tile1.evalPoint("-e1.length","e0.width");
      lt.addChild(tile1);
      return(lt);
   }

   public final LayoutTemplate buildLadderTwoPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.914;
      size0.width= 0.102;
      size0.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      tile0.origin= new Vector2d(0.0,0.0);
      // The x step covers one plank plus the square named e2: 0.914 + 0.102 = 1.016 with defaults.
      tile0.offset1= new Vector2d(tile0.eval("e0.length+e2.length"),0.0);
      // Rows are two plank widths tall and shift by half the repeat length. With defaults that is
      // (0.508, 0.204).
      tile0.offset2= tile0.evalPoint("0.5*(e0.length+e2.length)","2*e0.width");
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      // tile1 reuses size0, so both plank rows always have the same size.
      tile1.settings= size0;
      tile1.standalone= false;
      // The second plank is moved back half a plank length and up by one width, which offsets it
      // against the first row.
      tile1.origin= tile1.evalPoint("-0.5*e0.length","width");
      // This x step is just the plank's own length, unlike tile0 and tile2, which step by plank
      // plus square.
      tile1.offset1= new Vector2d(tile1.eval("length"),0);
      tile1.offset2= tile1.evalPoint("0.5*e0.length","2*e0.width");
      lt.addChild(tile1);
      PenSettings size2= new PenSettings();
      size2.length= 0.102;
      size2.width= 0.102;
      size2.square= true;
      size2.setSizeLink("width==e0.width");
      TilePiece tile2= new TilePiece();
      tile2.settings= size2;
      // The square follows the first plank at x = e0.length, and it shares tile0's two steps.
      tile2.origin= new Vector2d(tile2.eval("e0.length"),0.0);
      tile2.offset1= new Vector2d(tile2.eval("e0.length+e2.length"),0);
      tile2.offset2= tile2.evalPoint("0.5*(e0.length+e2.length)","2*e0.width");
      lt.addChild(tile2);
      return(lt);
   }

   public final LayoutTemplate buildStripPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.305;
      size0.width= 0.305;
      // The condition allows widths from 0.152 to 0.457, with length equal to the width or twice
      // the width, so 0.305 by 0.305 or 0.305 by 0.61 both pass.
      size0.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      tile0.origin= new Vector2d(0.0,0.0);
      // The repeat is the tile length plus a fixed 0.102 strip. With the default 0.305 that is
      // 0.407.
      tile0.offset1= new Vector2d(tile0.eval("e0.length+0.102"),0);
      // Each row moves up by one width and shifts by half the repeat (0.2035 with defaults), so
      // the strips are staggered.
      tile0.offset2= tile0.evalPoint("0.5*(e0.length+0.102)","e0.width");
      lt.addChild(tile0);
      PenSettings size1= new PenSettings();
      size1.length= 0.102;
      size1.width= 0.305;
      size1.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
      size1.setSizeLink("width==e0.width");
      TilePiece tile1= new TilePiece();
      tile1.settings= size1;
      // Called after settings is assigned, because the helper evaluates "width" through the piece.
      // The result is a 0.102 by width rectangle.
      setOutlineFromLength(tile1,"0.102");
      // The strip starts right where the tile ends, at x = e0.length.
      tile1.origin= new Vector2d(tile1.eval("e0.length"),0.0);
      tile1.offset1= new Vector2d(tile1.eval("e0.length+0.102"),0);
      tile1.offset2= tile1.evalPoint("0.5*(e0.length+0.102)","e0.width");
      lt.addChild(tile1);
      return(lt);
   }

   // Rectangle outline: x from 0 to the given length expression, y from 0 to the piece's width.
   private void setOutlineFromLength(TilePiece piece, String length) {
      // The length expression is evaluated twice, once for each right-hand corner. Both corners
      // get the same x, so the shape is a rectangle.
      double[] xs= {0.0,0,piece.eval(length),piece.eval(length)};
      // "width" is evaluated through the piece, so the piece must have its settings assigned
      // before this helper runs.
      double[] ys= {0.0,piece.eval("width"),piece.eval("width"),0};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      piece.outline= outline;
   }

   private void setOutlineFromSizes(TilePiece piece, double width, double length) {
      // String.valueOf turns each number into an expression string, for example 0.305 becomes
      // "0.305", and the result is evaluated the same way as any other expression.
      setOutlineFromExpressions(piece,String.valueOf(width),String.valueOf(length));
   }

   // Rectangle outline: x from 0 to the length expression, y from 0 to the width expression.
   private void setOutlineFromExpressions(TilePiece piece, String width, String length) {
      double[] xs= {0.0,0,piece.eval(length),piece.eval(length)};
      double[] ys= {0.0,piece.eval(width),piece.eval(width),0};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      piece.outline= outline;
   }

   private void setOutlineFromCorners(TilePiece piece, Vector2d p0, Vector2d p1, Vector2d p2, Vector2d p3) {
      // The corners are used in the order they are passed. The caller must give them in order
      // around the shape, since nothing here sorts them.
      double[] xs= {p0.x,p1.x,p2.x,p3.x};
      double[] ys= {p0.y,p1.y,p2.y,p3.y};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildSideBySidePattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.914;
      size0.width= 0.102;
      size0.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      tile0.origin= new Vector2d(0.0,0.0);
      // The x step is plank length plus the width named e2. The vertical piece tile2 fills that
      // gap at the end of the two-plank pair.
      tile0.offset1= new Vector2d(tile0.eval("e0.length+e2.width"),0.0);
      tile0.offset2= tile0.evalPoint("0.5*(e0.length+e2.width)","2*e0.width");
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      tile1.settings= size0;
      tile1.standalone= false;
      // The second plank sits straight above the first, one width up. It has no horizontal shift,
      // unlike the ladder pattern.
      tile1.origin= new Vector2d(0,tile1.eval("e0.width"));
      tile1.offset1= new Vector2d(tile1.eval("e0.length+e2.width"),0);
      tile1.offset2= tile1.evalPoint("0.5*(e0.length+e2.width)","2*e0.width");
      lt.addChild(tile1);
      PenSettings size2= new PenSettings();
      size2.length= 0.914;
      size2.width= 0.102;
      // Both length and width of the vertical piece are tied to the plank, so it matches the
      // planks it stands beside.
      size2.setSizeLink("length==e0.length && width==e0.width");
      TilePiece tile2= new TilePiece();
      tile2.settings= size2;
      // The outline is 2*e0.width long, which is 0.204 with defaults. Once rotated, it spans the
      // height of both stacked planks.
      setOutlineFromLength(tile2,"2*e0.width");
      // Turned by 3π/2 so the rectangle stands upright. That is why the origin adds "width" to x:
      // the rotation swings the shape back across its own width.
      tile2.angle= 3*Math.PI/2;
      tile2.origin= new Vector2d(tile2.eval("e0.length+width"),0.0);
      tile2.offset1= new Vector2d(tile2.eval("e0.length+e2.width"),0);
      tile2.offset2= tile2.evalPoint("0.5*(e0.length+e2.width)","2*e0.width");
      lt.addChild(tile2);
      return(lt);
   }

   public final LayoutTemplate buildTriplePattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.914;
      size0.width= 0.102;
      size0.setCondition("length==0.914 && (width==0.102 || width==0.152)");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      tile0.origin= new Vector2d(0.0,0.0);
      // Same layout as the side-by-side pattern, but with three plank rows. The gap at the end of
      // the rows is the width named e3.
      tile0.offset1= new Vector2d(tile0.eval("e0.length+e3.width"),0.0);
      tile0.offset2= tile0.evalPoint("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      tile1.settings= size0;
      tile1.standalone= false;
      tile1.origin= new Vector2d(0.0,tile1.eval("e0.width"));
      tile1.offset1= new Vector2d(tile1.eval("e0.length+e3.width"),0);
      tile1.offset2= tile1.evalPoint("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.settings= size0;
      tile2.standalone= false;
      tile2.origin= new Vector2d(0.0,tile2.eval("e0.width+e1.width"));
      tile2.offset1= new Vector2d(tile2.eval("e0.length+e3.width"),0);
      tile2.offset2= tile2.evalPoint("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile2);
      PenSettings size3= new PenSettings();
      size3.length= 0.914;
      size3.width= 0.102;
      size3.setSizeLink("length==e0.length && width==e0.width");
      TilePiece tile3= new TilePiece();
      tile3.settings= size3;
      // The outline is 3*e0.width long, covering all three rows. With 0.102 planks that is 0.306.
      setOutlineFromLength(tile3,"3*e0.width");
      tile3.angle= 3*Math.PI/2;
      tile3.origin= new Vector2d(tile3.eval("e0.length+width"),0.0);
      tile3.offset1= new Vector2d(tile3.eval("e0.length+e3.width"),0);
      tile3.offset2= tile3.evalPoint("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile3);
      return(lt);
   }

   public final LayoutTemplate buildSwirlPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.305;
      size0.width= 0.305;
      size0.setCondition("length==0.305 && width==0.305");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      tile0.origin= new Vector2d(0.0,0.0);
      // The square steps by its own length plus the width named e1: 0.305 + 0.102 = 0.407 with
      // defaults.
      tile0.offset1= new Vector2d(tile0.eval("length+e1.width"),0);
      // The vertical step uses the width named e2, so the x and y periods can differ if those
      // widths differ.
      tile0.offset2= new Vector2d(0.0,tile0.eval("width+e2.width"));
      lt.addChild(tile0);
      PenSettings size1= new PenSettings();
      size1.length= 0.914;
      size1.width= 0.102;
      size1.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile1= new TilePiece();
      tile1.settings= size1;
      // Each plank outline is 2*e0.length + width long. With defaults that is 0.61 + 0.102 =
      // 0.712, so one plank spans two squares plus its own width.
      setSwirlOutline(tile1);
      // Turned by -π/2. The origin below is worked out for this rotation, so changing the angle
      // means recomputing the origin.
      tile1.angle= -Math.PI/2;
      tile1.origin= tile1.evalPoint("e0.length+width","-2*e0.width-2*width");
      // The x repeat is twice the square length plus twice the plank width. With defaults that is
      // 0.61 + 0.204 = 0.814.
      tile1.offset1= new Vector2d(tile1.eval("2*e0.length+2*e1.width"),0.0);
      tile1.offset2= tile1.evalPoint("e0.length+e1.width","e0.width+e2.width");
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.settings= size1;
      setSwirlOutline(tile2);
      // The unrotated plank sits one width below the origin, along the bottom edge of the square.
      tile2.origin= new Vector2d(0,tile2.eval("-width"));
      tile2.offset1= new Vector2d(tile2.eval("2*e0.length+2*e1.width"),0);
      tile2.offset2= tile2.evalPoint("e0.length+e1.width","e0.width+e2.width");
      lt.addChild(tile2);
      return(lt);
   }

   private void setSwirlOutline(TilePiece piece) {
      String length= "2*e0.length+width";
      double[] xs= {0.0,0,piece.eval(length),piece.eval(length)};
      double[] ys= {0.0,piece.eval("width"),piece.eval("width"),0};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildDiamondPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.457;
      size0.width= 0.457;
      size0.setCondition("length==0.457 && width==0.457");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      setDiamondOutline(tile0);
      tile0.origin= new Vector2d(0.0,0.0);
      // Both steps are half of e1.length + e1.width. With 0.914 and 0.102 that gives 0.508 along
      // each axis.
      tile0.offset1= new Vector2d(tile0.eval("0.5*(e1.length+e1.width)"),0);
      tile0.offset2= new Vector2d(0.0,tile0.eval("0.5*(e1.length+e1.width)"));
      lt.addChild(tile0);
      PenSettings size1= new PenSettings();
      size1.length= 0.914;
      size1.width= 0.102;
      size1.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile1= new TilePiece();
      tile1.settings= size1;
      tile1.angle= -Math.PI/2;
      // The point is evaluated with this piece's own length and width. With defaults that is
      // (0.508, -1.016), placed to suit the -π/2 rotation.
      tile1.origin= tile1.evalPoint("0.5*(length+width)","-length-width");
      // The plank's x step is the full sum (1.016), twice the square's 0.508. The offset2 below
      // adds the diagonal half step.
      tile1.offset1= new Vector2d(tile1.eval("e1.length+e1.width"),0.0);
      tile1.offset2= tile1.evalPoint("0.5*(e1.length+e1.width)","0.5*(e1.length+e1.width)");
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.settings= size1;
      tile2.origin= new Vector2d(0,tile2.eval("-width"));
      tile2.offset1= new Vector2d(tile2.eval("e1.length+e1.width"),0);
      tile2.offset2= tile2.evalPoint("0.5*(e1.length+e1.width)","0.5*(e1.length+e1.width)");
      lt.addChild(tile2);
      return(lt);
   }

   // Square outline whose side is half the difference of the second piece's length and width.
   private void setDiamondOutline(TilePiece piece) {
      // With 0.914 and 0.102 the side is 0.5 * 0.812 = 0.406. The piece's own declared size
      // (0.457) does not affect its outline.
      String side= "0.5*(e1.length-e1.width)";
      double[] xs= {0.0,0,piece.eval(side),piece.eval(side)};
      double[] ys= {0.0,piece.eval(side),piece.eval(side),0};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildFourWayPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.305;
      size0.width= 0.305;
      size0.square= true;
      // The square accepts 0.305 or 0.457. Because it is marked square, length alone decides the
      // size.
      size0.setCondition("length==0.305 || length==0.457");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      // Four copies of this square form a 2x2 block. They start at (e6.length, e6.length) and are
      // offset by one length in x, in y, and in both.
      tile0.origin= tile0.evalPoint("e6.length","e6.length");
      // The repeat is two squares plus the length named e6. With 0.305 and 0.102 that is 0.712.
      tile0.offset1= new Vector2d(tile0.eval("2*length+e6.length"),0);
      tile0.offset2= new Vector2d(0.0,tile0.eval("2*length+e6.length"));
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      tile1.settings= size0;
      tile1.standalone= false;
      tile1.origin= tile1.evalPoint("e6.length+length","e6.length");
      tile1.offset1= new Vector2d(tile1.eval("2*length+e6.length"),0);
      tile1.offset2= new Vector2d(0.0,tile1.eval("2*length+e6.length"));
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.settings= size0;
      tile2.standalone= false;
      tile2.origin= tile2.evalPoint("e6.length","e6.length+length");
      tile2.offset1= new Vector2d(tile2.eval("2*length+e6.length"),0);
      tile2.offset2= new Vector2d(0.0,tile2.eval("2*length+e6.length"));
      lt.addChild(tile2);
      TilePiece tile3= new TilePiece();
      tile3.settings= size0;
      tile3.standalone= false;
      tile3.origin= tile3.evalPoint("e6.length+length","e6.length+length");
      tile3.offset1= new Vector2d(tile3.eval("2*length+e6.length"),0);
      tile3.offset2= new Vector2d(0.0,tile3.eval("2*length+e6.length"));
      lt.addChild(tile3);
      PenSettings size4= new PenSettings();
      size4.length= 0.914;
      size4.width= 0.102;
      size4.setCondition("length==0.914 && (width==0.102 || width==0.152)");
      // Links the plank width to the square with a 0.002 tolerance. For example, 3 * 0.102 = 0.306
      // against 0.305 differs by 0.001 and passes, and 3 * 0.152 = 0.456 against 0.457 passes too.
      size4.setSizeLink("abs(width*3-e0.width)<=0.002");
      TilePiece tile4= new TilePiece();
      tile4.settings= size4;
      // The outline spans two square lengths (0.61 with defaults), so one plank runs along the
      // whole 2x2 block.
      setFourWayOutline(tile4);
      tile4.origin= new Vector2d(tile4.eval("e6.length"),0.0);
      tile4.offset1= new Vector2d(tile4.eval("2*e0.length+e6.length"),0.0);
      tile4.offset2= new Vector2d(0.0,tile4.eval("2*e0.length+e6.length"));
      lt.addChild(tile4);
      TilePiece tile5= new TilePiece();
      tile5.settings= size4;
      tile5.standalone= false;
      setFourWayOutline(tile5);
      // Turned by π/2 and placed at the origin, this copy runs up the side of the block. tile4
      // runs along the bottom, starting at x = e6.length.
      tile5.angle= Math.PI/2;
      tile5.origin= new Vector2d(0.0,0.0);
      tile5.offset1= new Vector2d(tile5.eval("2*e0.length+e6.length"),0);
      tile5.offset2= new Vector2d(0.0,tile5.eval("2*e0.length+e6.length"));
      lt.addChild(tile5);
      PenSettings size6= new PenSettings();
      size6.length= 0.102;
      size6.width= 0.102;
      size6.square= true;
      size6.setCondition("length==0.102 || length==0.152");
      // The corner square's width is tied to the plank width named e4, so it fills the gap where
      // the two planks meet.
      size6.setSizeLink("width==e4.width");
      TilePiece tile6= new TilePiece();
      tile6.settings= size6;
      // The corner square sits at the origin, where the horizontal and vertical plank bands cross.
      tile6.origin= new Vector2d(0.0,0.0);
      tile6.offset1= new Vector2d(tile6.eval("2*e0.length+e6.length"),0);
      tile6.offset2= new Vector2d(0.0,tile6.eval("2*e0.length+e6.length"));
      lt.addChild(tile6);
      return(lt);
   }

   private void setFourWayOutline(TilePiece piece) {
      // Unlike the other helpers, the length here ignores the piece's own length: "2*e0.length"
      // uses only e0.
      String length= "2*e0.length";
      double[] xs= {0.0,0,piece.eval(length),piece.eval(length)};
      double[] ys= {0.0,piece.eval("width"),piece.eval("width"),0};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildQuarterTurnPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.typeName= name;
      lt.unit= "objectflor";
      PenSettings size0= new PenSettings();
      size0.length= 0.305;
      size0.width= 0.305;
      size0.square= true;
      size0.setCondition("length==0.305 || length==0.457");
      TilePiece tile0= new TilePiece();
      tile0.settings= size0;
      // A single square is offset by the length named e3 on both axes, leaving a corner gap of
      // that size at the origin.
      tile0.origin= tile0.evalPoint("e3.length","e3.length");
      // The period is one square plus that gap: 0.305 + 0.102 = 0.407 with defaults.
      tile0.offset1= new Vector2d(tile0.eval("length+e3.length"),0);
      tile0.offset2= new Vector2d(0.0,tile0.eval("length+e3.length"));
      lt.addChild(tile0);
      PenSettings size1= new PenSettings();
      size1.length= 0.914;
      size1.width= 0.102;
      size1.setCondition("length==0.914 && (width==0.102 || width==0.152)");
      TilePiece tile1= new TilePiece();
      tile1.settings= size1;
      // The outline is e0.length long, not the plank's own 0.914, so the plank is cut to the
      // square's side.
      setQuarterTurnOutline(tile1);
      tile1.origin= new Vector2d(tile1.eval("e3.length"),0.0);
      tile1.offset1= new Vector2d(tile1.eval("e0.length+e3.length"),0.0);
      tile1.offset2= new Vector2d(0.0,tile1.eval("e0.length+e3.length"));
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.settings= size1;
      tile2.standalone= false;
      setQuarterTurnOutline(tile2);
      // The π/2 copy placed at the origin runs up the left side, while tile1 runs along the bottom
      // from x = e3.length.
      tile2.angle= Math.PI/2;
      tile2.origin= new Vector2d(0.0,0.0);
      tile2.offset1= new Vector2d(tile2.eval("e0.length+e3.length"),0);
      tile2.offset2= new Vector2d(0.0,tile2.eval("e0.length+e3.length"));
      lt.addChild(tile2);
      PenSettings size3= new PenSettings();
      size3.length= 0.102;
      size3.width= 0.102;
      size3.square= true;
      size3.setCondition("length==0.102 || length==0.152");
      // The corner square's width follows the plank width named e1, so it fits where the two plank
      // bands meet.
      size3.setSizeLink("width==e1.width");
      TilePiece tile3= new TilePiece();
      tile3.settings= size3;
      tile3.origin= new Vector2d(0.0,0.0);
      tile3.offset1= new Vector2d(tile3.eval("e0.length+e3.length"),0);
      tile3.offset2= new Vector2d(0.0,tile3.eval("e0.length+e3.length"));
      lt.addChild(tile3);
      return(lt);
   }

   private void setQuarterTurnOutline(TilePiece piece) {
      // The length is taken only from e0, so the outline is square-length by plank-width, for
      // example 0.305 by 0.102.
      double[] xs= {0.0,0,piece.eval("e0.length"),piece.eval("e0.length")};
      double[] ys= {0.0,piece.eval("width"),piece.eval("width"),0};
      Polygon2 outline= new Polygon2();
      outline.setPoints(xs,ys);
      piece.outline= outline;
   }
}
