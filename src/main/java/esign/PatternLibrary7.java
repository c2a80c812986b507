/*
 * Builds floor-tile layout templates. Each public create method makes a new LayoutTemplate, stores
 * its unit argument in typeName and a fixed string in unit, then adds TilePiece children one at a
 * time. Each piece gets a PenSettings holding nominal length and width plus a condition or
 * size-link expression, an outline, an optional angle, an origin and two offset vectors. Outlines
 * come from buildOutline, which evaluates length and width through the piece, or from
 * setShapeFromExpressions, which setShapeFromValues feeds with numbers turned into strings. Pieces
 * may share one PenSettings object: the first piece using it keeps its default standalone flag,
 * and each later piece sharing it sets standalone to false.
 */
package esign;

/**
 * Factory for tile patterns. Each create method returns a new LayoutTemplate named after the unit
 * argument, with its pieces added in order. The patternTypes table holds a null at index 4, so
 * code that indexes or walks it must allow for a null entry.
 */
public final class PatternLibrary7 {

	/**
	 * Pattern types list
	 */
	public static final PatternType[] patternTypes = { new PatternType("herringbone", 1),
			new PatternType("double_herringbone", 2), new PatternType("tripple_herringbone", 3),
			new PatternType("irregular"), null, new PatternType("regular_1_2"), new PatternType("regular_1_3"),
			new PatternType("regular_1_4"), new PatternType("boxed"), new PatternType("ladder_2", 1) };

	/**
	 * Lays out two groups of four 0.305 square pieces, each group turned through π/4, 3π/4, 5π/4
	 * and 7π/4 in a different order. Every position is written as a multiple of length*sqrt(2) and
	 * evaluated through the piece, so with length 0.305 the step is about 0.431 and the doubled
	 * step about 0.863. All eight pieces carry the same offset pair, (2L√2, 0) and (L√2, L√2);
	 * only their angles and origins differ.
	 */
	public final LayoutTemplate createObjectFlor(final String unit) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		pattern.unit = "objectflor";
		pattern.enabled = false;

		// ## Group 1: 4x 0.305 x 0.305
		final PenSettings p1 = new PenSettings();
		p1.length = 0.305;
		p1.width = 0.305;
		p1.square = true;

