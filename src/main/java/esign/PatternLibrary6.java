/*
 * Builds floor-tiling layout templates. Each public build method creates a new LayoutTemplate,
 * stores the given id and a fixed unit string, and adds TilePiece children. Each child pairs a
 * PenSettings (nominal length, width and a condition expression) with an outline, origin, rotation
 * angle and two offset vectors. Pieces of one size share one PenSettings object, and several also
 * share one outline polygon. The diagonal, ladder and corner-cut builders derive geometry by
 * evaluating text expressions through TilePiece.eval, so each piece gets its settings before those
 * calls; the class has no instance state.
 */
package esign;

public final class PatternLibrary6
{
	/**
	 * Ten slots, some with a second integer argument. Index 4 holds null, so code that walks this
	 * array must skip that entry. The array reference is final but its slots are not, so any
	 * caller can replace entries.
	 */
	public static final PatternType[] patternTypes = new PatternType[] {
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
	 * Herringbone with 0.914 × 0.102 strips. The grid unit gap = 0.914/9 ≈ 0.1016 stands for the
	 * strip width, and run = 2·gap ≈ 0.2031. Both offset vectors equal run+gap ≈ 0.3047, so the
	 * cell is square. Two flat strips and two quarter-turned strips fill the cell, and one small
	 * square fills the remaining hole.
	 */
	public final LayoutTemplate buildNarrowHerringbone(final String rootid)
	{
		final LayoutTemplate root = new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		PenSettings size;
		TilePiece e;
		final double L = 0.914;
		final double W = 0.102;
		final double gap = L/9.0;
		final double run = gap*2.0;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = L;
		size.width = W;
		// The condition is a literal copy of L and W, not built from the constants. If L or W
		// changes, this string must be edited to match.
		size.setCondition("length==0.914 && width==0.102");
		// One run × gap outline and one PenSettings are shared by all four strip elements, so
		// changing either one changes every strip.
		Polygon2 ep = new Polygon2();
		// Rectangle with corners (0,0), (0,gap), (run,gap), (run,0), about 0.2031 by 0.1016, which
		// is much shorter than L.
		ep.setPoints(new double[] {0,0,run,run},new double[] {0,gap,gap,0});
		e = new TilePiece();
		e.settings = size;
		e.outline = ep;
		e.origin = new Vector2d(0,0);
		// Every piece in this method uses the same pair of offsets, (run+gap, 0) and (0, gap+run),
		// so all pieces stay on one common step.
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		e = new TilePiece();
		e.settings = size;
		// In every PenSettings group in this class, only the first piece keeps the default
		// standalone value and each later piece sets it false. Keep that pattern when adding
		// pieces.
		e.standalone = false;
		e.outline = ep;
		// Second flat strip sits one run right and two gaps up, at about (0.2031, 0.2031).
		e.origin = new Vector2d(run,2.0*gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		// Quarter turn. This strip shares the previous strip's origin, so the two start from the
		// same corner.
		e.angle = Math.PI/2;
		e.origin = new Vector2d(run,2.0*gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2;
		e.outline = ep;
		// Origin (run+2·gap, 3·gap) ≈ (0.4062, 0.3047).
		e.origin = new Vector2d(run+2.0*gap,3.0*gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		size = new PenSettings();
		size.length = W;
		size.width = W;
		size.setCondition("length==0.102 && width==0.102");
		e = new TilePiece();
		e.settings = size;
		e.origin = new Vector2d(0,gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	/**
	 * Same arrangement as buildNarrowHerringbone but with W = 0.152 and gap = 0.914/6 ≈ 0.1523.
	 * That gives run ≈ 0.3047 and offsets run+gap ≈ 0.4570. All origins scale with gap; only L, W,
	 * gap and the condition strings differ.
	 */
	public final LayoutTemplate buildWideHerringbone(final String rootid)
	{
		final LayoutTemplate root = new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		PenSettings size;
		TilePiece e;
		final double L = 0.914;
		final double W = 0.152;
		final double gap = L/6.0;
		final double run = gap*2.0;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = L;
		size.width = W;
		size.setCondition("length==0.914 && width==0.152");
		Polygon2 ep = new Polygon2();
		ep.setPoints(new double[] {0,0,run,run},new double[] {0,gap,gap,0});
		e = new TilePiece();
		e.settings = size;
		e.outline = ep;
		e.origin = new Vector2d(0,0);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.origin = new Vector2d(run,2.0*gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2;
		e.origin = new Vector2d(run,2.0*gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2;
		e.outline = ep;
		e.origin = new Vector2d(run+2.0*gap,3.0*gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- 
		size = new PenSettings();
		size.length = W;
		size.width = W;
		size.setCondition("length==0.152 && width==0.152");
		e = new TilePiece();
		e.settings = size;
		e.origin = new Vector2d(0,gap);
		e.offset1 = new Vector2d(run+gap,0);
		e.offset2 = new Vector2d(0,gap+run);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	/**
	 * Triple herringbone with 0.914 × 0.102 strips, using G = L/9 ≈ 0.1016. Each outline is a =
	 * L/3 ≈ 0.3047 long and one G high. Pieces 1 to 4 lie flat, pieces 5 to 8 are quarter-turned,
	 * and a W-sided square completes the cell. Both offsets are a+2G ≈ 0.5078.
	 */
	public final LayoutTemplate buildNarrowTripleHerringbone(final String rootid)
	{
		final LayoutTemplate root = new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		PenSettings size;
		TilePiece e;
		final double L = 0.914;
		final double W = 0.102;
		final double G = L/9.0;
		final double a = L/3.0;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = L;
		size.width = W;
		size.setCondition("length==0.914 && width==0.102");
		Polygon2 ep = new Polygon2();
		ep.setPoints(new double[] {0,0,a,a},new double[] {0,G,G,0});
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 1
		e = new TilePiece();
		e.settings = size;
		e.outline = ep;
		e.origin = new Vector2d(0,0);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 2
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		// Pieces 1 and 2 stack at x = 0, one G apart, forming two adjacent rows.
		e.origin = new Vector2d(0,G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 3
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		// Pieces 3 and 4 stack at x = a−G ≈ 0.2031, at heights 3G ≈ 0.3047 and 4G ≈ 0.4062.
		e.origin = new Vector2d(a-G,3.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 4
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.origin = new Vector2d(a-G,4.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 5
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		// Pieces 5 and 6 share y = 3G and sit at x = a and x = a+G, one strip width apart.
		e.angle = Math.PI/2.0;
		e.origin = new Vector2d(a,3.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 6
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		e.origin = new Vector2d(a+G,3.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 7
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		// Pieces 7 and 8 are turned and placed at x = 0 and x = G along the bottom. Piece 7 has
		// the same origin as piece 1 and differs only in angle.
		e.origin = new Vector2d(0,0);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 8 
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		e.origin = new Vector2d(G,0);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = W;
		size.width = W;
		size.setCondition("length==0.102 && width==0.102");
		e = new TilePiece();
		e.settings = size;
		// Square at (2G, 2G) ≈ (0.2031, 0.2031).
		e.origin = new Vector2d(2.0*G,2.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	/**
	 * Same eight-strip arrangement with W = 0.152, G = L/6 ≈ 0.1523 and a = L/2 = 0.457, which
	 * gives offsets a+2G ≈ 0.7617. Here a is half of L, while the narrow version uses a third, so
	 * the outlines differ in proportion as well as in size.
	 */
	public final LayoutTemplate buildWideTripleHerringbone(final String rootid)
	{
		final LayoutTemplate root = new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		PenSettings size;
		TilePiece e;
		final double L = 0.914;
		final double W = 0.152;
		final double G = L/6.0;
		final double a = L/2.0;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = L;
		size.width = W;
		size.setCondition("length==0.914 && width==0.152");
		Polygon2 ep = new Polygon2();
		ep.setPoints(new double[] {0,0,a,a},new double[] {0,G,G,0});
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 1
		e = new TilePiece();
		e.settings = size;
		e.outline = ep;
		e.origin = new Vector2d(0,0);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 2
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.origin = new Vector2d(0,G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 3
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.origin = new Vector2d(a-G,3.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 4
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.origin = new Vector2d(a-G,4.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 5
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		e.origin = new Vector2d(a,3.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 6
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		e.origin = new Vector2d(a+G,3.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 7
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		e.origin = new Vector2d(0,0);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// 8 
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		e.origin = new Vector2d(G,0);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = W;
		size.width = W;
		size.setCondition("length==0.152 && width==0.152");
		e = new TilePiece();
		e.settings = size;
		// Square of side 0.152 at (2G, 2G) ≈ (0.3047, 0.3047).
		e.origin = new Vector2d(2.0*G,2.0*G);
		e.offset1 = new Vector2d(a+2.0*G,0);
		e.offset2 = new Vector2d(0,2.0*G+a);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	/**
	 * Boxed layout of 0.305 squares framed by 0.305 × 0.152 strips. offset1 = 3·0.305 + 2·0.152 =
	 * 1.219 horizontally. offset2 = (0.305, 0.305) is diagonal, so each next row is shifted right
	 * by one square side.
	 */
	public final LayoutTemplate buildBoxedLayout(final String rootid)
	{
		final LayoutTemplate root = new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		PenSettings size;
		TilePiece e;
		final double L = 0.305;
		final double W = 0.152;
		final double offset = 0.305;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = L;
		size.width = L;
		size.square = true;
		size.setCondition("length==0.305 && width==0.305");
		e = new TilePiece();
		e.settings = size;
		e.origin = new Vector2d(0,0);
		e.offset1 = new Vector2d(3.0*offset+2.0*W,0);
		e.offset2 = new Vector2d(offset,offset);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		// Second square sits one square plus one strip to the right and one strip width down, at
		// (0.457, −0.152).
		e.origin = new Vector2d(offset+W,-W);
		e.offset1 = new Vector2d(3.0*offset+2.0*W,0);
		e.offset2 = new Vector2d(offset,offset);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		// border strips
		size = new PenSettings();
		size.length = L;
		size.width = W;
		// Unlike the other conditions, this one uses >=, so any strip of at least 0.305 by 0.152
		// matches. The outline below is still fixed at offset × W.
		size.setCondition("length>=0.305 && width>=0.152");
		Polygon2 ep = new Polygon2();
		// Rectangle 0.305 wide by 0.152 high, shared by all four strips.
		ep.setPoints(new double[] {0,0,offset,offset},new double[] {0,W,W,0});
		e = new TilePiece();
		e.settings = size;
		e.outline = ep;
		// Origin (2·0.305 + 2·0.152, 0) = (0.914, 0).
		e.origin = new Vector2d(2.0*offset+2.0*W,0);
		e.offset1 = new Vector2d(3.0*offset+2.0*W,0);
		e.offset2 = new Vector2d(offset,offset);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		e.standalone=false;
		e.outline = ep;
		// Origin (0.457, 0.152).
		e.origin = new Vector2d(offset+W,W);
		e.offset1 = new Vector2d(3.0*offset+2.0*W,0);
		e.offset2 = new Vector2d(offset,offset);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		e.standalone=false;
		e.outline = ep;
		e.angle = Math.PI/2.0;
		// Origin (0.457, −0.153). Because W−offset is negative, this turned strip starts below the
		// x axis.
		e.origin = new Vector2d(offset+W,W-offset);
		e.offset1 = new Vector2d(3.0*offset+2.0*W,0);
		e.offset2 = new Vector2d(offset,offset);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		e.standalone=false;
		e.outline =ep;
		e.angle = Math.PI/2.0;
		// Origin (0, 2·0.152 − 0.305) = (0, −0.001).
		e.origin = new Vector2d(0,2.0*W-offset);
		e.offset1 = new Vector2d(3.0*offset+2.0*W,0);
		e.offset2 = new Vector2d(offset,offset);
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	/**
	 * Diagonal layout with root.enabled set to false. Two pieces at angles π/4 and 3π/4 share one
	 * PenSettings, but each gets its own outline from setEdgePolygon. No origin is assigned, so
	 * both keep TilePiece's default origin.
	 */
	public final LayoutTemplate buildDiagonalLayout(final String rootid)
	{
		final LayoutTemplate root = new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		root.enabled = false;
		PenSettings size;
		TilePiece e;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = 0.914;
		size.width = 0.152;
		// The condition accepts width 0.102 or 0.152, although the width field holds 0.152.
		size.setCondition("length==0.914 && (width==0.102 || width==0.152)");
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		// setEdgePolygon reads this element's length and width, so e.settings must be assigned before
		// the call.
		this.setEdgePolygon(e,true);
		e.angle = Math.PI/4.0;
		// offset1 = 0.5·0.914·√2 ≈ 0.6463 and offset2 = 0.152·√2 ≈ 0.2150. eval returns numbers at
		// this point, so the offsets do not follow later changes to size.
		e.offset1 = new Vector2d(e.eval("0.5*length*sqrt(2)"),0);
		e.offset2 = new Vector2d(0.0,e.eval("width*sqrt(2)"));
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		this.setEdgePolygon(e,true);
		e.angle = 3.0*Math.PI/4.0;
		e.offset1 = new Vector2d(e.eval("0.5*length*sqrt(2)"),0);
		e.offset2 = new Vector2d(0.0,e.eval("width*sqrt(2)"));
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	// Outline spanning half (or a third) of the element's length and its full width.
	private void setEdgePolygon(final TilePiece e, boolean halves)
	{
		// d is text spliced into expressions such as "length/2". halves true gives 2; false gives
		// 3.
		final String d = halves ? "2" :"3";
		final Polygon2 ep = new Polygon2();
		// Each eval runs once here, so the outline stores plain numbers. For 0.914 × 0.152 with
		// halves, the corners are (0,0), (0,0.152), (0.457,0.152), (0.457,0). Every caller assigns
		// e.settings before calling this.
		ep.setPoints(new double[] {0,0,e.eval("length/"+d),e.eval("length/"+d)},new double[] {0,e.eval("width"),e.eval("width"),0});
		e.outline = ep;
	}
	/**
	 * Same two-piece diagonal for 0.914 × 0.102, also disabled via root.enabled = false. It uses
	 * third-length outlines of 0.3047 × 0.102, offset1 = 0.914/3·√2 ≈ 0.4309 and offset2 =
	 * 0.102·√2 ≈ 0.1442.
	 */
	public final LayoutTemplate buildNarrowDiagonalLayout(final String rootid)
	{
		final LayoutTemplate root = new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		root.enabled = false;
		PenSettings size;
		TilePiece e;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = 0.914;
		size.width = 0.102;
		size.setCondition("length==0.914 && width==0.102");
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		this.setEdgePolygon(e,false);
		e.angle = Math.PI/4.0;
		e.offset1 = new Vector2d(e.eval("length/3*sqrt(2)"),0);
		e.offset2 = new Vector2d(0.0,e.eval("width*sqrt(2)"));
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		e.standalone = false;
		this.setEdgePolygon(e,false);
		e.angle = 3.0*Math.PI/4.0;
		e.offset1 = new Vector2d(e.eval("length/3*sqrt(2)"),0);
		e.offset2 = new Vector2d(0.0,e.eval("width*sqrt(2)"));
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	/**
	 * Ladder: a square of side 0.305 with a small right triangle on its right edge. The triangle's
	 * condition, origin and offsets are expressions naming e0, so the triangle repeats with the
	 * same step as the square.
	 */
	public final LayoutTemplate buildLadderLayout(final String rootid)
	{
		final LayoutTemplate root= new LayoutTemplate();
		root.typeName = rootid;
		root.unit = "objectflor";
		final double L = 0.305;
		final double W = 0.305;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		PenSettings size = new PenSettings();
		size.length = L;
		size.width = W;
		size.square = true;
		// The condition accepts length 0.305 or 0.457 and does not test width.
		size.setCondition("length==0.305 || length==0.457");
		TilePiece e = new TilePiece();
		e.settings = size;
		e.origin = new Vector2d(0,0);
		// Both offsets equal the square's own side, 0.305, so the squares repeat edge to edge.
		e.offset1 = new Vector2d(e.eval("length"),0);
		e.offset2 = new Vector2d(0,e.eval("width"));
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = 0.152;
		size.width = 0.152;
		size.square = true;
		// The triangle's length must be at most half of e0.length. For example, 0.152 ≤ 0.1525
		// when e0.length is 0.305.
		size.setCondition("length<=0.5*e0.length");
		e = new TilePiece();
		e.settings = size;
		final Polygon2 ep = new Polygon2();
		// Points (0,0), (length,width), (length,0) form a right triangle with its right angle at
		// (length, 0) and legs of 0.152.
		ep.setPoints(new double[] {0,e.eval("length"),e.eval("length")},new double[] {0,e.eval("width"),0});
		e.outline = ep;
		// x = e0.length − length = 0.305 − 0.152 = 0.153, so the triangle's vertical leg lies at x
		// = 0.305.
		e.origin = new Vector2d(e.eval("e0.length-length"),0);
		e.offset1 = new Vector2d(e.eval("e0.length"),0);
		e.offset2 = new Vector2d(0,e.eval("e0.width"));	
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
	/**
	 * Like buildLadderLayout but with two 0.102 triangles; prefix holds a fixed German caption.
	 * Both triangles share one PenSettings, but each has its own polygon with equal points.
	 */
	public final LayoutTemplate buildTwoCornerCutLayout(final String rootid)
	{
		final LayoutTemplate root= new LayoutTemplate();
		root.typeName = rootid;
		root.prefix = "57. Fliesenverlegung mit zwei abgeschnittenen Ecken und Dreieckschl\u00fcsselsteinen";
		root.unit = "objectflor";
		final double L = 0.305;
		final double W = 0.305;
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		PenSettings size = new PenSettings();
		size.length = L;
		size.width = W;
		size.square = true;
		size.setCondition("length==0.305 || length==0.457");
		TilePiece e = new TilePiece();
		e.settings = size;
		e.origin = new Vector2d(0,0);
		e.offset1 = new Vector2d(e.eval("length"),0);
		e.offset2 = new Vector2d(0,e.eval("width"));
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		size = new PenSettings();
		size.length = 0.102;
		size.width = 0.102;
		size.square = true;
		// Holds for the default sizes: 0.102 ≤ 0.5·0.305 = 0.1525.
		size.setCondition("length<=0.5*e0.length");
		e = new TilePiece();
		e.settings = size;
		final Polygon2 ep1 = new Polygon2();
		ep1.setPoints(new double[] {0,e.eval("length"),e.eval("length")},new double[] {0,e.eval("width"),0});
		e.outline = ep1;
		// x = 0.305 − 0.102 = 0.203.
		e.origin = new Vector2d(e.eval("e0.length-length"),0);
		e.offset1 = new Vector2d(e.eval("e0.length"),0);
		e.offset2 = new Vector2d(0,e.eval("e0.width"));	
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		e = new TilePiece();
		e.settings = size;
		e.standalone =false;
		final Polygon2 ep2 = new Polygon2();
		ep2.setPoints(new double[] {0,e.eval("length"),e.eval("length")},new double[] {0,e.eval("width"),0});
		e.outline = ep2;
		// Half turn. Its origin from evalPoint is (length, e0.width) = (0.102, 0.305), which puts
		// this triangle on the square's top edge instead of the bottom.
		e.angle = Math.PI;
		e.origin = e.evalPoint("length","e0.width");	
		e.offset1 = new Vector2d(e.eval("e0.length"),0);
		e.offset2 = new Vector2d(0,e.eval("e0.width"));	
		root.addChild(e);
		// ----- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ---- ----
		return root;
	}
}
