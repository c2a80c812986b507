package esign;

// Builds the floor tile pattern definitions of the "objectflor" category.
public final class FloorPatternFactory {

	/**
	 * Lays square or 2:1 tiles on a single-tile grid, with a small 45-degree B square at each
	 * repeat.
	 */
	public final FloorPattern createInsetFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.305;
        elementA.width = 0.305;
        // The width stays within 0.152 to 0.457. The length must equal the width or twice the
        // width, so the default 0.305 square passes.
        elementA.setConstraint("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.offset = new Vector2D(elementARender.evaluate("length"), 0.0);
        elementARender.outline = new Vector2D(0.0, elementARender.evaluate("width"));
        combinedUnit.addChild(elementARender);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.constrained = true;
        // The factor is joined in as its decimal text, 0.7071067811865476, so the rule reads: half
        // the diagonal of the 45-degree B square must stay under half of each side of e0. With the
        // defaults, 0.102*0.7071 = 0.0721, which is under 0.1525.
        elementB.setCondition(
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.length &&" +
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.width");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        elementBRender.rotation = Math.PI / 4;
        // Shifts the rotated B left by half its diagonal: 0.102*0.7071 = 0.0721 for the default.
        elementBRender.mirrorOffset = new Vector2D(elementBRender.evaluate("-length*0.5*sqrt(2)"), 0.0);
        // The B step equals one A tile, so there is one B per A tile.
        elementBRender.offset = new Vector2D(elementBRender.evaluate("e0.length"), 0.0);
        elementBRender.outline = new Vector2D(0.0, elementBRender.evaluate("e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }

	/**
	 * Like createInsetFloor, but with two rotated B squares per 2 by 2 block of A tiles.
	 */
	public final FloorPattern createPairedFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setConstraint("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.offset = new Vector2D(elementARender.evaluate("length"), 0.0);
        elementARender.outline = new Vector2D(0.0, elementARender.evaluate("width"));
        combinedUnit.addChild(elementARender);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.constrained = true;
        elementB.setCondition(
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.length &&" +
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.width");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        elementBRender.rotation = Math.PI / 4;
        elementBRender.mirrorOffset = new Vector2D(elementBRender.evaluate("-length*0.5*sqrt(2)"), 0.0);
        // B steps by two A tiles, 0.61 at the defaults.
        elementBRender.offset = new Vector2D(elementBRender.evaluate("2*e0.length"), 0.0);
        elementBRender.outline = new Vector2D(0.0, elementBRender.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        PatternElement elementBRender2 = new PatternElement();
        elementBRender2.size = elementB;
        elementBRender2.rotation = Math.PI / 4;
        // The second B sits at the far corner of the first A tile: (0.305 - 0.0721, 0.305) =
        // (0.2329, 0.305).
        elementBRender2.mirrorOffset = elementBRender2.evaluatePoint("e0.length-length*0.5*sqrt(2)","e0.width");
        elementBRender2.offset = new Vector2D(elementBRender2.evaluate("2*e0.length"), 0.0);
        elementBRender2.outline = new Vector2D(0.0, elementBRender2.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender2);
        
        return combinedUnit;
    }
	
	/**
	 * Like createInsetFloor, but B repeats every second A tile, 0.61 at the defaults.
	 */
	public final FloorPattern createOffsetFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setConstraint("width>=0.152 && width<=0.457 && (length==width || length==2*width)");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.offset = new Vector2D(elementARender.evaluate("length"), 0.0);
        elementARender.outline = new Vector2D(0.0, elementARender.evaluate("width"));
        combinedUnit.addChild(elementARender);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.constrained = true;
        elementB.setCondition(
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.length &&" +
        		"length*"+(0.5 * java.lang.Math.sqrt(2))+"<0.5*e0.width");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        elementBRender.rotation = Math.PI / 4;
        elementBRender.mirrorOffset = new Vector2D(elementBRender.evaluate("-length*0.5*sqrt(2)"), 0.0);
        elementBRender.offset = new Vector2D(elementBRender.evaluate("2*e0.length"), 0.0);
        elementBRender.outline = new Vector2D(0.0, elementBRender.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * Pairs tile A with a 45-degree B square sized from A's width rather than a fixed limit.
	 */
	public final FloorPattern createLengthFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.constrained = true;
        // Only a lower bound on length; width is left free here.
        elementA.setConstraint("length>=0.152");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.offset = new Vector2D(elementARender.evaluate("length"), 0.0);
        elementARender.outline = new Vector2D(0.0, elementARender.evaluate("width"));
        combinedUnit.addChild(elementARender);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.152;
        elementB.width = 0.152;
        elementB.constrained = true;
        // B's width must be within 0.05 of half of A's width. Default: 2*0.152 = 0.304 against
        // 0.305, a gap of 0.001.
        elementB.setCondition("abs(2*width-e0.width)<0.05");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        elementBRender.rotation = Math.PI / 4;
        elementBRender.mirrorOffset = new Vector2D(elementBRender.evaluate("-length*0.5*sqrt(2)"), 0.0);
        elementBRender.offset = new Vector2D(elementBRender.evaluate("e0.length"), 0.0);
        elementBRender.outline = new Vector2D(0.0, elementBRender.evaluate("e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * Builds a stepped pattern from two copies of one notched tile. The whole unit starts
	 * disabled. Both children share the same TileSpec, so a size or constraint change on it
	 * reshapes both.
	 */
	public final FloorPattern createStepFloor(String name) {
        
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        combinedUnit.enabled = false;
        
        TileSpec element = new TileSpec();
        element.length = 0.305;
        element.width = 0.305;
        // Square tiles only, from 0.305 to 0.457 per side.
        element.setConstraint("width>=0.305 && width<=0.457 && length==width");
        element.constrained = true;
        
        PatternElement elementRender = new PatternElement();
        elementRender.size = element;
        applyOutline(elementRender);
        elementRender.mirrorOffset = new Vector2D(0.0, 0.0);
        // The first child reads e1, the second child's length, so the two addChild calls must keep
        // this order. Default: 0.305 + 0.75*0.305 = 0.534.
        elementRender.offset = new Vector2D(elementRender.evaluate("length+0.75*e1.length"), 0.0);
        // Each row is shifted a quarter tile sideways: (0.076, 0.305) for the default tile.
        elementRender.outline = elementRender.evaluatePoint("0.25*length","width");
        combinedUnit.addChild(elementRender);
        
        PatternElement elementRender2 = new PatternElement();
        elementRender2.size = element;
        applyOutline(elementRender2);
        // Places the second copy three quarters of a tile along and half a tile down: (0.229,
        // -0.1525).
        elementRender2.mirrorOffset = elementRender2.evaluatePoint("0.75*e0.length", "-width/2");
        elementRender2.offset = new Vector2D(elementRender2.evaluate("0.75*e0.length+length"), 0.0);
        elementRender2.outline = elementRender2.evaluatePoint("0.25*length","width");
        combinedUnit.addChild(elementRender2);
        
        return combinedUnit;
    }
	
	// Gives the element a stepped eight-point outline scaled to its length and width.
	private void applyOutline(PatternElement element) {
		// The element's size must be set before this call. The points are computed here as plain
		// doubles, so a later size change does not reshape the outline. For a 0.305 square the
		// points are (0,0), (0,0.229), (0.076,0.229), (0.076,0.305), (0.305,0.305), (0.305,0.076),
		// (0.229,0.076), (0.229,0). This cuts quarter-size notches at the upper-left and
		// lower-right corners.
		double [] x = {0.0,0.0,element.evaluate("0.25*length"),element.evaluate("0.25*length"),element.evaluate("length"),element.evaluate("length"),element.evaluate("0.75*length"),element.evaluate("0.75*length")};
		double [] y = {0.0,element.evaluate("0.75*width"),element.evaluate("0.75*width"),element.evaluate("width"),element.evaluate("width"),element.evaluate("0.25*width"),element.evaluate("0.25*width"),0.0};
		Polygon2D po = new Polygon2D();
		po.setPoints(x,y);
		element.outlineShape = po;
	}
	
	/**
	 * Uses an unrotated B square, with one per 2 by 2 block of A tiles.
	 */
	public final FloorPattern createDoubleFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.305;
        elementA.width = 0.305;
        // The minimum width here is 0.305, not 0.152.
        elementA.setConstraint("width>=0.305 && width<=0.457 && (length==width || length==2*width)");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.offset = new Vector2D(elementARender.evaluate("length"), 0.0);
        elementARender.outline = new Vector2D(0.0, elementARender.evaluate("width"));
        combinedUnit.addChild(elementARender);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.constrained = true;
        // B must fit within half of A on each side: 0.102 <= 0.1525.
        elementB.setCondition("length<=0.5*e0.length && length<=0.5*e0.width");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        // Places B fully below and to the left of the anchor: (-0.102, -0.102).
        elementBRender.mirrorOffset = elementBRender.evaluatePoint("-length","-width");
        elementBRender.offset = new Vector2D(elementBRender.evaluate("2*e0.length"), 0.0);
        elementBRender.outline = new Vector2D(0.0, elementBRender.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * Same as createDoubleFloor, except that B repeats with every A tile, 0.305.
	 */
	public final FloorPattern createDiagonalFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setConstraint("width>=0.305 && width<=0.457 && (length==width || length==2*width)");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.offset = new Vector2D(elementARender.evaluate("length"), 0.0);
        elementARender.outline = new Vector2D(0.0, elementARender.evaluate("width"));
        combinedUnit.addChild(elementARender);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.constrained = true;
        elementB.setCondition("length<=0.5*e0.length && length<=0.5*e0.width");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        elementBRender.mirrorOffset = elementBRender.evaluatePoint("-length","-width");
        elementBRender.offset = new Vector2D(elementBRender.evaluate("e0.length"), 0.0);
        elementBRender.outline = new Vector2D(0.0, elementBRender.evaluate("e0.width"));
        combinedUnit.addChild(elementBRender);
        
        return combinedUnit;
    }
	
	/**
	 * Adds four B squares per 2 by 2 block of A tiles, two at each of two inner corners of that
	 * block.
	 */
	public final FloorPattern createMultiPartFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.305;
        elementA.width = 0.305;
        elementA.setConstraint("width>=0.305 && width<=0.457 && (length==width || length==2*width)");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.offset = new Vector2D(elementARender.evaluate("length"), 0.0);
        elementARender.outline = new Vector2D(0.0, elementARender.evaluate("width"));
        combinedUnit.addChild(elementARender);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.102;
        elementB.width = 0.102;
        elementB.constrained = true;
        elementB.setCondition("length<=0.5*e0.length && length<=0.5*e0.width");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        // Default anchors for the four B copies: (0.203, 0.203), (0.305, 0.305), (0.61, 0.508) and
        // (0.508, 0.61).
        elementBRender.mirrorOffset = elementBRender.evaluatePoint("e0.length-length","e0.width-width");
        elementBRender.offset = new Vector2D(elementBRender.evaluate("2*e0.length"), 0.0);
        elementBRender.outline = new Vector2D(0.0, elementBRender.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender);
        
        PatternElement elementBRender2 = new PatternElement();
        elementBRender2.size = elementB;
        elementBRender2.mirrored = false;
        elementBRender2.mirrorOffset = elementBRender2.evaluatePoint("e0.length","e0.width");
        elementBRender2.offset = new Vector2D(elementBRender2.evaluate("2*e0.length"), 0.0);
        elementBRender2.outline = new Vector2D(0.0, elementBRender2.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender2);
        
        PatternElement elementBRender3 = new PatternElement();
        elementBRender3.size = elementB;
        elementBRender3.mirrored = false;
        elementBRender3.mirrorOffset = elementBRender3.evaluatePoint("2*e0.length","2*e0.width-width");
        elementBRender3.offset = new Vector2D(elementBRender3.evaluate("2*e0.length"), 0.0);
        elementBRender3.outline = new Vector2D(0.0, elementBRender3.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender3);
        
        PatternElement elementBRender4 = new PatternElement();
        elementBRender4.size = elementB;
        elementBRender4.mirrored = false;
        elementBRender4.mirrorOffset = elementBRender4.evaluatePoint("2*e0.length-length","2*e0.width");
        elementBRender4.offset = new Vector2D(elementBRender4.evaluate("2*e0.length"), 0.0);
        elementBRender4.outline = new Vector2D(0.0, elementBRender4.evaluate("2*e0.width"));
        combinedUnit.addChild(elementBRender4);
        
        return combinedUnit;
    }
	
	/**
	 * Builds a two-piece row of strips from fixed sizes. The constraint pins the tile to exactly
	 * 0.914 by 0.102.
	 */
	public final FloorPattern createSlabFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        double length = 0.914;
        double width = 0.102;
        double width2 = 0.30133333333333334;
        
        TileSpec elementA = new TileSpec();
        elementA.length = length;
        elementA.width = width;
        elementA.setConstraint("length==0.914 && width==0.102");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        // The drawn piece is 0.3013 long by 0.102 high. The same polygon object is shared by both
        // children.
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2D po = new Polygon2D();
        po.setPoints(x,y);
        elementARender.outlineShape = po;
        elementARender.mirrorOffset = new Vector2D(0.0, 0.0);
        // One repeat holds two pieces, 2*0.3013 = 0.6027. Each row is shifted half a piece,
        // 0.1507.
        elementARender.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender.outline = new Vector2D(width2/2, width);
        combinedUnit.addChild(elementARender);
        
        PatternElement elementARender2 = new PatternElement();
        elementARender2.size = elementA;
        elementARender2.outlineShape = po;
        // The second piece starts where the first ends, at 0.3013.
        elementARender2.mirrorOffset = new Vector2D(width2, 0.0);
        elementARender2.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender2.outline = new Vector2D(width2/2, width);
        combinedUnit.addChild(elementARender2);
        
        return combinedUnit;
    }
	
	/**
	 * Same layout as createSlabFloor, with a strip 0.152 high instead of 0.102.
	 */
	public final FloorPattern createNarrowSlabFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        double length = 0.914;
        double width = 0.152;
        double width2 = 0.30133333333333334;
        
        TileSpec elementA = new TileSpec();
        elementA.length = length;
        elementA.width = width;
        elementA.setConstraint("length==0.914 && width==0.152");
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2D po = new Polygon2D();
        po.setPoints(x,y);
        elementARender.outlineShape = po;
        elementARender.mirrorOffset = new Vector2D(0.0, 0.0);
        elementARender.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender.outline = new Vector2D(width2/2, width);
        combinedUnit.addChild(elementARender);
        
        PatternElement elementARender2 = new PatternElement();
        elementARender2.size = elementA;
        elementARender2.outlineShape = po;
        elementARender2.mirrorOffset = new Vector2D(width2, 0.0);
        elementARender2.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender2.outline = new Vector2D(width2/2, width);
        combinedUnit.addChild(elementARender2);
        
        return combinedUnit;
    }
	
	/**
	 * Builds a unit from strips of 0.305 by 0.102, turned both ways, plus a 0.102 square.
	 */
	public final FloorPattern createCornerFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        // These locals drive only the drawn geometry and the steps. The TileSpec sizes below are
        // separate literals.
        double length = 0.305;
        double width = 0.102;
        double width2 = 0.305;
        
        TileSpec elementA = new TileSpec();
        elementA.length = 0.914;
        elementA.width = 0.102;
        elementA.setConstraint("length==0.914 && width==0.102");
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2D po = new Polygon2D();
        po.setPoints(x,y);
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.outlineShape = po;
        // The three unrotated strips stack at heights 0.102, 0.204 and 0.306.
        elementARender.mirrorOffset = new Vector2D(width, width);
        // Step for the A strips: 2*0.305 + 2*0.102 = 0.814 along x, with rows shifted by (0.407,
        // 0.407).
        elementARender.offset = new Vector2D(2.0 * width2 + 2.0 * width, 0.0);
        elementARender.outline = new Vector2D(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender);
        
        PatternElement elementARender2 = new PatternElement();
        elementARender2.size = elementA;
        elementARender2.mirrored = false;
        elementARender2.outlineShape = po;
        elementARender2.mirrorOffset = new Vector2D(width, 2.0 * width);
        elementARender2.offset = new Vector2D(2.0 * width2 + 2.0 * width, 0.0);
        elementARender2.outline = new Vector2D(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender2);
        
        PatternElement elementARender3 = new PatternElement();
        elementARender3.size = elementA;
        elementARender3.mirrored = false;
        elementARender3.outlineShape = po;
        elementARender3.mirrorOffset = new Vector2D(width, 3.0 * width);
        elementARender3.offset = new Vector2D(2.0 * width2 + 2.0 * width, 0.0);
        elementARender3.outline = new Vector2D(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender3);
        
        PatternElement elementARender4 = new PatternElement();
        elementARender4.size = elementA;
        elementARender4.mirrored = false;
        elementARender4.outlineShape = po;
        elementARender4.rotation = Math.PI / 2;
        // The three rotated strips sit side by side at x = 0.916, 1.018 and 1.120.
        elementARender4.mirrorOffset = new Vector2D(2.0 * width2 + 3.0 * width, 0.0);
        elementARender4.offset = new Vector2D(2.0 * width2 + 2.0 * width, 0.0);
        elementARender4.outline = new Vector2D(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender4);
        
        PatternElement elementARender5 = new PatternElement();
        elementARender5.size = elementA;
        elementARender5.mirrored = false;
        elementARender5.outlineShape = po;
        elementARender5.rotation = Math.PI / 2;
        elementARender5.mirrorOffset = new Vector2D(2.0 * width2 + 4.0 * width, 0.0);
        elementARender5.offset = new Vector2D(2.0 * width2 + 2.0 * width, 0.0);
        elementARender5.outline = new Vector2D(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender5);
        
        PatternElement elementARender6 = new PatternElement();
        elementARender6.size = elementA;
        elementARender6.mirrored = false;
        elementARender6.outlineShape = po;
        elementARender6.rotation = Math.PI / 2;
        elementARender6.mirrorOffset = new Vector2D(2.0 * width2 + 5.0 * width, 0.0);
        elementARender6.offset = new Vector2D(2.0 * width2 + 2.0 * width, 0.0);
        elementARender6.outline = new Vector2D(width2 + width, width2 + width);
        combinedUnit.addChild(elementARender6);
        
        TileSpec elementB = new TileSpec();
        elementB.length = 0.914;
        elementB.width = 0.102;
        // The leading space in the expression text is kept as it is.
        elementB.setConstraint(" length==0.914 && width==0.102");
        
        PatternElement elementBRender = new PatternElement();
        elementBRender.size = elementB;
        elementBRender.outlineShape = po;
        elementBRender.mirrorOffset = new Vector2D(width, 0.0);
        // B and C step by 0.305 + 0.102 = 0.407, half of the A step of 0.814.
        elementBRender.offset = new Vector2D(width2+width, 0.0);
        elementBRender.outline = new Vector2D(0.0, length+width);
        combinedUnit.addChild(elementBRender);
        
        PatternElement elementBRender2 = new PatternElement();
        elementBRender2.size = elementB;
        elementBRender2.mirrored = false;
        elementBRender2.outlineShape = po;
        elementBRender2.rotation = Math.PI / 2;
        elementBRender2.offset = new Vector2D(width2+width, 0.0);
        elementBRender2.outline = new Vector2D(0.0, length+width);
        combinedUnit.addChild(elementBRender2);
        
        TileSpec elementC = new TileSpec();
        elementC.length = 0.102;
        elementC.width = 0.102;
        elementC.setConstraint("length==0.102 && width==0.102");
        
        PatternElement elementCRender = new PatternElement();
        elementCRender.size = elementC;
        elementCRender.mirrorOffset = new Vector2D(0.0, 0.0);
        elementCRender.offset = new Vector2D(width2+width, 0.0);
        elementCRender.outline = new Vector2D(0.0, width2+width);
        combinedUnit.addChild(elementCRender);
        
        return combinedUnit;
    }
	
	/**
	 * Builds a group of three strips lying flat and three turned 90 degrees, all cut from one
	 * polygon.
	 */
	public final FloorPattern createGridFloor(String name) {
        FloorPattern combinedUnit = new FloorPattern();
        combinedUnit.name = name;
        combinedUnit.unit = "objectflor";
        
        double length = 0.914;
        // The drawn strip height is 0.914/9 = 0.10156. Three of them add up to width2 = 0.3047, so
        // each group of three fills a width2 square.
        double width = 0.914 / 9.0;
        double width2 = (length / 3);
        
        TileSpec elementA = new TileSpec();
        elementA.length = length;
        elementA.width = 0.102;
        elementA.setConstraint("length==0.914 && width==0.102");
        
        double[] x = new double[] {0.0, 0.0, width2, width2};
        double[] y = new double[] {0.0, width, width, 0.0};
        Polygon2D po = new Polygon2D();
        po.setPoints(x,y);
        
        PatternElement elementARender = new PatternElement();
        elementARender.size = elementA;
        elementARender.outlineShape = po;
        elementARender.mirrorOffset = new Vector2D(0.0, 0.0);
        // Each group repeats every 2*0.3047 = 0.609 along x. Rows are shifted by (0.3047, 0.3047).
        elementARender.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender.outline = new Vector2D(width2, width2);
        combinedUnit.addChild(elementARender);
        
        PatternElement elementARender2 = new PatternElement();
        elementARender2.size = elementA;
        elementARender2.mirrored = false;
        elementARender2.outlineShape = po;
        elementARender2.mirrorOffset = new Vector2D(0.0, width);
        elementARender2.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender2.outline = new Vector2D(width2, width2);
        combinedUnit.addChild(elementARender2);
        
        PatternElement elementARender3 = new PatternElement();
        elementARender3.size = elementA;
        elementARender3.mirrored = false;
        elementARender3.outlineShape = po;
        elementARender3.mirrorOffset = new Vector2D(0.0, 2.0 * width);
        elementARender3.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender3.outline = new Vector2D(width2, width2);
        combinedUnit.addChild(elementARender3);
        
        PatternElement elementARender4 = new PatternElement();
        elementARender4.size = elementA;
        elementARender4.mirrored = false;
        elementARender4.outlineShape = po;
        elementARender4.rotation = Math.PI / 2;
        // The rotated strips start at x = 0.609, 0.711 and 0.812, one strip height apart.
        elementARender4.mirrorOffset = new Vector2D(2.0 * width2, 0.0);
        elementARender4.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender4.outline = new Vector2D(width2, width2);
        combinedUnit.addChild(elementARender4);
        
        PatternElement elementARender5 = new PatternElement();
        elementARender5.size = elementA;
        elementARender5.mirrored = false;
        elementARender5.outlineShape = po;
        elementARender5.rotation = Math.PI / 2;
        elementARender5.mirrorOffset = new Vector2D(2.0 * width2 + width, 0.0);
        elementARender5.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender5.outline = new Vector2D(width2, width2);
        combinedUnit.addChild(elementARender5);
        
        PatternElement elementARender6 = new PatternElement();
        elementARender6.size = elementA;
        elementARender6.mirrored = false;
        elementARender6.outlineShape = po;
        elementARender6.rotation = Math.PI / 2;
        elementARender6.mirrorOffset = new Vector2D(2.0 * width2 + 2.0 * width, 0.0);
        elementARender6.offset = new Vector2D(2.0 * width2, 0.0);
        elementARender6.outline = new Vector2D(width2, width2);
        combinedUnit.addChild(elementARender6);
        
        return combinedUnit;
    }

}
