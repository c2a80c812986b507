/*
 * Builds LayoutTemplate objects that describe repeating floor tile patterns, with one factory
 * method per pattern and a table of PatternType entries. Each factory creates a new template,
 * copies its argument into typeName and sets unit to "objectflor". It then creates PenSettings
 * objects that hold default sizes, condition text and sometimes size-link text. Each TilePiece
 * takes one of those settings and gets an origin and two offsets, mostly from expression strings
 * passed to eval and evalPoint, and is appended with addChild in creation order. No state is kept
 * between calls, and in every method each piece receives its settings before its first eval or
 * evalPoint call.
 */
package esign;

/**
 * Library of floor tile pattern definitions. Each pattern is built from tile pieces whose
 * placement is given by expressions over the tile sizes.
 */
public final class PatternLibrary4 {
	
	/**
	 * Holds ten entries, and index 4 is null, so code that walks or indexes this array must allow
	 * for a null slot. The three herringbone entries and ladder_2 pass a second int to the
	 * constructor, while the rest use the one-argument form.
	 */
	public static final PatternType[] patternTypes = new PatternType[]{
		new PatternType("herringbone",1),
		new PatternType("double_herringbone",2),
		new PatternType("tripple_herringbone",3),
		new PatternType("irregular"),
		null,
		new PatternType("regular_1_2"),
		new PatternType("regular_1_3"),
		new PatternType("regular_1_4"),
		new PatternType("boxed"),
		new PatternType("ladder_2",1)
	};
	
	
	/**
	 * Places three pieces in a row at x = 0, length and 2*length, all with offset1 (3*length, 0)
	 * and offset2 (2*length, length). The first two share the PenSettings e0, and the third uses a
	 * separate PenSettings e3 with the same defaults and condition. Only the second piece, the
	 * second one to use e0, sets standalone to false.
	 */
	public final LayoutTemplate createHerringboneLayout(String unit) {
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.square=true;
		// The default width 0.305 is the lower end of the 0.305 to 0.457 range written in this
		// condition.
		e0.setCondition("width>=0.305 && width<=0.457");
		
		//compute first pattern element at {0,0}
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0,0);
		e1.offset1 = new Vector2d(e1.eval("3*length"), 0);
		// offset1 builds its vector from one eval with y fixed at 0, while offset2 needs both
		// coordinates from expressions and goes through evalPoint.
		e1.offset2 = e1.evalPoint("2*length", "length");
		result.addChild(e1);
		
		//compute second pattern element at {length,0}
		TilePiece e2 = new TilePiece();
		e2.settings = e0;
		e2.standalone=false;
		e2.origin = new Vector2d(e2.eval("length"), 0);
		e2.offset1 = new Vector2d(e2.eval("3*length"),0);
		e2.offset2 = e2.evalPoint("2*length", "length");
		result.addChild(e2);
		
		//compute third pattern element at {2*length,0}
		PenSettings e3 = new PenSettings();
		// e3 is a separate object from e0, so assigning its fields leaves e0 untouched; only the
		// size-link text below names e0.
		e3.length=0.305;
		e3.width=0.305;
		e3.square=true;
		e3.setCondition("width>=0.305 && width<=0.457");
		e3.setSizeLink("width==e0.width");
		
