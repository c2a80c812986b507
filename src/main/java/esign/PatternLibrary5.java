package esign;

// Builders for floor tile pattern templates, plus the private helpers that set a tile piece's outline.
public final class PatternLibrary {
   /**
    * Slot 4 holds null, so a loop over this array has to skip null entries before touching a
    * member; the other types keep their positions around it.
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
      lt.name= name;
      lt.unit= "objectflor";
      double l0= 0.305;
      double w0= 0.305;
      PatternSize size0= new PatternSize();
      size0.length= l0;
      size0.width= w0;
      size0.exact= true;
      // The condition text comes from Double.toString, so it reads "length==0.305". A computed
      // value such as 0.1+0.2 would read 0.30000000000000004 and the == test would demand that
      // exact value.
      size0.addCondition("length=="+l0);
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(-l0,-l0);
      // The row repeats every 3*0.305-0.1525 = 0.7625 along x; each step moves one tile width in x
      // and half a tile, 0.1525, in y.
      tile0.extent= new Offset(w0*3-w0/2,0);
      tile0.shift= new Offset(w0,l0/2);
      lt.addChild(tile0);
      double l1= 0.152;
      double w1= 0.152;
      PatternSize size1= new PatternSize();
      size1.length= l1;
      size1.width= w1;
      size1.exact= true;
      size1.addCondition("length=="+l1);
      TilePiece tile1= new TilePiece();
      tile1.size= size1;
      tile1.origin= new Offset(2*l0,0);
      // The small squares repeat every 5*0.305 = 1.525 along x; tile1 starts at 0.61 and tile2 at
      // -0.1525.
      tile1.extent= new Offset(w0*5,0);
      tile1.shift= new Offset(w0,l0/2);
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      // tile2 reuses tile1's PatternSize object, so a change to size1 applies to both pieces;
      // several builders below share one PatternSize between pieces the same way.
      tile2.size= size1;
      tile2.origin= new Offset(-l0/2,0);
      tile2.extent= new Offset(w0*5,0);
      tile2.shift= new Offset(w0,l0/2);
      lt.addChild(tile2);
      return(lt);
   }

   public final LayoutTemplate buildBoxedPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      double l0= 0.305;
      double w0= 0.305;
      double dw= 0.005;
      // ww is a quarter of w0 (0.305/4 = 0.07625); dw is the border strip width, which size2's
      // condition requires.
      double ww= 0.07625;
      PatternSize size0= new PatternSize();
      size0.length= l0;
      size0.width= w0;
      size0.exact= true;
      size0.addCondition("length=="+l0);
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(-w0-ww-dw,-l0);
      tile0.extent= new Offset(w0+dw,ww+dw);
      // All four boxed pieces use the same extent (w0+dw, ww+dw) = (0.31, 0.08125) and shift
      // (w0-ww, w0+ww+2*dw) = (0.22875, 0.39125).
      tile0.shift= new Offset(w0-ww,w0+ww+2*dw);
      lt.addChild(tile0);
      double l1= 0.076;
      double w1= 0.076;
      PatternSize size1= new PatternSize();
      size1.length= l1;
      size1.width= w1;
      size1.exact= true;
      size1.addCondition("length=="+l1);
      TilePiece tile1= new TilePiece();
      tile1.size= size1;
      tile1.origin= new Offset(-ww,-l0);
      tile1.extent= new Offset(w0+dw,ww+dw);
      tile1.shift= new Offset(w0-ww,w0+ww+2*dw);
      lt.addChild(tile1);
      double l2= 0.076;
      double w2= 0.076;
      PatternSize size2= new PatternSize();
      size2.length= l2;
      size2.width= w2;
      // Border strips take any length from 0.076 upward but only the width dw, 0.005.
      size2.addCondition("length>="+l2+" && width=="+dw);
      TilePiece tile2= new TilePiece();
      tile2.size= size2;
      // both border strips share one outline
      double[] xs= {0.0,0,w0+dw+ww,w0+dw+ww};
      double[] ys= {0.0,dw,dw,0};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      tile2.outline= outline;
      tile2.origin= new Offset(-w0-ww-dw,-l0-dw);
      tile2.extent= new Offset(w0+dw,ww+dw);
      tile2.shift= new Offset(w0-ww,w0+ww+2*dw);
      lt.addChild(tile2);
      TilePiece tile3= new TilePiece();
      tile3.size= size2;
      tile3.mirrored= false;
      tile3.rotation= 3*Math.PI/2;
      // This is the same Polygon2 object as tile2's outline, so an in-place change to it alters
      // both strips.
      tile3.outline= outline;
      tile3.origin= new Offset(-ww,-l0);
      tile3.extent= new Offset(w0+dw,ww+dw);
      tile3.shift= new Offset(w0-ww,w0+ww+2*dw);
      lt.addChild(tile3);
      return(lt);
   }

   public final LayoutTemplate buildLadderPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.914;
      size0.width= 0.102;
      size0.addCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(0.0,0.0);
      // Along x the pattern repeats every plank length plus square length, 0.914+0.102=1.016 with
      // the defaults. Each next row steps back by one square length and up by one plank width.
      tile0.extent= new Offset(tile0.evaluate("e0.length+e1.length"),0.0);
      tile0.shift= tile0.evaluateOffset("-e1.length","e0.width");
      lt.addChild(tile0);
      PatternSize size1= new PatternSize();
      size1.length= 0.102;
      size1.width= 0.102;
      size1.exact= true;
      size1.addConstraint("width==e0.width");
      TilePiece tile1= new TilePiece();
      tile1.size= size1;
      // The square starts right where the plank ends, at x = e0.length.
      tile1.origin= new Offset(tile1.evaluate("e0.length"),0.0);
      tile1.extent= new Offset(tile1.evaluate("e0.length+e1.length"),0);
      tile1.shift= tile1.evaluateOffset("-e1.length","e0.width");
      lt.addChild(tile1);
      return(lt);
   }

   public final LayoutTemplate buildLadderTwoPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.914;
      size0.width= 0.102;
      size0.addCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(0.0,0.0);
      tile0.extent= new Offset(tile0.evaluate("e0.length+e2.length"),0.0);
      // Two rows make one repeat. The y step is 2*e0.width (0.204 by default) and the x step is
      // half of plank plus square, 0.5*(0.914+0.102)=0.508.
      tile0.shift= tile0.evaluateOffset("0.5*(e0.length+e2.length)","2*e0.width");
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      tile1.size= size0;
      tile1.mirrored= false;
      // The second row starts half a plank to the left, -0.457 with the default length, and one
      // width up.
      tile1.origin= tile1.evaluateOffset("-0.5*e0.length","width");
      tile1.extent= new Offset(tile1.evaluate("length"),0);
      tile1.shift= tile1.evaluateOffset("0.5*e0.length","2*e0.width");
      lt.addChild(tile1);
      PatternSize size2= new PatternSize();
      size2.length= 0.102;
      size2.width= 0.102;
      size2.exact= true;
      size2.addConstraint("width==e0.width");
      TilePiece tile2= new TilePiece();
      tile2.size= size2;
      tile2.origin= new Offset(tile2.evaluate("e0.length"),0.0);
      tile2.extent= new Offset(tile2.evaluate("e0.length+e2.length"),0);
      tile2.shift= tile2.evaluateOffset("0.5*(e0.length+e2.length)","2*e0.width");
      lt.addChild(tile2);
      return(lt);
   }

   public final LayoutTemplate buildStripPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.305;
      size0.width= 0.305;
      // Widths run from 0.152 to 0.457, with length equal to width or twice it; width 0.305 allows
      // lengths 0.305 or 0.61.
      size0.addCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(0.0,0.0);
      tile0.extent= new Offset(tile0.evaluate("e0.length+0.102"),0);
      // The x step is half the repeat, 0.5*(0.305+0.102)=0.2035 with the defaults.
      tile0.shift= tile0.evaluateOffset("0.5*(e0.length+0.102)","e0.width");
      lt.addChild(tile0);
      PatternSize size1= new PatternSize();
      size1.length= 0.102;
      size1.width= 0.305;
      size1.addCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
      size1.addConstraint("width==e0.width");
      TilePiece tile1= new TilePiece();
      tile1.size= size1;
      // The strip is 0.102 along x and as wide as the piece; the repeat e0.length+0.102 adds
      // exactly this strip.
      setOutlineFromLength(tile1,"0.102");
      tile1.origin= new Offset(tile1.evaluate("e0.length"),0.0);
      tile1.extent= new Offset(tile1.evaluate("e0.length+0.102"),0);
      tile1.shift= tile1.evaluateOffset("0.5*(e0.length+0.102)","e0.width");
      lt.addChild(tile1);
      return(lt);
   }

   // Rectangle outline: x from 0 to the given length expression, y from 0 to the piece's width.
   private void setOutlineFromLength(TilePiece piece, String length) {
      // The corners run (0,0),(0,w),(L,w),(L,0). Each expression is evaluated on the piece, and
      // every caller sets the piece's size first.
      double[] xs= {0.0,0,piece.evaluate(length),piece.evaluate(length)};
      double[] ys= {0.0,piece.evaluate("width"),piece.evaluate("width"),0};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      piece.outline= outline;
   }

   private void setOutlineFromSizes(TilePiece piece, double width, double length) {
      // Width comes before length here. setOutlineFromSizes(p, 0.102, 0.914) passes "0.102" and
      // "0.914" and gives x from 0 to 0.914 and y from 0 to 0.102.
      setOutlineFromExpressions(piece,String.valueOf(width),String.valueOf(length));
   }

   // Rectangle outline: x from 0 to the length expression, y from 0 to the width expression.
   private void setOutlineFromExpressions(TilePiece piece, String width, String length) {
      double[] xs= {0.0,0,piece.evaluate(length),piece.evaluate(length)};
      double[] ys= {0.0,piece.evaluate(width),piece.evaluate(width),0};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      piece.outline= outline;
   }

   private void setOutlineFromCorners(TilePiece piece, Offset p0, Offset p1, Offset p2, Offset p3) {
      // Vertices are taken in argument order, so p0 to p3 have to run around the shape in
      // sequence.
      double[] xs= {p0.x,p1.x,p2.x,p3.x};
      double[] ys= {p0.y,p1.y,p2.y,p3.y};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildSideBySidePattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.914;
      size0.width= 0.102;
      size0.addCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(0.0,0.0);
      tile0.extent= new Offset(tile0.evaluate("e0.length+e2.width"),0.0);
      tile0.shift= tile0.evaluateOffset("0.5*(e0.length+e2.width)","2*e0.width");
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      tile1.size= size0;
      tile1.mirrored= false;
      tile1.origin= new Offset(0,tile1.evaluate("e0.width"));
      tile1.extent= new Offset(tile1.evaluate("e0.length+e2.width"),0);
      tile1.shift= tile1.evaluateOffset("0.5*(e0.length+e2.width)","2*e0.width");
      lt.addChild(tile1);
      PatternSize size2= new PatternSize();
      size2.length= 0.914;
      size2.width= 0.102;
      size2.addConstraint("length==e0.length && width==e0.width");
      TilePiece tile2= new TilePiece();
      tile2.size= size2;
      // The end piece is 2*e0.width long, spanning both plank rows (0.204 with 0.102 planks), and
      // is turned by 3π/2.
      setOutlineFromLength(tile2,"2*e0.width");
      tile2.rotation= 3*Math.PI/2;
      tile2.origin= new Offset(tile2.evaluate("e0.length+width"),0.0);
      tile2.extent= new Offset(tile2.evaluate("e0.length+e2.width"),0);
      tile2.shift= tile2.evaluateOffset("0.5*(e0.length+e2.width)","2*e0.width");
      lt.addChild(tile2);
      return(lt);
   }

   public final LayoutTemplate buildTriplePattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.914;
      size0.width= 0.102;
      size0.addCondition("length==0.914 && (width==0.102 || width==0.152)");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(0.0,0.0);
      tile0.extent= new Offset(tile0.evaluate("e0.length+e3.width"),0.0);
      tile0.shift= tile0.evaluateOffset("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      tile1.size= size0;
      tile1.mirrored= false;
      tile1.origin= new Offset(0.0,tile1.evaluate("e0.width"));
      tile1.extent= new Offset(tile1.evaluate("e0.length+e3.width"),0);
      tile1.shift= tile1.evaluateOffset("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.size= size0;
      tile2.mirrored= false;
      tile2.origin= new Offset(0.0,tile2.evaluate("e0.width+e1.width"));
      tile2.extent= new Offset(tile2.evaluate("e0.length+e3.width"),0);
      tile2.shift= tile2.evaluateOffset("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile2);
      PatternSize size3= new PatternSize();
      size3.length= 0.914;
      size3.width= 0.102;
      size3.addConstraint("length==e0.length && width==e0.width");
      TilePiece tile3= new TilePiece();
      tile3.size= size3;
      // The end piece here spans three rows, 3*e0.width = 0.306 with 0.102 planks, matching the
      // 3*e0.width y step.
      setOutlineFromLength(tile3,"3*e0.width");
      tile3.rotation= 3*Math.PI/2;
      tile3.origin= new Offset(tile3.evaluate("e0.length+width"),0.0);
      tile3.extent= new Offset(tile3.evaluate("e0.length+e3.width"),0);
      tile3.shift= tile3.evaluateOffset("0.5*(e0.length+e3.width)","3*e0.width");
      lt.addChild(tile3);
      return(lt);
   }

   public final LayoutTemplate buildSwirlPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.305;
      size0.width= 0.305;
      size0.addCondition("length==0.305 && width==0.305");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      tile0.origin= new Offset(0.0,0.0);
      tile0.extent= new Offset(tile0.evaluate("length+e1.width"),0);
      tile0.shift= new Offset(0.0,tile0.evaluate("width+e2.width"));
      lt.addChild(tile0);
      PatternSize size1= new PatternSize();
      size1.length= 0.914;
      size1.width= 0.102;
      size1.addCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile1= new TilePiece();
      tile1.size= size1;
      setSwirlOutline(tile1);
      tile1.rotation= -Math.PI/2;
      tile1.origin= tile1.evaluateOffset("e0.length+width","-2*e0.width-2*width");
      // The repeat 2*e0.length+2*e1.width is 0.814 with the defaults, twice the 0.407 shift.
      tile1.extent= new Offset(tile1.evaluate("2*e0.length+2*e1.width"),0.0);
      tile1.shift= tile1.evaluateOffset("e0.length+e1.width","e0.width+e2.width");
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.size= size1;
      setSwirlOutline(tile2);
      tile2.origin= new Offset(0,tile2.evaluate("-width"));
      tile2.extent= new Offset(tile2.evaluate("2*e0.length+2*e1.width"),0);
      tile2.shift= tile2.evaluateOffset("e0.length+e1.width","e0.width+e2.width");
      lt.addChild(tile2);
      return(lt);
   }

   private void setSwirlOutline(TilePiece piece) {
      // The outline length is two squares plus one plank width, 2*0.305+0.102 = 0.712 with the
      // defaults.
      String length= "2*e0.length+width";
      double[] xs= {0.0,0,piece.evaluate(length),piece.evaluate(length)};
      double[] ys= {0.0,piece.evaluate("width"),piece.evaluate("width"),0};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildDiamondPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.457;
      size0.width= 0.457;
      size0.addCondition("length==0.457 && width==0.457");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      setDiamondOutline(tile0);
      tile0.origin= new Offset(0.0,0.0);
      // The repeat step is half of plank length plus width, 0.5*(0.914+0.102)=0.508, which equals
      // the square side 0.406 plus one plank width 0.102.
      tile0.extent= new Offset(tile0.evaluate("0.5*(e1.length+e1.width)"),0);
      tile0.shift= new Offset(0.0,tile0.evaluate("0.5*(e1.length+e1.width)"));
      lt.addChild(tile0);
      PatternSize size1= new PatternSize();
      size1.length= 0.914;
      size1.width= 0.102;
      size1.addCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
      TilePiece tile1= new TilePiece();
      tile1.size= size1;
      tile1.rotation= -Math.PI/2;
      tile1.origin= tile1.evaluateOffset("0.5*(length+width)","-length-width");
      tile1.extent= new Offset(tile1.evaluate("e1.length+e1.width"),0.0);
      tile1.shift= tile1.evaluateOffset("0.5*(e1.length+e1.width)","0.5*(e1.length+e1.width)");
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.size= size1;
      tile2.origin= new Offset(0,tile2.evaluate("-width"));
      tile2.extent= new Offset(tile2.evaluate("e1.length+e1.width"),0);
      tile2.shift= tile2.evaluateOffset("0.5*(e1.length+e1.width)","0.5*(e1.length+e1.width)");
      lt.addChild(tile2);
      return(lt);
   }

   // Square outline whose side is half the difference of the second piece's length and width.
   private void setDiamondOutline(TilePiece piece) {
      // With the plank sizes allowed for the second piece, the side is 0.5*(0.914-0.102)=0.406 or
      // 0.5*(0.914-0.152)=0.381; a width above the length would make it negative.
      String side= "0.5*(e1.length-e1.width)";
      double[] xs= {0.0,0,piece.evaluate(side),piece.evaluate(side)};
      double[] ys= {0.0,piece.evaluate(side),piece.evaluate(side),0};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildFourWayPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.305;
      size0.width= 0.305;
      size0.exact= true;
      size0.addCondition("length==0.305 || length==0.457");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      // The four squares form a 2x2 block whose lower-left corner sits at (e6.length, e6.length),
      // one small square in from the origin on both axes.
      tile0.origin= tile0.evaluateOffset("e6.length","e6.length");
      // The block repeats every two squares plus one small square, 2*0.305+0.102 = 0.712 or
      // 2*0.457+0.152 = 1.066.
      tile0.extent= new Offset(tile0.evaluate("2*length+e6.length"),0);
      tile0.shift= new Offset(0.0,tile0.evaluate("2*length+e6.length"));
      lt.addChild(tile0);
      TilePiece tile1= new TilePiece();
      tile1.size= size0;
      tile1.mirrored= false;
      tile1.origin= tile1.evaluateOffset("e6.length+length","e6.length");
      tile1.extent= new Offset(tile1.evaluate("2*length+e6.length"),0);
      tile1.shift= new Offset(0.0,tile1.evaluate("2*length+e6.length"));
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.size= size0;
      tile2.mirrored= false;
      tile2.origin= tile2.evaluateOffset("e6.length","e6.length+length");
      tile2.extent= new Offset(tile2.evaluate("2*length+e6.length"),0);
      tile2.shift= new Offset(0.0,tile2.evaluate("2*length+e6.length"));
      lt.addChild(tile2);
      TilePiece tile3= new TilePiece();
      tile3.size= size0;
      tile3.mirrored= false;
      tile3.origin= tile3.evaluateOffset("e6.length+length","e6.length+length");
      tile3.extent= new Offset(tile3.evaluate("2*length+e6.length"),0);
      tile3.shift= new Offset(0.0,tile3.evaluate("2*length+e6.length"));
      lt.addChild(tile3);
      PatternSize size4= new PatternSize();
      size4.length= 0.914;
      size4.width= 0.102;
      size4.addCondition("length==0.914 && (width==0.102 || width==0.152)");
      // Three plank widths must come within 0.002 of the square's width. 3*0.102=0.306 against a
      // 0.305 square and 3*0.152=0.456 against a 0.457 square both pass, while 0.102 planks with
      // 0.457 squares fail, so the plank width follows the square size.
      size4.addConstraint("abs(width*3-e0.width)<=0.002");
      TilePiece tile4= new TilePiece();
      tile4.size= size4;
      setFourWayOutline(tile4);
      tile4.origin= new Offset(tile4.evaluate("e6.length"),0.0);
      tile4.extent= new Offset(tile4.evaluate("2*e0.length+e6.length"),0.0);
      tile4.shift= new Offset(0.0,tile4.evaluate("2*e0.length+e6.length"));
      lt.addChild(tile4);
      TilePiece tile5= new TilePiece();
      tile5.size= size4;
      tile5.mirrored= false;
      setFourWayOutline(tile5);
      tile5.rotation= Math.PI/2;
      tile5.origin= new Offset(0.0,0.0);
      tile5.extent= new Offset(tile5.evaluate("2*e0.length+e6.length"),0);
      tile5.shift= new Offset(0.0,tile5.evaluate("2*e0.length+e6.length"));
      lt.addChild(tile5);
      PatternSize size6= new PatternSize();
      size6.length= 0.102;
      size6.width= 0.102;
      size6.exact= true;
      size6.addCondition("length==0.102 || length==0.152");
      // The small square follows the plank width, so under the three-widths rule it is 0.102 with
      // 0.305 squares and 0.152 with 0.457 squares.
      size6.addConstraint("width==e4.width");
      TilePiece tile6= new TilePiece();
      tile6.size= size6;
      tile6.origin= new Offset(0.0,0.0);
      tile6.extent= new Offset(tile6.evaluate("2*e0.length+e6.length"),0);
      tile6.shift= new Offset(0.0,tile6.evaluate("2*e0.length+e6.length"));
      lt.addChild(tile6);
      return(lt);
   }

   private void setFourWayOutline(TilePiece piece) {
      // The plank outline spans two squares, 0.61 for 0.305 squares, rather than the 0.914 size
      // length.
      String length= "2*e0.length";
      double[] xs= {0.0,0,piece.evaluate(length),piece.evaluate(length)};
      double[] ys= {0.0,piece.evaluate("width"),piece.evaluate("width"),0};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      piece.outline= outline;
   }

   public final LayoutTemplate buildQuarterTurnPattern(String name) {
      LayoutTemplate lt= new LayoutTemplate();
      lt.name= name;
      lt.unit= "objectflor";
      PatternSize size0= new PatternSize();
      size0.length= 0.305;
      size0.width= 0.305;
      size0.exact= true;
      size0.addCondition("length==0.305 || length==0.457");
      TilePiece tile0= new TilePiece();
      tile0.size= size0;
      // A single square sits one small square in on both axes; the repeat is 0.305+0.102 = 0.407
      // with the defaults.
      tile0.origin= tile0.evaluateOffset("e3.length","e3.length");
      tile0.extent= new Offset(tile0.evaluate("length+e3.length"),0);
      tile0.shift= new Offset(0.0,tile0.evaluate("length+e3.length"));
      lt.addChild(tile0);
      PatternSize size1= new PatternSize();
      size1.length= 0.914;
      size1.width= 0.102;
      size1.addCondition("length==0.914 && (width==0.102 || width==0.152)");
      TilePiece tile1= new TilePiece();
      tile1.size= size1;
      setQuarterTurnOutline(tile1);
      tile1.origin= new Offset(tile1.evaluate("e3.length"),0.0);
      tile1.extent= new Offset(tile1.evaluate("e0.length+e3.length"),0.0);
      tile1.shift= new Offset(0.0,tile1.evaluate("e0.length+e3.length"));
      lt.addChild(tile1);
      TilePiece tile2= new TilePiece();
      tile2.size= size1;
      tile2.mirrored= false;
      setQuarterTurnOutline(tile2);
      tile2.rotation= Math.PI/2;
      tile2.origin= new Offset(0.0,0.0);
      tile2.extent= new Offset(tile2.evaluate("e0.length+e3.length"),0);
      tile2.shift= new Offset(0.0,tile2.evaluate("e0.length+e3.length"));
      lt.addChild(tile2);
      PatternSize size3= new PatternSize();
      size3.length= 0.102;
      size3.width= 0.102;
      size3.exact= true;
      size3.addCondition("length==0.102 || length==0.152");
      size3.addConstraint("width==e1.width");
      TilePiece tile3= new TilePiece();
      tile3.size= size3;
      tile3.origin= new Offset(0.0,0.0);
      tile3.extent= new Offset(tile3.evaluate("e0.length+e3.length"),0);
      tile3.shift= new Offset(0.0,tile3.evaluate("e0.length+e3.length"));
      lt.addChild(tile3);
      return(lt);
   }

   private void setQuarterTurnOutline(TilePiece piece) {
      // The plank outline is set to the square's length e0.length instead of its 0.914 size
      // length.
      double[] xs= {0.0,0,piece.evaluate("e0.length"),piece.evaluate("e0.length")};
      double[] ys= {0.0,piece.evaluate("width"),piece.evaluate("width"),0};
      Polygon2 outline= new Polygon2();
      outline.makeArrayXY(xs,ys);
      piece.outline= outline;
   }
}