		final TilePiece tile1 = new TilePiece();
		tile1.settings = p1;
		// buildOutline reads 'length' and 'width' through piece.eval after settings is in place;
		// keep that order for any new piece.
		buildOutline(tile1);
		tile1.angle = Math.PI / 4;
		// The origin sits one step up the y axis; with length 0.305 it is about (0, 0.431).
		tile1.origin = new Vector2d(0, tile1.eval("length*sqrt(2)"));
		// offset1 spans two steps along x, about 0.863 for length 0.305, while offset2 steps once
		// diagonally; every piece of both groups uses this same pair.
		tile1.offset1 = new Vector2d(tile1.eval("2*length*sqrt(2)"), 0);
		tile1.offset2 = tile1.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile1);

		final TilePiece tile1b = new TilePiece();
		tile1b.settings = p1;
		// tile1b shares p1 by reference, so any later change to p1 reaches all four pieces of this
		// group.
		tile1b.standalone = false;
		buildOutline(tile1b);
		tile1b.angle = 3 * Math.PI / 4;
		// tile1b and tile1c share the origin (L√2, 0) and differ only by angle, 3π/4 versus 5π/4.
		tile1b.origin = new Vector2d(tile1b.eval("length*sqrt(2)"), 0);
		tile1b.offset1 = new Vector2d(tile1b.eval("2*length*sqrt(2)"), 0);
		tile1b.offset2 = tile1b.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile1b);

		final TilePiece tile1c = new TilePiece();
		tile1c.settings = p1;
		tile1c.standalone = false;
		buildOutline(tile1c);

		tile1c.angle = 5 * Math.PI / 4;
		tile1c.origin = new Vector2d(tile1c.eval("length*sqrt(2)"), 0);
		tile1c.offset1 = new Vector2d(tile1c.eval("2*length*sqrt(2)"), 0);
		tile1c.offset2 = tile1c.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile1c);

		final TilePiece tile1d = new TilePiece();
		tile1d.settings = p1;
		tile1d.standalone = false;
		buildOutline(tile1d);
		tile1d.angle = 7 * Math.PI / 4;
		// Mirrors tile1's origin below the x axis, at (0, -L√2).
		tile1d.origin = new Vector2d(0, tile1d.eval("-length*sqrt(2)"));
		tile1d.offset1 = new Vector2d(tile1d.eval("2*length*sqrt(2)"), 0);
		tile1d.offset2 = tile1d.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile1d);

		// ## Group 2: 4x 0.305 x 0.305, length bound to the first group
		final PenSettings p2 = new PenSettings();
		p2.length = 0.305;
		p2.width = 0.305;
		p2.square = true;
		// Only this group gets a size link; p1 has neither a link nor a condition.
		p2.setSizeLink("length==e0.length");

		final TilePiece tile2 = new TilePiece();
		tile2.settings = p2;
		buildOutline(tile2);
		tile2.angle = 3 * Math.PI / 4;
		// Group 2 starts at the diagonal point (L√2, L√2), one offset2 step from (0, 0), and is
		// turned 3π/4 where tile1 used π/4.
		tile2.origin = tile2.evalPoint("length*sqrt(2)", "length*sqrt(2)");
		tile2.offset1 = new Vector2d(tile2.eval("2*length*sqrt(2)"), 0);
		tile2.offset2 = tile2.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile2);

		final TilePiece tile2b = new TilePiece();
		tile2b.settings = p2;
		tile2b.standalone = false;
		buildOutline(tile2b);
		tile2b.angle = 5 * Math.PI / 4;
		// Same x as tile2 but below the axis, at (L√2, -L√2).
		tile2b.origin = tile2b.evalPoint("length*sqrt(2)", "-length*sqrt(2)");
		tile2b.offset1 = new Vector2d(tile2b.eval("2*length*sqrt(2)"), 0);
		tile2b.offset2 = tile2b.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile2b);

		final TilePiece tile2c = new TilePiece();
		tile2c.settings = p2;
		tile2c.standalone = false;
		buildOutline(tile2c);
		tile2c.angle = 7 * Math.PI / 4;
		// tile2c and tile2d both sit at (0, 0) and differ only in angle, 7π/4 versus π/4.
		tile2c.origin = new Vector2d(0, 0);
		tile2c.offset1 = new Vector2d(tile2c.eval("2*length*sqrt(2)"), 0);
		tile2c.offset2 = tile2c.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile2c);

		final TilePiece tile2d = new TilePiece();
		tile2d.settings = p2;
		tile2d.standalone = false;
		buildOutline(tile2d);
		tile2d.angle = Math.PI / 4;
		tile2d.origin = new Vector2d(0, 0);
		tile2d.offset1 = new Vector2d(tile2d.eval("2*length*sqrt(2)"), 0);
		tile2d.offset2 = tile2d.evalPoint("length*sqrt(2)", "length*sqrt(2)");

		pattern.addChild(tile2d);
		return pattern;
	}

	/**
	 * Creates a 0.929 x 0.929 module of nine tiles separated by 0.005 wide joints.
	 */
	public final LayoutTemplate createModularTile(final String unit) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		pattern.unit = "objectflor";
		pattern.enabled = false;

		final double gap = 0.005;
		final double tStd = 0.305;
		final double tS = 0.152;
		final double tM = 0.457;
		final double tF = 0.919;

		final PenSettings p1 = new PenSettings();
		p1.length = 0.929;
		p1.width = 0.929;
		// Uses == where the NaturoKork methods use >=, so this condition names one exact 0.929
		// square.
		p1.setCondition("length==0.929 && width==0.929");

		final TilePiece tile1 = new TilePiece();
		tile1.settings = p1;
		// setShapeFromExpressions takes width then length, so this piece spans 0.457 along x and
		// 0.305 along y. It is placed one gap to the right of the origin.
		setShapeFromExpressions(tile1, String.valueOf(tStd), String.valueOf(tM));
		tile1.origin = new Vector2d(0 + gap, 0);
		// Every piece here shares offset1 (tF + 2*gap, tM + gap) = (0.929, 0.462) and offset2 (0,
		// 0.929).
		tile1.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1);

		final TilePiece tile1b = new TilePiece();
		tile1b.settings = p1;
		tile1b.standalone = false;
		setShapeFromExpressions(tile1b, String.valueOf(tStd), String.valueOf(tS));
		// 0.152 along x by 0.305 along y, starting at x = 0.457 + 2*0.005 = 0.467, one joint past
		// tile1's right edge at 0.462.
		tile1b.origin = new Vector2d(tM + 2 * gap, 0);
		tile1b.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1b.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1b);

		final TilePiece tile1c = new TilePiece();
		tile1c.settings = p1;
		tile1c.standalone = false;
		setShapeFromExpressions(tile1c, String.valueOf(tS), String.valueOf(tStd));
		// A 0.305 by 0.152 piece placed left of the origin, spanning x from -0.305 to 0.
		tile1c.origin = new Vector2d(-tStd, 0);
		tile1c.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1c.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1c);

		final TilePiece tile1d = new TilePiece();
		tile1d.settings = p1;
		tile1d.standalone = false;
		setShapeFromExpressions(tile1d, String.valueOf(tStd), String.valueOf(tStd));
		// 0.157 equals tS + gap, one joint above tile1c's top edge at 0.152.
		tile1d.origin = new Vector2d(-tStd, 0.157);
		tile1d.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1d.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1d);

		final TilePiece tile1e = new TilePiece();
		tile1e.settings = p1;
		tile1e.standalone = false;
		setShapeFromExpressions(tile1e, String.valueOf(tM), String.valueOf(tS));
		// y = tM + 2*gap = 0.467; this piece is 0.152 wide and 0.457 high.
		tile1e.origin = new Vector2d(-tStd, tM + 2 * gap);
		tile1e.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1e.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1e);

		final TilePiece tile1f = new TilePiece();
		tile1f.settings = p1;
		tile1f.standalone = false;
		setShapeFromExpressions(tile1f, String.valueOf(tM), String.valueOf(tStd));
		// -0.148 = -0.305 + tS + gap, one joint to the right of tile1e's right edge at -0.153.
		tile1f.origin = new Vector2d(-0.148, tM + 2 * gap);
		tile1f.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1f.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1f);

		final TilePiece tile1g = new TilePiece();
		tile1g.settings = p1;
		tile1g.standalone = false;
		setShapeFromExpressions(tile1g, String.valueOf(tM), String.valueOf(tM));
		// x = tS + 2*gap = 0.162 and y = 0.31 = tStd + gap; this is the 0.457 square.
		tile1g.origin = new Vector2d(tS + 2 * gap, 0.31);
		tile1g.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1g.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1g);

		final TilePiece tile1h = new TilePiece();
		tile1h.settings = p1;
		tile1h.standalone = false;
		setShapeFromExpressions(tile1h, String.valueOf(tS), String.valueOf(tM));
		// 0.772 = 0.31 + tM + gap, one joint above tile1g's top edge at 0.767.
		tile1h.origin = new Vector2d(tS + 2 * gap, 0.772);
		tile1h.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1h.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1h);

		final TilePiece tile1i = new TilePiece();
		tile1i.settings = p1;
		tile1i.standalone = false;
		setShapeFromExpressions(tile1i, String.valueOf(tS), String.valueOf(tS));
		// A 0.152 square at (gap, 0.31); its right edge at 0.157 leaves one joint before tile1g
		// starts at 0.162.
		tile1i.origin = new Vector2d(gap, 0.31);
		tile1i.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile1i.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile1i);

		// ## Joints between the tiles
		final PenSettings p2 = new PenSettings();
		p2.length = 1;
		p2.width = 0.005;
		// Every joint piece below shares p2, whose condition names only width.
		p2.setCondition("width==0.005");

		final TilePiece tile2 = new TilePiece();
		// The first argument gives the y extent and the second the x extent, so this joint is
		// 0.924 along x and 0.005 along y, lying at y = -gap.
		setShapeFromExpressions(tile2, String.valueOf(gap), "0.924");
		tile2.settings = p2;
		tile2.origin = new Vector2d(-tStd, -gap);
		tile2.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile2.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile2);

		final TilePiece tile3 = new TilePiece();
		setShapeFromExpressions(tile3, "0.929", String.valueOf(gap));
		tile3.settings = p2;
		tile3.standalone = false;
		// -0.31 = -(tStd + gap); the joint is 0.929 long and one gap high.
		tile3.origin = new Vector2d(-0.31, 0);
		tile3.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile3.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile3);

		final TilePiece tile4 = new TilePiece();
		setShapeFromExpressions(tile4, String.valueOf(gap), String.valueOf(tStd));
		tile4.settings = p2;
		tile4.standalone = false;
		// A 0.305-long horizontal joint at y = tS = 0.152, on tile1c's top edge.
		tile4.origin = new Vector2d(-tStd, tS);
		tile4.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile4.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile4);

		final TilePiece tile5 = new TilePiece();
		setShapeFromExpressions(tile5, String.valueOf(gap), "0.462");
		tile5.settings = p2;
		tile5.standalone = false;
		// 0.462 = tM + gap; the joint is 0.462 long and sits at that height.
		tile5.origin = new Vector2d(-tStd, 0.462);
		tile5.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile5.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile5);

		final TilePiece tile6 = new TilePiece();
		setShapeFromExpressions(tile6, String.valueOf(gap), "0.614");
		tile6.settings = p2;
		tile6.standalone = false;
		// Runs along y = tStd, the top of tile1, from x = 0.005 to 0.619, covering tile1, its
		// joint and tile1b: 0.457 + 0.005 + 0.152 = 0.614.
		tile6.origin = new Vector2d(gap, tStd);
		tile6.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile6.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile6);

		final TilePiece tile7 = new TilePiece();
		setShapeFromExpressions(tile7, String.valueOf(gap), String.valueOf(tM));
		tile7.settings = p2;
		tile7.standalone = false;
		// y = 0.767 = 0.31 + tM is the top of tile1g; the joint runs 0.457 along it from x =
		// 0.162.
		tile7.origin = new Vector2d(0.162, 0.767);
		tile7.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile7.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile7);

		final TilePiece tile8 = new TilePiece();
		// The argument order is the reverse of tile5's, giving a vertical joint 0.005 wide and
		// 0.462 high.
		setShapeFromExpressions(tile8, "0.462", String.valueOf(gap));
		tile8.settings = p2;
		tile8.standalone = false;
		tile8.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile8.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile8);

		final TilePiece tile9 = new TilePiece();
		setShapeFromExpressions(tile9, String.valueOf(tM), String.valueOf(gap));
		tile9.settings = p2;
		tile9.standalone = false;
		// -0.153 is tile1e's right edge (-0.305 + 0.152); the joint rises 0.457 from y = 0.467.
		tile9.origin = new Vector2d(-0.153, 0.467);
		tile9.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile9.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile9);

		final TilePiece tile10 = new TilePiece();
		setShapeFromExpressions(tile10, "0.614", String.valueOf(gap));
		tile10.settings = p2;
		tile10.standalone = false;
		// x = 0.157 is tile1i's right edge (gap + tS); the joint rises 0.614 from y = 0.31, ending
		// at 0.924.
		tile10.origin = new Vector2d(0.157, 0.31);
		tile10.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile10.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile10);

		final TilePiece tile11 = new TilePiece();
		setShapeFromExpressions(tile11, String.valueOf(tStd), String.valueOf(gap));
		tile11.settings = p2;
		tile11.standalone = false;
		// x = tM + gap = 0.462 is the joint between tile1 and tile1b; the joint is 0.305 high,
		// matching their height.
		tile11.origin = new Vector2d(tM + gap, 0);
		tile11.offset1 = new Vector2d(tF + 2 * gap, tM + gap);
		tile11.offset2 = new Vector2d(0, tF + 2 * gap);
		pattern.addChild(tile11);

		return pattern;
	}

	/**
	 * Gives the piece a three-point outline at (0, 0), (length, width) and (length, 0), with
	 * length and width read through piece.eval. Every caller assigns settings first. For a 0.305
	 * square the points are (0, 0), (0.305, 0.305) and (0.305, 0).
	 */
	private void buildOutline(final TilePiece piece) {
		final double[] px = new double[3];
		final double[] py = new double[3];
		px[0] = 0;
		py[0] = 0;
		px[1] = piece.eval("length");
		py[1] = piece.eval("width");
		px[2] = piece.eval("length");
		py[2] = 0;
		final Polygon2 polygon = new Polygon2();
		polygon.setPoints(px, py);
		piece.outline = polygon;
	}

	/**
	 * Creates a NaturoKork plank pattern of two 0.3 x 0.15 tiles, rotated by 45
	 * and 135 degrees.
	 * 
	 * @param unit
	 *            name of the created pattern
	 * @return the resulting pattern
	 */
	public final LayoutTemplate createNaturoKorkPlank(final String unit) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		pattern.unit = "NaturoKork";
		pattern.enabled = false;

		// These locals repeat p1's numbers and feed the outline and offsets directly, without
		// going through eval.
		final double length = 0.3;
		final double width = 0.15;
		final PenSettings p1 = new PenSettings();
		p1.length = 0.3;
		p1.width = 0.15;
		p1.setCondition("length>=0.3 && width>=0.15");

		final TilePiece t1 = new TilePiece();
		t1.settings = p1;
		// Width comes first, then length, so the outline is 0.3 along x and 0.15 along y.
		setShapeFromValues(t1, width, length);
		t1.angle = Math.PI / 4;
		// offset1 is about (0.424, 0) and offset2 about (0, 0.212): each side scaled by √2.
		t1.offset1 = new Vector2d(length * Math.sqrt(2), 0);
		t1.offset2 = new Vector2d(0, width * Math.sqrt(2));
		pattern.addChild(t1);

		// ## Second tile, rotated by 135 degrees
		final TilePiece t2 = new TilePiece();
		t2.settings = p1;
		setShapeFromValues(t2, width, length);
		t2.standalone = false;
		// t2 has the same shape and offsets as t1; only the angle and the standalone flag differ.
		t2.angle = 3 * Math.PI / 4;
		t2.offset1 = new Vector2d(length * Math.sqrt(2), 0);
		t2.offset2 = new Vector2d(0, width * Math.sqrt(2));
		pattern.addChild(t2);

		return pattern;
	}

	/**
	 * Creates a square NaturoKork tile with one or two smaller square tiles
	 * rotated by 45 degrees, depending on the type (1, 2 or 4).
	 * 
	 * @param type
	 *            pattern type
	 * @param unit
	 *            name of the created pattern
	 * @param tileside
	 *            side of the main tile
	 * @param tilewidth
	 *            side of the rotated tiles
	 * @return the resulting pattern
	 */
	public final LayoutTemplate createPatternedTile(final int type, final String unit, final double tileside,
			final double tilewidth) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		// enabled is left untouched here, as in createDiagonalTile, unlike the other create
		// methods.
		pattern.unit = "NaturoKork";

		final PenSettings p1 = new PenSettings();
		p1.length = tileside;
		p1.width = tileside;
		// Doubles are joined with Java's default formatting, so tileside 0.6 gives 'width>=0.6 &&
		// length>=0.6'.
		p1.setCondition("width>=" + tileside + " && length>=" + tileside);

		final TilePiece t1 = new TilePiece();
		setShapeFromExpressions(t1, tileside + "", tileside + "");
		t1.settings = p1;
		// The main square repeats at its own side in x and y.
		t1.offset1 = new Vector2d(tileside, 0);
		t1.offset2 = new Vector2d(0, tileside);
		pattern.addChild(t1);

		// Only types 1, 2 and 4 add rotated pieces; any other value returns just the main square.
		switch (type) {
		case 1:
			final PenSettings p2 = new PenSettings();
			p2.length = tilewidth;
			p2.width = tilewidth;
			p2.setCondition("width>=" + tilewidth + " && length>=" + tilewidth);

			final TilePiece t2 = new TilePiece();
			t2.settings = p2;
			setShapeFromValues(t2, tilewidth, tilewidth);
			t2.angle = Math.PI / 4;
			// Shifts left by half the inset's diagonal; for tilewidth 0.2 that is about -0.141.
			t2.origin = new Vector2d(-tilewidth * 0.5 * Math.sqrt(2), 0);
			t2.offset1 = new Vector2d(tileside, 0);
			t2.offset2 = new Vector2d(0, tileside);
			pattern.addChild(t2);

			break;
		case 2:

			final PenSettings p3 = new PenSettings();
			p3.length = tilewidth;
			p3.width = tilewidth;
			p3.setCondition("width>=" + tilewidth + " && length>=" + tilewidth);

			final TilePiece t3 = new TilePiece();
			t3.settings = p3;
			setShapeFromValues(t3, tilewidth, tilewidth);
			t3.angle = Math.PI / 4;
			t3.origin = new Vector2d(-tilewidth * 0.5 * Math.sqrt(2), 0);
			// Type 2 doubles both offsets. With tileside 0.6 they become (1.2, 0) and (0, 1.2),
			// and t4 sits one tileside to the right of and above t3's origin.
			t3.offset1 = new Vector2d(2 * tileside, 0);
			t3.offset2 = new Vector2d(0, 2 * tileside);
			pattern.addChild(t3);

			final PenSettings p4 = new PenSettings();
			p4.length = tilewidth;
			p4.width = tilewidth;
			p4.setCondition("width>=" + tilewidth + " && length>=" + tilewidth);

			final TilePiece t4 = new TilePiece();
			t4.settings = p4;
			setShapeFromValues(t4, tilewidth, tilewidth);
			t4.angle = Math.PI / 4;
			t4.origin = new Vector2d(tileside - tilewidth * 0.5 * Math.sqrt(2), tileside);
			t4.offset1 = new Vector2d(2 * tileside, 0);
			t4.offset2 = new Vector2d(0, 2 * tileside);
			pattern.addChild(t4);

			break;
		// Case 4 builds the same piece as case 1, with the same origin and offsets.
		case 4:
			final PenSettings p5 = new PenSettings();
			p5.length = tilewidth;
			p5.width = tilewidth;
			p5.setCondition("width>=" + tilewidth + " && length>=" + tilewidth);

			final TilePiece t5 = new TilePiece();
			t5.settings = p5;
			setShapeFromValues(t5, tilewidth, tilewidth);
			t5.angle = Math.PI / 4;
			t5.origin = new Vector2d(-tilewidth * 0.5 * Math.sqrt(2), 0);
			t5.offset1 = new Vector2d(tileside, 0);
			t5.offset2 = new Vector2d(0, tileside);
			pattern.addChild(t5);

			break;

		default:
		}

		return pattern;
	}

	/**
	 * Creates a square NaturoKork tile of the given size with a 0.1 border piece.
	 * 
	 * @param unit
	 *            name of the created pattern
	 * @param size
	 *            tile size
	 * @return the resulting pattern
	 */
	public final LayoutTemplate createSquareTile(final String unit, final double size) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		pattern.unit = "NaturoKork";
		pattern.enabled = false;

		final double length = size;
		final double width = size;
		final double leftBorder = 0.1;
		final double topBorder = 0.1;
		final PenSettings p1 = new PenSettings();
		p1.length = length;
		p1.width = width;
		// With size 0.5 this yields 'length>=0.5&& width>=0.5'; the empty string adds nothing.
		p1.setCondition("length>=" + size + "" + "&& width>=" + size);

		final TilePiece t1 = new TilePiece();
		// Length and width are both size, so the argument order does not change the size by size
		// outline.
		setShapeFromValues(t1, length, width);
		t1.settings = p1;
		t1.origin = new Vector2d(0, 0);
		// For size 0.5, offset1 is (0.6, 0.4) and offset2 is (0.1, 0.5); the border piece ends up
		// with the same pair.
		t1.offset1 = new Vector2d(size + leftBorder, size - topBorder);
		t1.offset2 = new Vector2d(leftBorder, size);
		pattern.addChild(t1);

		// ## Border part
		final PenSettings p2 = new PenSettings();
		p2.length = leftBorder;
		p2.width = topBorder;
		p2.setCondition("length>=" + leftBorder + " && width>=" + topBorder);

		final TilePiece t2 = new TilePiece();
		t2.settings = p2;
		setShapeFromValues(t2, leftBorder, topBorder);
		// The three values set here are replaced by the assignments below before addChild, so only
		// the later values reach the template.
		t2.origin = new Vector2d(-leftBorder, 0);
		t2.offset1 = new Vector2d(2 * width + topBorder, 0);
		t2.offset2 = new Vector2d(width, leftBorder);

		// The 0.1 square is placed at (0, size), on t1's top edge.
		t2.origin = new Vector2d(0, size);
		t2.offset1 = new Vector2d(size + leftBorder, size - topBorder);
		t2.offset2 = new Vector2d(leftBorder, size);

		pattern.addChild(t2);
		return pattern;
	}

	/**
	 * Creates a rectangular NaturoKork tile of the given size with a 0.1 border
	 * piece.
	 * 
	 * @param unit
	 *            name of the created pattern
	 * @param length
	 *            tile length
	 * @param width
	 *            tile width
	 * @return the resulting pattern
	 */
	public final LayoutTemplate createRectangularTile(final String unit, final double length, final double width) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		pattern.unit = "NaturoKork";
		pattern.enabled = false;

		final double leftBorder = 0.1;
		final double topBorder = 0.1;
		final PenSettings p1 = new PenSettings();
		p1.length = length;
		p1.width = width;
		// With length 1.2 and width 0.4 this gives 'length>=1.2&& width>=0.4'.
		p1.setCondition("length>=" + length + "" + "&& width>=" + width);

		final TilePiece t1 = new TilePiece();
		// Width comes first, then length, so the outline is length along x and width along y.
		setShapeFromValues(t1, width, length);
		t1.settings = p1;
		t1.origin = new Vector2d(0, 0);
		// For a 1.2 by 0.4 tile, offset1 is (1.3, 0.3) and offset2 is (0.1, 0.4).
		t1.offset1 = new Vector2d(length + leftBorder, width - topBorder);
		t1.offset2 = new Vector2d(leftBorder, width);
		pattern.addChild(t1);

		// ## Border part
		final PenSettings p2 = new PenSettings();
		p2.length = leftBorder;
		p2.width = topBorder;
		p2.setCondition("length>=" + leftBorder + " && width>=" + topBorder);

		final TilePiece t2 = new TilePiece();
		t2.settings = p2;
		setShapeFromValues(t2, leftBorder, topBorder);
		// As in createSquareTile, these three values are overwritten below before the piece is
		// added.
		t2.origin = new Vector2d(-leftBorder, 0);
		t2.offset1 = new Vector2d(2 * width + topBorder, 0);
		t2.offset2 = new Vector2d(width, leftBorder);

		// The border square is placed at (0, width), on t1's top edge.
		t2.origin = new Vector2d(0, width);
		t2.offset1 = new Vector2d(length + leftBorder, width - topBorder);
		t2.offset2 = new Vector2d(leftBorder, width);

		pattern.addChild(t2);
		return pattern;
	}

	/**
	 * Creates a square NaturoKork tile with 0.1 wide border parts on two sides
	 * and a 0.1 x 0.1 corner piece.
	 * 
	 * @param unit
	 *            name of the created pattern
	 * @param side
	 *            side of the main tile
	 * @return the resulting pattern
	 */
	public final LayoutTemplate createDiagonalTile(final String unit, final double side) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		pattern.unit = "NaturoKork";

		// Every piece below shares offsets (side + 0.1, 0) and (0, side + 0.1); with side 0.5 both
		// steps are 0.6.
		final double swidth = 0.1; // border width

		final PenSettings p1 = new PenSettings();
		p1.length = side;
		p1.width = side;
		p1.setCondition("length>=" + side + " && width>=" + side);

		final TilePiece t1 = new TilePiece();
		t1.settings = p1;
		setShapeFromValues(t1, side, side);
		// The main square starts at (0.1, 0.1), leaving 0.1-wide bands along x = 0..0.1 and y =
		// 0..0.1 for the strips and the corner.
		t1.origin = new Vector2d(swidth, swidth);
		t1.offset1 = new Vector2d(side + swidth, 0);
		t1.offset2 = new Vector2d(0, side + swidth);
		pattern.addChild(t1);

		// ## Border part
		final PenSettings p2 = new PenSettings();
		p2.length = side;
		p2.width = swidth;
		p2.setCondition("length>=" + side + " && width>=" + swidth);

		final TilePiece t2 = new TilePiece();
		t2.settings = p2;
		// The strip is side long along x and 0.1 along y, placed at (0.1, 0) under t1.
		setShapeFromValues(t2, swidth, side);
		t2.origin = new Vector2d(swidth, 0);
		t2.offset1 = new Vector2d(side + swidth, 0);
		t2.offset2 = new Vector2d(0, side + swidth);
		pattern.addChild(t2);
		// ## Border part, rotated by 90 degrees
		final TilePiece t3 = new TilePiece();
		t3.settings = p2;
		t3.standalone = false;
		setShapeFromValues(t3, swidth, side);
		// Same strip shape and settings as t2, turned π/2 and placed at (0, 0).
		t3.angle = Math.PI / 2;
		t3.origin = new Vector2d(0, 0);
		t3.offset1 = new Vector2d(side + swidth, 0);
		t3.offset2 = new Vector2d(0, side + swidth);
		pattern.addChild(t3);

		// ## Corner part
		final PenSettings p3 = new PenSettings();
		p3.length = swidth;
		p3.width = swidth;
		p3.setCondition("length>=" + swidth + " && width>=" + swidth);

		final TilePiece t4 = new TilePiece();
		t4.settings = p3;
		// A 0.1 by 0.1 corner at (0, 0), where the two strips meet.
		setShapeFromValues(t4, swidth, swidth);
		t4.origin = new Vector2d(0, 0);
		t4.offset1 = new Vector2d(side + swidth, 0);
		t4.offset2 = new Vector2d(0, side + swidth);
		pattern.addChild(t4);

		return pattern;
	}

	/**
	 * Creates a square NaturoKork tile with a 0.1 wide border part and a
	 * 0.9 x 0.1 strip.
	 * 
	 * @param unit
	 *            name of the created pattern
	 * @param side
	 *            side of the main tile
	 * @return the resulting pattern
	 */
	public final LayoutTemplate createAlternateTile(final String unit, final double side) {
		final LayoutTemplate pattern = new LayoutTemplate();
		pattern.typeName = unit;
		pattern.unit = "NaturoKork";
		pattern.enabled = false;

		final double swidth = 0.1; // border width

		final PenSettings p1 = new PenSettings();
		p1.length = side;
		p1.width = side;
		// With side 0.5 this gives 'length>=0.5&& width>=0.5'.
		p1.setCondition("length>=" + side + "&& width>=" + side);

		final TilePiece t1 = new TilePiece();
		t1.settings = p1;
		setShapeFromValues(t1, side, side);
		t1.origin = new Vector2d(swidth, swidth);
		t1.offset1 = new Vector2d(side + swidth, 0);
		t1.offset2 = new Vector2d(0, side + swidth);
		pattern.addChild(t1);

		// ## Border part A
		final PenSettings p2 = new PenSettings();
		p2.length = side;
		p2.width = 0.1;
		p2.setCondition("length>=" + side + " && width>=0.100");

		final TilePiece t2 = new TilePiece();
		t2.settings = p2;
		// The strip is side long along x and 0.1 along y, placed at (0.1, 0).
		setShapeFromValues(t2, 0.1, side);
		t2.origin = new Vector2d(swidth, 0);
		t2.offset1 = new Vector2d(side + swidth, 0);
		t2.offset2 = new Vector2d(0, side + swidth);

		pattern.addChild(t2);
		// ## Regular part A
		final PenSettings p4 = new PenSettings();
		p4.length = 0.9;
		p4.width = 0.1;
		p4.setCondition("length>=0.900 && width>=0.100");

		final TilePiece t4 = new TilePiece();
		t4.settings = p4;
		// Width 0.9 and length 0.1 make this strip 0.1 along x and 0.9 along y, at (0, 0).
		setShapeFromValues(t4, 0.9, 0.1);
		t4.origin = new Vector2d(0, 0);
		t4.offset1 = new Vector2d(side + swidth, 0);
		// The y offset here is the fixed 0.9, while t1 and t2 use side + swidth; the two agree
		// only when side is 0.8.
		t4.offset2 = new Vector2d(0, 0.9);
		pattern.addChild(t4);

		return pattern;
	}

	/**
	 * Sets the outline of the piece to a rectangle of the given width and length.
	 */
	private void setShapeFromValues(final TilePiece piece, final double width, final double length) {
		// Formats both numbers with String.valueOf and passes them on in the same width, length
		// order. For example, 0.15 and 0.3 become '0.15' and '0.3', giving an outline 0.3 along x
		// and 0.15 along y.
		setShapeFromExpressions(piece, String.valueOf(width), String.valueOf(length));
	}

	/**
	 * Sets the outline of the piece to a rectangle: x from 0 to the length expression, y from 0 to the
	 * width expression.
	 */
	private void setShapeFromExpressions(final TilePiece piece, final String width, final String length) {
		// Each expression is evaluated twice through piece.eval, and the corners run (0, 0), (0,
		// W), (L, W), (L, 0). For width '0.005' and length '0.924' that is a 0.924 by 0.005
		// rectangle. Any earlier outline on the piece is replaced.
		final Polygon2 polygon = new Polygon2();
		polygon.setPoints(new double[] { 0, 0, piece.eval(length), piece.eval(length) },
				new double[] { 0, piece.eval(width), piece.eval(width), 0 });
		piece.outline = polygon;
	}
}