		TilePiece e4 = new TilePiece();
		e4.settings = e3;
		e4.origin = new Vector2d(e4.eval("2*length"), 0);
		e4.offset1 = new Vector2d(e4.eval("3*length"), 0);
		e4.offset2 = e4.evalPoint("2*length", "length");
		result.addChild(e4);
				
		
		return result;
	}
	
	/**
	 * Places nine pieces on a 3 by 3 grid with step length, from (0,0) to (2*length, 2*length),
	 * each with offsets (3*length, 0) and (0, 3*length). e0 covers (0,0), (length,length),
	 * (2*length,length), (length,2*length) and (2*length,2*length). e3 covers (length,0),
	 * (2*length,0), (0,length) and (0,2*length). Only e1 and e4, the first pieces on e0 and e3,
	 * keep the default standalone value.
	 */
	public final LayoutTemplate createDoubleHerringboneLayout(String unit) {
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.square=true;
		e0.setCondition("width>=0.305 && width<=0.457");
		
		//compute first pattern element at {0,0}
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0,0);
		e1.offset1 = new Vector2d(e1.eval("3*length"), 0);
		e1.offset2 = new Vector2d(0, e1.eval("3*length"));
		result.addChild(e1);
				
		//compute second pattern element at {length,0}
		PenSettings e3 = new PenSettings();
		e3.length=0.305;
		e3.width=0.305;
		e3.square=true;
		e3.setCondition("width>=0.305 && width<=0.457");
		e3.setSizeLink("width==e0.width");
		
		TilePiece e4 = new TilePiece();
		e4.settings = e3;
		e4.origin = new Vector2d(e4.eval("length"), 0);
		e4.offset1 = new Vector2d(e4.eval("3*length"), 0);
		e4.offset2 = new Vector2d(0,e4.eval("3*length"));
		result.addChild(e4);
		
		//compute third pattern element at {2*length,0}
		TilePiece e2 = new TilePiece();
		// This piece is added third, after e4, and reuses e3 rather than e0.
		e2.settings = e3;
		e2.standalone=false;
		e2.origin = new Vector2d(e2.eval("2*length"), 0);
		e2.offset1 = new Vector2d(e2.eval("3*length"),0);
		e2.offset2 = new Vector2d(0, e2.eval("3*length"));
		result.addChild(e2);
		
		//compute fourth pattern element at {0,length}
		TilePiece e5 = new TilePiece();
		e5.settings = e3;
		e5.standalone=false;
		e5.origin = new Vector2d(0, e5.eval("length"));
		e5.offset1 = new Vector2d(e5.eval("3*length"), 0);
		e5.offset2 = new Vector2d(0, e5.eval("3*length"));
		result.addChild(e5);
		
		//compute fifth pattern element at {length,length}
		TilePiece e6 = new TilePiece();
		e6.settings = e0;
		e6.standalone=false;
		e6.origin = e6.evalPoint("length", "length");
		e6.offset1 = new Vector2d(e6.eval("3*length"), 0);
		e6.offset2 = new Vector2d(0, e6.eval("3*length"));
		result.addChild(e6);
		
		//compute sixth pattern element at {2*length,length}
		TilePiece e7 = new TilePiece();
		e7.settings = e0;
		e7.standalone=false;
		e7.origin = e7.evalPoint("2*length", "length");
		e7.offset1 = new Vector2d(e7.eval("3*length"), 0);
		e7.offset2 = new Vector2d(0, e7.eval("3*length"));
		result.addChild(e7);
		
		//compute seventh pattern element at {0,2*length}
		TilePiece e8 = new TilePiece();
		e8.settings = e3;
		e8.standalone=false;
		e8.origin = new Vector2d(0, e8.eval("2*length"));
		e8.offset1 = new Vector2d(e8.eval("3*length"), 0);
		e8.offset2 = new Vector2d(0, e8.eval("3*length"));
		result.addChild(e8);
				
		//compute eighth pattern element at {length,2*length}
		TilePiece e9 = new TilePiece();
		e9.settings = e0;
		e9.standalone=false;
		e9.origin = e9.evalPoint("length", "2*length");
		e9.offset1 = new Vector2d(e9.eval("3*length"), 0);
		e9.offset2 = new Vector2d(0, e9.eval("3*length"));
		result.addChild(e9);
		
		//compute ninth pattern element at {2*length,2*length}
		TilePiece e10 = new TilePiece();
		e10.settings = e0;
		e10.standalone=false;
		e10.origin = e10.evalPoint("2*length", "2*length");
		e10.offset1 = new Vector2d(e10.eval("3*length"), 0);
		e10.offset2 = new Vector2d(0, e10.eval("3*length"));
		result.addChild(e10);
		
		
		return result;
	}
	
	/**
	 * Origins are (0,0) and (0,length) on e0, then (length,length) and (2*length,length) on e3,
	 * then (0,2*length) on e0, and finally (length,2*length) and (2*length,2*length) on e3. e1
	 * alone has offset1 (length, 0), while the other six use (3*length, 0). Every piece shares
	 * offset2 (0, 3*length), and only e1 and e5 keep the default standalone value.
	 */
	public final LayoutTemplate createTrippleHerringboneLayout(String unit) {
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.square=true;
		e0.setCondition("width>=0.305 && width<=0.457");
		
		//compute first pattern element at {0,0}
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0,0);
		e1.offset1 = new Vector2d(e1.eval("length"), 0);
		e1.offset2 = new Vector2d(0, e1.eval("3*length"));
		result.addChild(e1);
				
		//compute second pattern element at {0,length}
		TilePiece e2 = new TilePiece();
		e2.settings = e0;
		e2.standalone=false;
		e2.origin = new Vector2d(0, e2.eval("length"));
		e2.offset1 = new Vector2d(e2.eval("3*length"),0);
		e2.offset2 = new Vector2d(0, e2.eval("3*length"));
		result.addChild(e2);
		
		PenSettings e3 = new PenSettings();
		e3.length=0.305;
		e3.width=0.305;
		e3.square=true;
		e3.setCondition("width>=0.305 && width<=0.457");
		e3.setSizeLink("width==e0.width");
		
		//compute third pattern element at {length,length}
		TilePiece e5 = new TilePiece();
		e5.settings = e3;
		e5.origin = e5.evalPoint("length", "length");
		e5.offset1 = new Vector2d(e5.eval("3*length"), 0);
		e5.offset2 = new Vector2d(0,e5.eval("3*length"));
		result.addChild(e5);
		
		//compute fourth pattern element at {2*length,length}
		TilePiece e6 = new TilePiece();
		e6.settings = e3;
		e6.standalone=false;
		e6.origin = e6.evalPoint("2*length", "length");
		e6.offset1 = new Vector2d(e6.eval("3*length"),0);
		e6.offset2 = new Vector2d(0, e6.eval("3*length"));
		result.addChild(e6);
		
		//compute fifth pattern element at {0,2*length}
		TilePiece e7 = new TilePiece();
		e7.settings = e0;
		e7.standalone=false;
		e7.origin = new Vector2d(0, e7.eval("2*length"));
		e7.offset1 = new Vector2d(e7.eval("3*length"),0);
		e7.offset2 = new Vector2d(0, e7.eval("3*length"));
		result.addChild(e7);
		
		//compute sixth pattern element at {length,2*length}
		TilePiece e8 = new TilePiece();
		e8.settings = e3;
		e8.standalone=false;
		e8.origin = e8.evalPoint("length", "2*length");
		e8.offset1 = new Vector2d(e8.eval("3*length"),0);
		e8.offset2 = new Vector2d(0, e8.eval("3*length"));
		result.addChild(e8);
		
		//compute seventh pattern element at {2*length,2*length}
		TilePiece e9 = new TilePiece();
		e9.settings = e3;
		e9.standalone=false;
		e9.origin = e9.evalPoint("2*length", "2*length");
		e9.offset1 = new Vector2d(e9.eval("3*length"), 0);
		e9.offset2 = new Vector2d(0, e9.eval("3*length"));
		result.addChild(e9);						
		
		return result;
	}

	/**
	 * Has the same three pieces, settings split and standalone flags as createHerringboneLayout.
	 * Only offset2 differs, with an x of 1.5*length instead of 2*length.
	 */
	public final LayoutTemplate createRegular15Layout(String unit) {
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.square=true;
		e0.setCondition("width>=0.305 && width<=0.457");
		
		//compute first pattern element at {0,0}
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0,0);
		e1.offset1 = new Vector2d(e1.eval("3*length"), 0);
		e1.offset2 = e1.evalPoint("1.5*length", "length");
		result.addChild(e1);
		
		//compute second pattern element at {length,0}
		TilePiece e6 = new TilePiece();
		e6.settings = e0;
		e6.standalone=false;
		e6.origin = new Vector2d(e6.eval("length"), 0);
		e6.offset1 = new Vector2d(e6.eval("3*length"),0);
		e6.offset2 = e6.evalPoint("1.5*length", "length");
		result.addChild(e6);
		
		//compute third pattern element at {2*length,0}
		PenSettings e2 = new PenSettings();
		e2.length=0.305;
		e2.width=0.305;
		e2.square=true;
		e2.setCondition("width>=0.305 && width<=0.457");
		e2.setSizeLink("width==e0.width");
		
		TilePiece e9 = new TilePiece();
		e9.settings = e2;
		e9.origin = new Vector2d(e9.eval("2*length"), 0);
		e9.offset1 = new Vector2d(e9.eval("3*length"), 0);
		e9.offset2 = e9.evalPoint("1.5*length", "length");
		result.addChild(e9);
				
		
		return result;
	}
	
	/**
	 * Places three rows of one plank each, at y = 0, width and 2*width, shifted left by 0.5, 0.8
	 * and 0.2 of length. All rows share offset1 (length, 0) and an offset2 whose y is 3*width, the
	 * combined height of those three rows. The x of offset2 differs per row: 0.5*length, length/3
	 * and 0.2*length.
	 */
	public final LayoutTemplate createBoxedLayout(String unit) {
		
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		//compute first pattern element at {-0.5*length,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.914;
		e0.width=0.102;
		// The default 0.914 by 0.102 satisfies the first alternative of this condition.
		e0.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(e1.eval("-0.5*length"), 0);
		e1.offset1 = new Vector2d(e1.eval("length"), 0);
		e1.offset2 = e1.evalPoint("0.5*length", "3*width");
		result.addChild(e1);
		
		//compute second pattern element at {-0.8*length,width}
		TilePiece e2 = new TilePiece();
		e2.settings = e0;
		e2.standalone=false;
		e2.origin = e2.evalPoint("-0.8*length", "width");
		e2.offset1 = new Vector2d(e2.eval("length"), 0);
		e2.offset2 = e2.evalPoint("length/3", "3*width");
		result.addChild(e2);
		
		//compute third pattern element at {-0.2*length,2*width}
		PenSettings e3 = new PenSettings();
		e3.length=0.914;
		e3.width=0.102;
		// e3's condition keeps only the first alternative of e0's, and its size link names both
		// e0.length and e0.width.
		e3.setCondition("length==0.914 && (width==0.102 || width==0.152)");
		e3.setSizeLink("length==e0.length && width==e0.width");
		
		TilePiece e4 = new TilePiece();
		e4.settings = e3;
		e4.origin = e4.evalPoint("-0.2*length", "2*width");
		e4.offset1 = new Vector2d(e4.eval("length"), 0);
		e4.offset2 = e4.evalPoint("0.2*length", "3*width");
		result.addChild(e4);
		
		return result;		
	}
	
	/**
	 * Places two planks on e0 at (0,0) and (-0.5*e0.length, e0.width), then a thin e3 piece at (0,
	 * 2*e0.width). All three carry the same offset1 and offset2 expressions, which name e0
	 * explicitly even for e0's own pieces.
	 */
	public final LayoutTemplate createLadderLayout(String unit){

		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		//compute first pattern element at {0,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.914;
		e0.width=0.102;
		e0.setCondition("(length==0.914 && (width==0.102 || width==0.152)) || (length==01.219 && width==0.203)");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0, 0);
		e1.offset1 = new Vector2d(e1.eval("e0.length"), 0);
		e1.offset2 = e1.evalPoint("0.5*e0.length", "2*e0.width+e2.width");
		result.addChild(e1);
		
		//compute second pattern element at {-0.5*e0.length,e0.width}
		TilePiece e2 = new TilePiece();
		e2.settings = e0;
		e2.standalone=false;
		e2.origin = e2.evalPoint("-0.5*e0.length", "e0.width");
		e2.offset1 = new Vector2d(e2.eval("e0.length"), 0);
		e2.offset2 = e2.evalPoint("0.5*e0.length", "2*e0.width+e2.width");
		result.addChild(e2);
		
		//compute third pattern element at {0,2*e0.width}
		PenSettings e3 = new PenSettings();
		e3.length=1.0;
		e3.width=0.005;
		e3.setCondition("width==0.005");
		
		TilePiece e4 = new TilePiece();
		e4.settings = e3;
		// Sets e4's outline through the helper before its origin is computed. The 0.005 matches
		// e3's default width and the only width its condition allows.
		setShapeFromValues(e4, 0.005,1.0);
		e4.origin = new Vector2d(0, e4.eval("2*e0.width"));
		e4.offset1 = new Vector2d(e4.eval("e0.length"), 0);
		e4.offset2 = e4.evalPoint("0.5*e0.length", "2*e0.width+e2.width");
		result.addChild(e4);
		
		return result;		
	}
	
	/**
	 * Places an e0 tile at the origin, a thin e3 strip above it at y = e0.width, and a thin e4
	 * piece at x = e0.length+width with angle 1.5*Math.PI. All three share offset2 (0,
	 * e0.width+e1.width). e1 and e4 share offset1 (e0.length+e1.width, 0), while e3 uses (length,
	 * 0).
	 */
	public final LayoutTemplate createIrregularLayout(String unit) {
		
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		//compute first pattern element at {0,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		// Allows widths from 0.152 to 0.457 with length equal to width or twice it; the 0.305
		// square default meets the first case.
		e0.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0, 0);
		e1.offset1 = new Vector2d(e1.eval("e0.length+e1.width"), 0);
		e1.offset2 = new Vector2d(0, e1.eval("e0.width+e1.width"));
		result.addChild(e1);
		
		//compute second pattern element at {0,e0.width}
		PenSettings e2 = new PenSettings();
		e2.length=1.0;
		e2.width=0.005;
		e2.setCondition("width==0.005");
		
		TilePiece e3 = new TilePiece();
		e3.settings = e2;
		setShapeFromValues(e3, 0.005,1.0);
		e3.origin = new Vector2d(0, e3.eval("e0.width"));
		e3.offset1 = new Vector2d(e3.eval("length"), 0);
		e3.offset2 = new Vector2d(0, e3.eval("e0.width+e1.width"));
		result.addChild(e3);
		
		//compute third pattern element at {e0.length+width,0}, rotated by 270 degrees
		TilePiece e4 = new TilePiece();
		e4.settings = e2;
		e4.standalone=false;
		// e4 reuses e2 but gets its own outline, with x running to eval of "e0.width" and y to its
		// own width, instead of the 1.0 literal given to e3.
		setShapeFromSize(e4,"e0.width");
		e4.angle = 1.5*Math.PI;
		e4.origin = new Vector2d(e4.eval("e0.length+width"), 0);
		e4.offset1 = new Vector2d(e4.eval("e0.length+e1.width"), 0);
		e4.offset2 = new Vector2d(0, e4.eval("e0.width+e1.width"));
		result.addChild(e4);
		
		return result;		
	}
	
	/**
	 * Repeats createIrregularLayout piece for piece. Only e1 and e4 change: their offset2 gains an
	 * x part of 0.5*(e0.length+e1.width), half of their offset1.
	 */
	public final LayoutTemplate createIrregularAltLayout(String unit){

		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		//compute first pattern element at {0,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0, 0);
		e1.offset1 = new Vector2d(e1.eval("e0.length+e1.width"), 0);
		e1.offset2 = e1.evalPoint("0.5*(e0.length+e1.width)", "e0.width+e1.width");
		result.addChild(e1);
		
		//compute second pattern element at {0,e0.width}
		PenSettings e2 = new PenSettings();
		e2.length=1.0;
		e2.width=0.005;
		e2.setCondition("width==0.005");
		
		TilePiece e3 = new TilePiece();
		e3.settings = e2;
		setShapeFromValues(e3, 0.005,1.0);
		e3.origin = new Vector2d(0, e3.eval("e0.width"));
		e3.offset1 = new Vector2d(e3.eval("length"), 0);
		e3.offset2 = new Vector2d(0, e3.eval("e0.width+e1.width"));
		result.addChild(e3);
		
		//compute third pattern element at {e0.length+width,0}, rotated by 270 degrees
		TilePiece e4 = new TilePiece();
		e4.settings = e2;
		e4.standalone=false;
		setShapeFromSize(e4,"e0.width");
		e4.angle = 1.5*Math.PI;
		e4.origin = new Vector2d(e4.eval("e0.length+width"), 0);
		e4.offset1 = new Vector2d(e4.eval("e0.length+e1.width"), 0);
		e4.offset2 = e4.evalPoint("0.5*(e0.length+e1.width)", "e0.width+e1.width");
		result.addChild(e4);
		
		return result;
	}
	
	/**
	 * Builds two rows: e0 tiles at y = 0 with offset1 (e0.length, 0), and e2 planks at (-length/2,
	 * e0.width) with offset1 (e1.length, 0). Both rows use offset2 (0, e0.width+e1.width). Each
	 * piece has its own PenSettings, so both keep the default standalone value.
	 */
	public final LayoutTemplate createStaggeredLayout(String unit){

		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		//compute first pattern element at {0,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0, 0);
		e1.offset1 = new Vector2d(e1.eval("e0.length"), 0);
		e1.offset2 = new Vector2d(0, e1.eval("e0.width+e1.width"));
		result.addChild(e1);
		
		//compute second pattern element at {-length/2,e0.width}
		PenSettings e2 = new PenSettings();
		e2.length=0.914;
		e2.width=0.102;
		e2.setCondition("length==0.914 && (width==0.102 || width==0.152)");
		
		TilePiece e3 = new TilePiece();
		e3.settings = e2;
		e3.origin = e3.evalPoint("-length/2", "e0.width");
		e3.offset1 = new Vector2d(e3.eval("e1.length"), 0);
		e3.offset2 = new Vector2d(0, e3.eval("e0.width+e1.width"));
		result.addChild(e3);
		
		return result;
	}
	
	/**
	 * Builds two rows like createStaggeredLayout, but the row step in offset2 is e0.width plus a
	 * fixed gap. The second piece is a square tile whose outline is clipped to a strip as long as
	 * the tile and as high as the gap.
	 */
	public final LayoutTemplate createSpacedLayout(String unit) {
		
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		// The gap is kept as text because it is concatenated into expressions, giving
		// "e0.width+0.100", and is passed to setClipOutline for eval. Changing it changes both
		// pieces' row step and the strip height together.
		String gap = "0.100";
		
		//compute first pattern element at {0,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0, 0);
		e1.offset1 = new Vector2d(e1.eval("e0.length"), 0);
		e1.offset2 = new Vector2d(0, e1.eval("e0.width+"+gap));
		result.addChild(e1);
		
		//compute second pattern element at {-length/2,e0.width}
		PenSettings e2 = new PenSettings();
		e2.length=0.305;
		e2.width=0.305;
		e2.square=true;
		e2.setCondition("width>=0.305 && width<=0.457");
		
		TilePiece e3 = new TilePiece();
		e3.settings = e2;
		// The outline is set before the origin; e3's settings keep the 0.305 by 0.305 default
		// while its outline is only gap high.
		setClipOutline(e3,gap);
		e3.origin = e3.evalPoint("-length/2", "e0.width");
		e3.offset1 = new Vector2d(e3.eval("length"), 0);
		e3.offset2 = new Vector2d(0, e3.eval("e0.width+"+gap));
		result.addChild(e3);
		
		return result;
	}
	
	
	/**
	 * Sets the outline of the piece to a rectangle as long as the piece and as high as the given gap expression.
	 */
	private void setClipOutline(TilePiece p, String gap) {
		// Corners go (0,0), (0,gap), (length,gap), (length,0), the same order as
		// setShapeFromExpressions. Both the piece's length and the gap text, for example "0.100",
		// go through that piece's eval, and the new polygon replaces any earlier outline.
		double[] r1px = new double[4];
		r1px[0] = 0;
		r1px[1] = 0;
		r1px[2] = p.eval("length");
		r1px[3] = p.eval("length");
		double[] r1py = new double[4];
		r1py[0] = 0;
		r1py[1] = p.eval(gap);
		r1py[2] = p.eval(gap);
		r1py[3] = 0;
		Polygon2 r1pr = new Polygon2();
		r1pr.setPoints(r1px, r1py);
		p.outline = r1pr;
	}
	
	/**
	 * Places a large square e0 tile at (0,0) and a small square e2 tile above it at (0,
	 * e0.length). Both are repeated by offset1 (e0.length+e1.length, e0.length-e1.length) and
	 * offset2 (e1.length, e0.length).
	 */
	public final LayoutTemplate createPairedLayout(String unit) {
		
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		//compute first pattern element at {0,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.square = true;
		e0.setCondition("width>=0.152 && width<=0.457");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0, 0);
		e1.offset1 = e1.evalPoint("e0.length+e1.length", "e0.length-e1.length");
		e1.offset2 = e1.evalPoint("e1.length", "e0.length");
		result.addChild(e1);
		
		//compute second pattern element at {0,e0.length}
		PenSettings e2 = new PenSettings();
		e2.length=0.102;
		e2.width=0.102;
		e2.square = true;
		// Unlike e0, e2 gets a size link bounding its length by half of e0's but no setCondition
		// call. The default 0.102 is below half of 0.305, which is 0.1525.
		e2.setSizeLink("length<=0.5*e0.length");
		
		TilePiece e3 = new TilePiece();
		e3.settings = e2;
		e3.origin = new Vector2d(0, e3.eval("e0.length"));
		e3.offset1 = e3.evalPoint("e0.length+e1.length", "e0.length-e1.length");
		e3.offset2 = e3.evalPoint("e1.length", "e0.length");
		result.addChild(e3);
		
		return result;
	}
	
	
	
	
	/**
	 * Works in plain doubles instead of expressions, so the vectors below are fixed numbers
	 * computed once from e0length and e0width. Editing either local updates the settings and the
	 * geometry together.
	 */
	public final LayoutTemplate createRegularLayout(String unit) {
		
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";
		
		double e0length = 0.305;
		double e0width = 0.305;
		
		PenSettings e0 = new PenSettings();
		e0.length=e0length;
		e0.width=e0width;
		e0.square=true;
		// String concatenation gives the condition text "length==0.305".
		e0.setCondition("length=="+e0length);
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		// With the defaults, origin is (-0.305, -0.305), offset1 is (0.7625, 0) and offset2 is
		// (0.305, 0.1525).
		e1.origin = new Vector2d(-e0length, -e0length);
		e1.offset1 = new Vector2d(3*e0width-e0width/2, 0);
		e1.offset2 = new Vector2d(e0width, e0length/2);
		result.addChild(e1);
		
		PenSettings e2 = new PenSettings();
		e2.length=0.152;
		e2.width=0.152;
		e2.square=true;
		e2.setCondition("length==0.152");
		
		TilePiece e3 = new TilePiece();
		e3.settings = e2;
		// The origin is half a large tile to the left, at (-0.1525, 0); the small tile's size
		// 0.152 is written separately and is not derived from e0length.
		e3.origin = new Vector2d(-e0length/2, 0);
		// This matches e1.offset1, since 2*0.305+0.1525 and 3*0.305-0.1525 are both 0.7625.
		e3.offset1 = new Vector2d(2*e0width+e0width/2,0);
		e3.offset2 = new Vector2d(e0width, e0length/2);
		result.addChild(e3);
		
		return result;
	}
	
	/**
	 * Places one e0 square at (0,0) and two small e2 squares stacked at x = e0.length, at y = 0
	 * and y = e1.length. All three share offset1 (e0.length, 2*e1.length) and offset2
	 * (e0.length-e1.length, e0.length+2*e1.length). Both small pieces keep the default standalone
	 * value even though they share e2.
	 */
	public final LayoutTemplate createOffsetLayout(String unit) {
		
		LayoutTemplate result = new LayoutTemplate();
		result.typeName=unit;
		result.unit = "objectflor";

		
		//compute first pattern element at {0,0}
		PenSettings e0 = new PenSettings();
		e0.length=0.305;
		e0.width=0.305;
		e0.square = true;
		e0.setCondition("width>=0.305 && width<=0.457");
		
		TilePiece e1 = new TilePiece();
		e1.settings = e0;
		e1.origin = new Vector2d(0, 0);
		e1.offset1 = e1.evalPoint("e0.length", "2*e1.length");
		e1.offset2 = e1.evalPoint("e0.length-e1.length", "e0.length+2*e1.length");
		result.addChild(e1);
		
		//compute second pattern element at {e0.length,0}
		PenSettings e2 = new PenSettings();
		e2.length=0.102;
		e2.width=0.102;
		e2.square = true;
		// The link is a strict less-than against half of e0.length; with the defaults, 0.102 is
		// under 0.1525.
		e2.setSizeLink("length<0.5*e0.length");
		
		TilePiece e3 = new TilePiece();
		e3.settings = e2;
		e3.origin = new Vector2d(e3.eval("e0.length"), 0);
		e3.offset1 = e3.evalPoint("e0.length", "2*e1.length");
		e3.offset2 = e3.evalPoint("e0.length-e1.length", "e0.length+2*e1.length");
		result.addChild(e3);
		
		//compute third pattern element at {e0.length,e1.length}
		TilePiece e5 = new TilePiece();
		e5.settings = e2;
		e5.origin = e5.evalPoint("e0.length", "e1.length");
		e5.offset1 = e5.evalPoint("e0.length", "2*e1.length");
		e5.offset2 = e5.evalPoint("e0.length-e1.length", "e0.length+2*e1.length");
		result.addChild(e5);
		
		
		
		return result;
	}
	
	
	
	
	/**
	 * Sets the outline of the piece to a rectangle as long as the given expression and as wide as the piece.
	 */
	private void setShapeFromSize(TilePiece p, String length) {
		// Passes the piece's own "width" as the width expression, so only the length comes from
		// the caller, for example "e0.width" in the irregular layouts.
		setShapeFromExpressions(p, "width", length);
	}
	
	/**
	 * Sets the outline of the piece to a rectangle of the given width and length.
	 */
	private void setShapeFromValues(TilePiece p, double width, double length) {
		// String.valueOf turns the numbers into expression text, for example 0.005 into "0.005"
		// and 1.0 into "1.0". Width comes first, so the call (0.005, 1.0) runs x to eval of "1.0"
		// and y to eval of "0.005".
		setShapeFromExpressions(p, String.valueOf(width), String.valueOf(length));
	}
	
	/**
	 * Sets the outline of the piece to a rectangle: x from 0 to the length expression, y from 0 to the width expression.
	 */
	private void setShapeFromExpressions(TilePiece p, String width, String length) {
		// Each expression is passed to eval twice, once for each corner that uses it. Corners go
		// (0,0), (0,width), (length,width), (length,0), and the new polygon replaces whatever
		// outline the piece held.
		Polygon2 outline = new Polygon2();
		outline.setPoints(new double[] {0, 0, p.eval(length), p.eval(length)},
			new double[] {0, p.eval(width), p.eval(width), 0});
		p.outline = outline;
	}
}
