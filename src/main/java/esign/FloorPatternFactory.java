/*
 * Defines the floor tile patterns of the "objectflor" category. Each public method builds one
 * LayoutTemplate named by its argument, describes one or more tile sizes with PenSettings, and
 * adds TilePiece children that place those sizes with an origin, an optional rotation and outline,
 * and two repeat vectors, offset1 along x and offset2 for the next row. Several pieces can share
 * one PenSettings. Expressions such as "length" or "e0.width" are turned into numbers with eval or
 * evalPoint once the piece has its settings, so the stored vectors hold the values from the
 * default sizes at build time. No state is kept between calls; every call returns a new template.
 */
package esign;

// Builds the floor tile pattern definitions of the "objectflor" category.
public final class FloorPatternFactory {

	/**
	 * Lays square diamonds over a plain grid of base tiles, one diamond per grid corner, because
	 * both pieces repeat with the same step as the base tile.
	 */
	public final LayoutTemplate createInsetFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.305;
        elementA.width = 0.305;
        // Only base tiles from 0.152 to 0.457 wide that are square or exactly twice as long as
        // wide pass, e.g. 0.305 by 0.305 or 0.6 by 0.3; the == tests compare doubles exactly.
        elementA.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        // The repeat steps equal the tile size, so with the 0.305 default the tiles abut every
        // 0.305 in both directions.
        elementARender.offset1 = new Vector2d(elementARender.eval("length"), 0.0);
        elementARender.offset2 = new Vector2d(0.0, elementARender.eval("width"));
        combinedUnit.addChild(elementARender);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.square = true;
        // The factor 0.5*sqrt(2) is put into the text as a decimal, about 0.7071, so the link
        // reads "length*0.7071...<0.5*e0.length". With the defaults, 0.102*0.7071 ≈ 0.0721 is
        // under 0.1525, half the base tile, so the diamond fits.
        elementB.setSizeLink(
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.length &&" +
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.width");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        // A square turned by 45 degrees spans length*sqrt(2) across, so half that, about 0.0721
        // for 0.102, is its reach on each side of its centre. The origin shifts the diamond left
        // by that amount.
        elementBRender.angle = Math.PI / 4;
        elementBRender.origin = new Vector2d(elementBRender.eval("-length*0.5*sqrt(2)"), 0.0);
        elementBRender.offset1 = new Vector2d(elementBRender.eval("e0.length"), 0.0);
        elementBRender.offset2 = new Vector2d(0.0, elementBRender.eval("e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }

	/**
	 * Same base grid and diamond as createInsetFloor, but the diamonds repeat every two tiles and
	 * a second diamond fills the opposite corners, giving alternating corners per pair of tiles.
	 */
	public final LayoutTemplate createPairedFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.offset1 = new Vector2d(elementARender.eval("length"), 0.0);
        elementARender.offset2 = new Vector2d(0.0, elementARender.eval("width"));
        combinedUnit.addChild(elementARender);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.square = true;
        elementB.setSizeLink(
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.length &&" +
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.width");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        elementBRender.angle = Math.PI / 4;
        elementBRender.origin = new Vector2d(elementBRender.eval("-length*0.5*sqrt(2)"), 0.0);
        // A step of 2*e0.length is 0.61 with the defaults, so this diamond lands on every second
        // grid corner.
        elementBRender.offset1 = new Vector2d(elementBRender.eval("2*e0.length"), 0.0);
        elementBRender.offset2 = new Vector2d(0.0, elementBRender.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        TilePiece elementBRender2 = new TilePiece();
        elementBRender2.settings = elementB;
        elementBRender2.angle = Math.PI / 4;
        // Shifted by one base tile in both directions, to (0.305-0.0721, 0.305) ≈ (0.2329, 0.305),
        // so the two diamonds together mark a checkerboard of corners.
        elementBRender2.origin = elementBRender2.evalPoint("e0.length-length*0.5*sqrt(2)","e0.width");
        elementBRender2.offset1 = new Vector2d(elementBRender2.eval("2*e0.length"), 0.0);
        elementBRender2.offset2 = new Vector2d(0.0, elementBRender2.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender2);
        
        return combinedUnit;
    }
	
	/**
	 * Matches the first two pieces of createPairedFloor, so diamonds appear at only one corner out
	 * of each two-by-two block of tiles.
	 */
	public final LayoutTemplate createOffsetFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setCondition("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.offset1 = new Vector2d(elementARender.eval("length"), 0.0);
        elementARender.offset2 = new Vector2d(0.0, elementARender.eval("width"));
        combinedUnit.addChild(elementARender);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.square = true;
        elementB.setSizeLink(
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.length &&" +
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.width");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        elementBRender.angle = Math.PI / 4;
        elementBRender.origin = new Vector2d(elementBRender.eval("-length*0.5*sqrt(2)"), 0.0);
        // Doubling the step to 0.61 leaves three of every four grid corners without a diamond.
        elementBRender.offset1 = new Vector2d(elementBRender.eval("2*e0.length"), 0.0);
        elementBRender.offset2 = new Vector2d(0.0, elementBRender.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * A square base grid with a diamond at each corner, where the diamond is sized to be about
	 * half the base tile.
	 */
	public final LayoutTemplate createLengthFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.305;
        elementA.width = 0.305;
        // With square set, only a lower bound on length is checked here.
        elementA.square = true;
        elementA.setCondition("length>=0.152");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.offset1 = new Vector2d(elementARender.eval("length"), 0.0);
        elementARender.offset2 = new Vector2d(0.0, elementARender.eval("width"));
        combinedUnit.addChild(elementARender);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.152;
        elementB.width = 0.152;
        elementB.square = true;
        // Accepts the diamond while twice its width is within 0.05 of the base width. Defaults:
        // 2*0.152 = 0.304 against 0.305 gives 0.001, which passes.
        elementB.setSizeLink("abs(2*width-e0.width)<0.05");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        elementBRender.angle = Math.PI / 4;
        // Half the diagonal of the 0.152 diamond is about 0.1075, so the diamond starts that far
        // left of the corner.
        elementBRender.origin = new Vector2d(elementBRender.eval("-length*0.5*sqrt(2)"), 0.0);
        elementBRender.offset1 = new Vector2d(elementBRender.eval("e0.length"), 0.0);
        elementBRender.offset2 = new Vector2d(0.0, elementBRender.eval("e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * Builds a stepped pattern from two copies of one notched tile. The whole unit starts
	 * disabled. Both children share the same PenSettings, so a size or constraint change on it
	 * reshapes both.
	 */
	public final LayoutTemplate createStepFloor(String name) {
        
        // Both pieces use the stepped outline from applyOutline, and the second row of pieces sits
        // between the first, half a tile lower.
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        combinedUnit.enabled = false;
        
        PenSettings element = new PenSettings();
        element.length = 0.305;
        element.width = 0.305;
        element.setCondition("width>=0.305 && width<=0.457 && length==width");
        element.square = true;
        
        TilePiece elementRender = new TilePiece();
        elementRender.settings = element;
        // applyOutline reads the piece's sizes through eval, so the settings must be set first, as
        // here.
        applyOutline(elementRender);
        elementRender.origin = new Vector2d(0.0, 0.0);
        // Step along x is one tile plus three quarters of another: 0.305 + 0.22875 = 0.53375 with
        // the defaults, leaving room for the second piece in between.
        elementRender.offset1 = new Vector2d(elementRender.eval("length+0.75*e1.length"), 0.0);
        // Each next row moves right by a quarter tile, (0.07625, 0.305), so the stepped edges
        // interlock.
        elementRender.offset2 = elementRender.evalPoint("0.25*length","width");
        combinedUnit.addChild(elementRender);
        
        TilePiece elementRender2 = new TilePiece();
        elementRender2.settings = element;
        applyOutline(elementRender2);
        // Starts three quarters of a tile to the right and half a tile down, (0.22875, -0.1525),
        // matching the notch of the first piece.
        elementRender2.origin = elementRender2.evalPoint("0.75*e0.length", "-width/2");
        elementRender2.offset1 = new Vector2d(elementRender2.eval("0.75*e0.length+length"), 0.0);
        elementRender2.offset2 = elementRender2.evalPoint("0.25*length","width");
        combinedUnit.addChild(elementRender2);
        
        return combinedUnit;
    }
	
	// Gives the element a stepped eight-point outline scaled to its length and width.
	private void applyOutline(TilePiece element) {
		// The points trace (0,0), (0,0.75w), (0.25l,0.75w), (0.25l,w), (l,w), (l,0.25w),
		// (0.75l,0.25w), (0.75l,0). For 0.305 that is a square with a 0.07625 corner notch at top
		// left and bottom right. The values are doubles taken at call time.
		double [] x = {0.0,0.0,element.eval("0.25*length"),element.eval("0.25*length"),element.eval("length"),element.eval("length"),element.eval("0.75*length"),element.eval("0.75*length")};
		double [] y = {0.0,element.eval("0.75*width"),element.eval("0.75*width"),element.eval("width"),element.eval("width"),element.eval("0.25*width"),element.eval("0.25*width"),0.0};
		Polygon2 po = new Polygon2();
		po.setPoints(x,y);
		element.outline = po;
	}
	
	/**
	 * Small upright squares tucked below and left of the base tile corner, repeating every two
	 * base tiles in both directions.
	 */
	public final LayoutTemplate createDoubleFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setCondition("width>=0.305 && width<=0.457 && (length==width || length==2*width)");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.offset1 = new Vector2d(elementARender.eval("length"), 0.0);
        elementARender.offset2 = new Vector2d(0.0, elementARender.eval("width"));
        combinedUnit.addChild(elementARender);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.square = true;
        // Each side of the small square must be at most half the base tile; defaults give 0.102 <=
        // 0.1525.
        elementB.setSizeLink("length<=0.5*e0.length && length<=0.5*e0.width");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        // The origin (-0.102, -0.102) puts the small square fully outside the base tile's lower
        // left corner.
        elementBRender.origin = elementBRender.evalPoint("-length","-width");
        // A step of 0.61 places a small square at every second corner of the grid.
        elementBRender.offset1 = new Vector2d(elementBRender.eval("2*e0.length"), 0.0);
        elementBRender.offset2 = new Vector2d(0.0, elementBRender.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * Same pieces as createDoubleFloor, but the small square repeats with the base tile, so one
	 * sits at every grid corner.
	 */
	public final LayoutTemplate createDiagonalFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setCondition("width>=0.305 && width<=0.457 && (length==width || length==2*width)");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.offset1 = new Vector2d(elementARender.eval("length"), 0.0);
        elementARender.offset2 = new Vector2d(0.0, elementARender.eval("width"));
        combinedUnit.addChild(elementARender);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.square = true;
        elementB.setSizeLink("length<=0.5*e0.length && length<=0.5*e0.width");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        elementBRender.origin = elementBRender.evalPoint("-length","-width");
        elementBRender.offset1 = new Vector2d(elementBRender.eval("e0.length"), 0.0);
        elementBRender.offset2 = new Vector2d(0.0, elementBRender.eval("e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * Four small squares form a two-by-two cluster around the shared corner of four base tiles,
	 * each cluster repeating every two tiles.
	 */
	public final LayoutTemplate createMultiPartFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setCondition("width>=0.305 && width<=0.457 && (length==width || length==2*width)");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.offset1 = new Vector2d(elementARender.eval("length"), 0.0);
        elementARender.offset2 = new Vector2d(0.0, elementARender.eval("width"));
        combinedUnit.addChild(elementARender);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.square = true;
        elementB.setSizeLink("length<=0.5*e0.length && length<=0.5*e0.width");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        // First square ends at the corner: (0.305-0.102, 0.305-0.102) = (0.203, 0.203).
        elementBRender.origin = elementBRender.evalPoint("e0.length-length","e0.width-width");
        elementBRender.offset1 = new Vector2d(elementBRender.eval("2*e0.length"), 0.0);
        elementBRender.offset2 = new Vector2d(0.0, elementBRender.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        TilePiece elementBRender2 = new TilePiece();
        elementBRender2.settings = elementB;
        // Only the first of the four small pieces keeps the default standalone value; the three
        // that follow set it to false.
        elementBRender2.standalone = false;
        // Second square starts exactly at the corner (0.305, 0.305), diagonal to the first.
        elementBRender2.origin = elementBRender2.evalPoint("e0.length","e0.width");
        elementBRender2.offset1 = new Vector2d(elementBRender2.eval("2*e0.length"), 0.0);
        elementBRender2.offset2 = new Vector2d(0.0, elementBRender2.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender2);
        
        TilePiece elementBRender3 = new TilePiece();
        elementBRender3.settings = elementB;
        elementBRender3.standalone = false;
        // Third square at (0.61, 0.508) with the defaults, ending at the next corner in y.
        elementBRender3.origin = elementBRender3.evalPoint("2*e0.length","2*e0.width-width");
        elementBRender3.offset1 = new Vector2d(elementBRender3.eval("2*e0.length"), 0.0);
        elementBRender3.offset2 = new Vector2d(0.0, elementBRender3.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender3);
        
        TilePiece elementBRender4 = new TilePiece();
        elementBRender4.settings = elementB;
        elementBRender4.standalone = false;
        // Fourth square at (0.508, 0.61), mirror of the third across the diagonal.
        elementBRender4.origin = elementBRender4.evalPoint("2*e0.length-length","2*e0.width");
        elementBRender4.offset1 = new Vector2d(elementBRender4.eval("2*e0.length"), 0.0);
        elementBRender4.offset2 = new Vector2d(0.0, elementBRender4.eval("2*e0.width"));
        combinedUnit.addChild(elementBRender4);
        
        return combinedUnit;
    }
	
	/**
	 * Running bond of short planks: two rectangles per row, with each next row shifted by half a
	 * plank.
	 */
	public final LayoutTemplate createSlabFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        double length = 0.914;
        double width = 0.102;
        // Drawn plank length; the outline and steps use this instead of the 0.914 given to the
        // settings.
        double width2 = 0.30133333333333334;
        
        PenSettings elementA = new PenSettings();
        elementA.length = length;
        elementA.width = width;
        // Exact equality on doubles, so only these literal sizes satisfy the condition.
        elementA.setCondition("length==0.914 && width==0.102");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        // Outline is a width2 by width rectangle, about 0.3013 by 0.102.
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2 po = new Polygon2();
        po.setPoints(x,y);
        elementARender.outline = po;
        elementARender.origin = new Vector2d(0.0, 0.0);
        // Two planks placed side by side, so the pair repeats every 2*width2 ≈ 0.6027.
        elementARender.offset1 = new Vector2d(2.0 * width2, 0.0);
        // Each row rises by the plank width and moves right by half a plank, about 0.1507,
        // producing the offset joints.
        elementARender.offset2 = new Vector2d(width2/2, width);
        combinedUnit.addChild(elementARender);
        
        TilePiece elementARender2 = new TilePiece();
        elementARender2.settings = elementA;
        elementARender2.outline = po;
        // Starts right where the first plank ends, sharing the same outline object.
        elementARender2.origin = new Vector2d(width2, 0.0);
        elementARender2.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender2.offset2 = new Vector2d(width2/2, width);
        combinedUnit.addChild(elementARender2);
        
        return combinedUnit;
    }
	
	/**
	 * Same layout as createSlabFloor with wider planks: width 0.152 instead of 0.102.
	 */
	public final LayoutTemplate createNarrowSlabFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        double length = 0.914;
        double width = 0.152;
        double width2 = 0.30133333333333334;
        
        PenSettings elementA = new PenSettings();
        elementA.length = length;
        elementA.width = width;
        // The 0.152 width here has to match the local width used for the outline and row step.
        elementA.setCondition("length==0.914 && width==0.152");
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2 po = new Polygon2();
        po.setPoints(x,y);
        elementARender.outline = po;
        elementARender.origin = new Vector2d(0.0, 0.0);
        elementARender.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender.offset2 = new Vector2d(width2/2, width);
        combinedUnit.addChild(elementARender);
        
        TilePiece elementARender2 = new TilePiece();
        elementARender2.settings = elementA;
        elementARender2.outline = po;
        elementARender2.origin = new Vector2d(width2, 0.0);
        elementARender2.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender2.offset2 = new Vector2d(width2/2, width);
        combinedUnit.addChild(elementARender2);
        
        return combinedUnit;
    }
	
	public final LayoutTemplate createCornerFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        // These locals drive only the drawn geometry and the steps. The PenSettings sizes below are
        // separate literals.
        double length = 0.305;
        double width = 0.102;
        double width2 = 0.305;
        
        PenSettings elementA = new PenSettings();
        elementA.length = 0.914;
        elementA.width = 0.102;
        elementA.setCondition("length==0.914 && width==0.102");
        // A 0.305 by 0.102 strip outline shared by every A and B piece in this method.
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2 po = new Polygon2();
        po.setPoints(x,y);
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.outline = po;
        // Three flat strips are stacked at y = 0.102, 0.204 and 0.306, starting 0.102 in from the
        // left, so the stack is 0.306 tall.
        elementARender.origin = new Vector2d(width, width);
        elementARender.offset1 = new Vector2d(2.0 * width2 + 2.0 * width, 0.0);
        elementARender.offset2 = new Vector2d(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender);
        
        TilePiece elementARender2 = new TilePiece();
        elementARender2.settings = elementA;
        elementARender2.standalone = false;
        elementARender2.outline = po;
        // The second and later pieces of each settings object set standalone to false; only the
        // first one keeps its default.
        elementARender2.origin = new Vector2d(width, 2.0 * width);
        elementARender2.offset1 = new Vector2d(2.0 * width2 + 2.0 * width, 0.0);
        elementARender2.offset2 = new Vector2d(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender2);
        
        TilePiece elementARender3 = new TilePiece();
        elementARender3.settings = elementA;
        elementARender3.standalone = false;
        elementARender3.outline = po;
        elementARender3.origin = new Vector2d(width, 3.0 * width);
        elementARender3.offset1 = new Vector2d(2.0 * width2 + 2.0 * width, 0.0);
        elementARender3.offset2 = new Vector2d(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender3);
        
        TilePiece elementARender4 = new TilePiece();
        elementARender4.settings = elementA;
        elementARender4.standalone = false;
        elementARender4.outline = po;
        // The three rotated strips start at x = 0.916, 1.018 and 1.12 (2*0.305 plus 3, 4 and 5
        // strip widths).
        elementARender4.angle = Math.PI / 2;
        elementARender4.origin = new Vector2d(2.0 * width2 + 3.0 * width, 0.0);
        // The block repeats every 0.814 along x, and offset2 (0.407, 0.407) moves each next row
        // diagonally by one strip plus one border.
        elementARender4.offset1 = new Vector2d(2.0 * width2 + 2.0 * width, 0.0);
        elementARender4.offset2 = new Vector2d(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender4);
        
        TilePiece elementARender5 = new TilePiece();
        elementARender5.settings = elementA;
        elementARender5.standalone = false;
        elementARender5.outline = po;
        elementARender5.angle = Math.PI / 2;
        elementARender5.origin = new Vector2d(2.0 * width2 + 4.0 * width, 0.0);
        elementARender5.offset1 = new Vector2d(2.0 * width2 + 2.0 * width, 0.0);
        elementARender5.offset2 = new Vector2d(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender5);
        
        TilePiece elementARender6 = new TilePiece();
        elementARender6.settings = elementA;
        elementARender6.standalone = false;
        elementARender6.outline = po;
        elementARender6.angle = Math.PI / 2;
        elementARender6.origin = new Vector2d(2.0 * width2 + 5.0 * width, 0.0);
        elementARender6.offset1 = new Vector2d(2.0 * width2 + 2.0 * width, 0.0);
        elementARender6.offset2 = new Vector2d(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender6);
        
        PenSettings elementB = new PenSettings();
        elementB.length = 0.914;
        elementB.width = 0.102;
        elementB.setCondition(" length==0.914 && width==0.102");
        
        TilePiece elementBRender = new TilePiece();
        elementBRender.settings = elementB;
        elementBRender.outline = po;
        // B pieces form a border grid with a cell of 0.407 in both directions; the local length
        // 0.305 is used only in its row step.
        elementBRender.origin = new Vector2d(width, 0.0);
        elementBRender.offset1 = new Vector2d(width2+width, 0.0);
        elementBRender.offset2 = new Vector2d(0.0, length+width);
        combinedUnit.addChild(elementBRender);
        
        TilePiece elementBRender2 = new TilePiece();
        elementBRender2.settings = elementB;
        elementBRender2.standalone = false;
        elementBRender2.outline = po;
        // No origin is set for this rotated piece, so it keeps whatever default TilePiece gives.
        elementBRender2.angle = Math.PI / 2;
        elementBRender2.offset1 = new Vector2d(width2+width, 0.0);
        elementBRender2.offset2 = new Vector2d(0.0, length+width);
        combinedUnit.addChild(elementBRender2);
        
        PenSettings elementC = new PenSettings();
        elementC.length = 0.102;
        elementC.width = 0.102;
        elementC.setCondition("length==0.102 && width==0.102");
        
        TilePiece elementCRender = new TilePiece();
        elementCRender.settings = elementC;
        // The 0.102 square sits at (0,0) where the two border strips meet, repeating on the same
        // 0.407 grid.
        elementCRender.origin = new Vector2d(0.0, 0.0);
        elementCRender.offset1 = new Vector2d(width2+width, 0.0);
        elementCRender.offset2 = new Vector2d(0.0, width2+width);
        combinedUnit.addChild(elementCRender);
        
        return combinedUnit;
    }
	
	/**
	 * Basket weave: three strips stacked into a square block, then three turned strips beside it,
	 * with each row moving by a block diagonally.
	 */
	public final LayoutTemplate createGridFloor(String name) {
        LayoutTemplate combinedUnit = new LayoutTemplate();
        combinedUnit.typeName = name;
        combinedUnit.unit = "objectflor";
        
        double length = 0.914;
        // 0.914/9 ≈ 0.10156, so three strips are exactly width2 = 0.914/3 ≈ 0.30467 tall and fill
        // a square block.
        double width = 0.914 / 9.0;
        double width2 = (length / 3);
        
        PenSettings elementA = new PenSettings();
        elementA.length = length;
        // Settings width is the literal 0.102, slightly larger than the drawn strip width of about
        // 0.10156.
        elementA.width = 0.102;
        elementA.setCondition("length==0.914 && width==0.102");
        
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2 po = new Polygon2();
        po.setPoints(x,y);
        
        TilePiece elementARender = new TilePiece();
        elementARender.settings = elementA;
        elementARender.outline = po;
        elementARender.origin = new Vector2d(0.0, 0.0);
        elementARender.offset1 = new Vector2d(2.0 * width2, 0.0);
        // Each next row moves by one block in both x and y, (0.30467, 0.30467), so flat and turned
        // blocks alternate.
        elementARender.offset2 = new Vector2d(width2, width2);
        combinedUnit.addChild(elementARender);
        
        TilePiece elementARender2 = new TilePiece();
        elementARender2.settings = elementA;
        elementARender2.standalone = false;
        elementARender2.outline = po;
        elementARender2.origin = new Vector2d(0.0, width);
        elementARender2.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender2.offset2 = new Vector2d(width2, width2);
        combinedUnit.addChild(elementARender2);
        
        TilePiece elementARender3 = new TilePiece();
        elementARender3.settings = elementA;
        elementARender3.standalone = false;
        elementARender3.outline = po;
        elementARender3.origin = new Vector2d(0.0, 2.0 * width);
        elementARender3.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender3.offset2 = new Vector2d(width2, width2);
        combinedUnit.addChild(elementARender3);
        
        TilePiece elementARender4 = new TilePiece();
        elementARender4.settings = elementA;
        elementARender4.standalone = false;
        elementARender4.outline = po;
        elementARender4.angle = Math.PI / 2;
        // Turned strips start two blocks to the right at x ≈ 0.6093, 0.7109 and 0.8125, one strip
        // width apart.
        elementARender4.origin = new Vector2d(2.0 * width2, 0.0);
        elementARender4.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender4.offset2 = new Vector2d(width2, width2);
        combinedUnit.addChild(elementARender4);
        
        TilePiece elementARender5 = new TilePiece();
        elementARender5.settings = elementA;
        elementARender5.standalone = false;
        elementARender5.outline = po;
        elementARender5.angle = Math.PI / 2;
        elementARender5.origin = new Vector2d(2.0 * width2 + width, 0.0);
        elementARender5.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender5.offset2 = new Vector2d(width2, width2);
        combinedUnit.addChild(elementARender5);
        
        TilePiece elementARender6 = new TilePiece();
        elementARender6.settings = elementA;
        elementARender6.standalone = false;
        elementARender6.outline = po;
        elementARender6.angle = Math.PI / 2;
        elementARender6.origin = new Vector2d(2.0 * width2 + 2.0 * width, 0.0);
        elementARender6.offset1 = new Vector2d(2.0 * width2, 0.0);
        elementARender6.offset2 = new Vector2d(width2, width2);
        combinedUnit.addChild(elementARender6);
        
        return combinedUnit;
    }

}
