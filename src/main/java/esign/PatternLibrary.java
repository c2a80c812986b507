/*
 * Holds the table of built-in pattern types and builds the ready-made LayoutTemplate for each one,
 * made of TilePiece elements whose size, angle, origin and repeat offsets are mostly given as
 * expressions over length and width. indexOfType and resolveName translate between type names and
 * table positions, and fall back to ProjectContext for names and ids outside the table.
 * registerPatterns fills a PatternManager's templates from the table through createType, which
 * picks the create method by name. validateAll and validateElement ask the manager's pattern to
 * validate each segment and hole of a shape. fitPattern resolves a template, tiles a square test
 * area with PatternFitter and stores the outcome in the template's enabled flag, while
 * exportPreview renders a small PNG beside a file and assertValid checks piece sizes and offsets.
 */
package esign;

import com.belretra.util.MessageResources;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Tables of pre-built pattern definitions (herringbone, offset rows, boxed and others),
 * plus the validation and fitting logic that checks a pattern fits a shape.
 */
public final class PatternLibrary {

    /** The list of supported pattern types (build name, repeat count). */
    public static final PatternType[] patternTypes;

    /**
     * All supported pattern types. Entry #4 is intentionally null (a gap).
     */
    static {
        // The array position is the type id that indexOfType returns and resolveName reads, so
        // reordering or removing entries changes every id after that point. The null at #4 keeps
        // later ids in place, so every loop over this array has to skip null entries.
        patternTypes = new PatternType[] {
              new PatternType("herringbone", 1),            // #0
              new PatternType("double_herringbone", 2),     // #1
              new PatternType("tripple_herringbone", 3),    // #2
              new PatternType("irregular"),                 // #3
              null,                                         // #4
              new PatternType("regular_1_2"),               // #5
              new PatternType("regular_1_3"),               // #6
              new PatternType("regular_1_4"),               // #7
              new PatternType("boxed"),                     // #8
              new PatternType("ladder_2", 1)                // #9
            };
    }

    /** Shared instance. */
    public static PatternLibrary instance;

    /**
     * Locate the index of a pattern type by its name.
     *
     * @param name  the pattern type name
     * @return the index into {@link #patternTypes}, or else the index that
     *         {@link ProjectContext} knows for the name
     */
    public static final int indexOfType(final String name) {
        // A null name skips the table search and goes straight to ProjectContext.typeIndex(null).
        if (name != null) {
            for (int i = 0; i < patternTypes.length; i++) {
                final PatternType pt = patternTypes[i];
                // The first entry with an equal name wins, and the null gap is skipped so that it
                // cannot cause a NullPointerException.
                if (pt != null && name.equals(pt.name))
                    return i;
            }
        }

        // Names outside the table, such as custom types, get their index from ProjectContext
        // instead.
        return ProjectContext.typeIndex(name);
    }

    /**
     * Resolve a pattern id (by index) into a stored pattern build name,
     * adding the given <tt>flag</tt> to the result list.
     */
    public static final String resolveName(
                final int id, final String flag, final ArrayList result) {
        PatternType pt = null;

        // Ids that are negative or past the end of the table, and id 4 (the null gap), leave pt
        // null and go down the custom path.
        if (id >= 0 && id < patternTypes.length)
            pt = patternTypes[id];

        if (pt != null) { // regular pattern
            // A table type always adds at least one flag entry to result, whatever its
            // elementIndex is.
            result.add(flag);

            // With elementIndex 3 the list receives flag, null, null, flag: the loop runs for i =
            // 2 and 1, adding one null each time. With elementIndex 1 the loop does not run,
            // giving flag, flag. With 0 only the single flag is added.
            if (pt.elementIndex > 0) { // repeated entries, padded with nulls in between
                for (int i = pt.elementIndex - 1; i > 0; i--)
                    result.add(null);

                result.add(flag);
            }

            return pt.name;
        }

        // deal with a custom pattern id
        final String cid = ProjectContext.typeName(id);

        // The flag is added only when ProjectContext knows a name for the id, so an unknown id
        // leaves result unchanged and returns null.
        if (cid != null)
            result.add(flag);

        return cid;
    }

    /**
     * Puts the ready-made pattern of each type of {@link #patternTypes} into the manager under the
     * type's name: the pattern its create method builds ({@code ladder_2} by
     * {@link PatternLibrary4#createLadderLayout}), else the single piece of {@link #createPattern}.
     */
    public final void registerPatterns(final PatternManager pm) {
        // Each call builds fresh templates and puts them under the type name, replacing any
        // template already stored under that name in pm.templates.
        for (int i = 0; i < patternTypes.length; i++) {
            // the gap at #4 names no pattern
            if (patternTypes[i] != null)
                pm.templates.put(patternTypes[i].name, createType(patternTypes[i].name));
        }
    }

    /** @return the ready-made pattern of the type */
    private LayoutTemplate createType(final String name) {
        // The names are compared with equals, so they must match the table spellings exactly,
        // including tripple_herringbone. Every name in the current table has its own branch here,
        // and only other names reach createPattern.
        if (name.equals("herringbone"))
            return createHerringbone(name);
        if (name.equals("double_herringbone"))
            return createDoubleHerringbone(name);
        if (name.equals("tripple_herringbone"))
            return createTrippleHerringbone(name);
        if (name.equals("irregular"))
            return createIrregular(name);
        if (name.equals("regular_1_2"))
            return createRegular1_2(name);
        if (name.equals("regular_1_3"))
            return createRegular1_3(name);
        if (name.equals("regular_1_4"))
            return createRegular1_4(name);
        if (name.equals("boxed"))
            return createBoxed(name);
        // A new PatternLibrary4 is created on each call, just to build the ladder layout.
        if (name.equals("ladder_2"))
            return new PatternLibrary4().createLadderLayout(name);
        return createPattern(name, name);
    }

    // the factory method: builds a single-element definition sized and flagged for the given pattern type
    public final LayoutTemplate createPattern(final String id, final String name) {
        // typeName receives the id and format receives the display name; createType passes the
        // same string for both.
        final LayoutTemplate pd = new LayoutTemplate();

        pd.typeName = id;
        pd.unit = "esign";
        pd.format = name;

        // The template's flag 1 is cleared when ProjectContext does not recognise the id.
        if (!ProjectContext.isKnownType(id))
            pd.setFlag(1, false);

        // The piece's size and flags depend on the index that ProjectContext gives for the id, not
        // on its position in patternTypes.
        final int ptId = ProjectContext.typeIndex(id);

        final TilePiece pe = new TilePiece();

        // Type index 4 gets a 0.64 by 0.32 piece, and every other index gets 0.49 by 0.07.
        if (ptId == 4) {
            pe.setLength(0.64);
            pe.setWidth(0.32);
        } else {
            pe.setLength(0.49);
            pe.setWidth(0.07);
        }

        // Both flag sets are cleared first, so the piece ends up with only the flags set below.
        // Flag 0 and secondary flag 0 are set for every type.
        pe.clearFlags();
        pe.clearSecondaryFlags();
        pe.setFlag(0, true);
        pe.setSecondaryFlag(0, true);

        // Indexes 0 to 2 add only flag 3, so they end with flags 0 and 3. Index 4 also gets
        // secondary flag 1. Index 4 and every other index end with flags 0, 1 and 3.
        switch (ptId) {
            case 0:
            case 1:
            case 2:
                pe.setFlag(3, true);
                break;

            // The missing break is what gives index 4 the default flags 1 and 3 in addition to
            // secondary flag 1.
            case 4:
                pe.setSecondaryFlag(1, true);
                // falls through
            default:
                pe.setFlag(1, true);
                pe.setFlag(3, true);
                break;
        }

        // Only indexes 8 and 9 mark the piece as alternate, and every other index sets it to false
        // explicitly.
        switch (ptId) {
            case 8:
            case 9:
                pe.setAlternate(true);
                break;

            default:
                pe.setAlternate(false);
                break;
        }

        pd.addChild(pe);

        return pd;
    }

    // validates the segments (fill mode 0) and the holes (fill mode 1) of a shape
    public final boolean validateAll(Shape2 sh, PatternManager pm, LogSink pfh, MessageResources msgs) {
        // Returns true for a success fill
        final int es = sh.segmentCount();
        // The result starts true, so a shape with no segments and no holes passes.
        boolean success = true;

        for (int i = 0; i < es; ++i) {
            final CopyState eih = sh.getSegment(i);
            // The non-short-circuit &= keeps validating the remaining segments and holes after a
            // failure, so each of them still gets its validate call with the log sink and
            // messages.
            success &= validateElement(eih, 0, pm, pfh, msgs);
        }

        final int hs = sh.holeCount();
        for (int i = 0; i < hs; ++i) {
            final CopyState eih = sh.getHole(i);
            success &= validateElement(eih, 1, pm, pfh, msgs);
        }

        return success;
        // answers the question: do the blocks fit
    }

    public final boolean validateElement(CopyState ieih, int fillMode, PatternManager pm, LogSink pfh, MessageResources msgs) {
        boolean success = true;
        // Only the geometry binding is validated, and a CopyState without one counts as a success.
        final ItemBinding eih = ieih.geometry;

        if (eih != null) {
            // The pattern comes from the manager for this binding, and fillMode 0 or 1 tells it
            // whether a segment or a hole is being checked.
            success &= pm.patternFor(eih).validate(eih, fillMode, pfh, msgs);
        }

        return success;
        // answers the question: do the blocks fit
    }

    // the largest dimension of any resolved element
    private double maxExtent(ItemBinding eih) {
        // The result starts at 0.0, so a template with no children yields 0.0 and fitPattern then
        // builds a test square of zero size.
        double wlim = 0.0;
        double hlim = 0.0;

        for (int i = 0, ec = eih.model.children.size(); i < ec; ++i) {
            // For each resolved item the larger of getWidth and getPrice is compared with the
            // running maximum. For example, items of 0.49 by 0.07 and 0.25 by 0.125 give 0.49. The
            // loop is bounded by the model's child count, so it needs at least that many resolved
            // items.
            if (eih.getResolvedItem(i).getWidth() > eih.getResolvedItem(i).getPrice())
                wlim = wlim > eih.getResolvedItem(i).getWidth() ? wlim : eih.getResolvedItem(i).getWidth();
            else
                wlim = wlim > eih.getResolvedItem(i).getPrice() ? wlim : eih.getResolvedItem(i).getPrice();
        }

        return wlim;
    } //maxExtent

    // fills a square test area with the pattern and checks the generated cells
    public final boolean fitPattern(final PatternManager pm, final LayoutTemplate pattern) {
        // refList refers to the same object as pattern, so prepare runs on the template itself.
        LayoutTemplate refList = pattern;

        final ItemBinding q = new ItemBinding();
        q.setModel(pattern);
        // The boolean from resolve is not checked here; the checks below read the resolved model
        // instead.
        pm.resolve(q);

        // A template with a tooltip, such as the irregular and boxed ones, is marked enabled and
        // accepted without any geometric test, so the conditions and prepare steps are skipped as
        // well.
        if (q.model.tooltip != null) {
            pattern.enabled = true;
            return true;
        } else if (!q.model.enabled) {
            // A disabled resolved model fails at once. After that, a template whose conditions or
            // prepare step fail is also rejected before any test area is built.
            return false;
        } else if (!pattern.checkConditions((LogSink) null) ||
                  !refList.prepare(q.resolvedItems(), null)) {
            // A pattern whose conditions or prepare step fail does not fit
            return false;
        }

        // the test area is a square twice the size of the largest element in each direction
        final double l = maxExtent(q) * 2.0;
        // The corners are at ±l on both axes, so the square's side is 2l, four times the largest
        // extent. A largest extent of 0.49 gives l = 0.98 and a square from -0.98 to 0.98.
        final double items[][] = new double[][] { {-l, -l}, {-l, l}, {l, l}, {l, -l} };
        final PolygonRegion srcPoly = PolygonRegion.fromCoordinates(items);

        // The context describes the test square as a filled outline in mode 1, and the fitter is
        // created with it and then built on the same polygon.
        final ProjectContext fs = new ProjectContext();
        fs.outline = srcPoly;
        fs.filled = true;
        fs.setMode(1);

        final PatternFitter fillGen = new PatternFitter(null, fs);
        fillGen.build(srcPoly);

        final ItemBinding eihq = new ItemBinding();
        // The fitter works on a copy of the resolved binding, so the cells are generated from eihq
        // while q stays as it was resolved.
        q.copyTo(eihq);

        final ArrayList elements = eihq.model.children;
        final int ec = elements.size();
        final ArrayList shapes[] = new ArrayList[ec]; // try to fill the source poly

        for (int i = 0; i < ec; ++i) {
            final TilePiece pq = (TilePiece) elements.get(i);
            final TilePiece ref = pattern.getChild(i);

            // The resolved piece is copied back into the template's child at the same index before
            // its cells are generated, so the template holds the resolved values even when the fit
            // fails.
            ref.copyFrom(pq);

            // shapes holds one list of generated cells per element, at the same index as that
            // element.
            shapes[i] = fillGen.generateCells(pattern, pq, eihq.getResolvedItem(i), i);
        }

        final boolean valid = fillGen.checkFit(shapes);
        // The fit result is stored in the template as well as returned, so a failed fit disables
        // the template.
        pattern.enabled = valid;

        return valid; // answers the question: does the pattern fit
    } //fitPattern

    // paints a small preview of the pattern next to the given file, as a .png of the same base name
    public final boolean exportPreview(PatternManager pm, LayoutTemplate pattern, File f) {
        final ItemBinding marker = new ItemBinding();
        marker.setModel(pattern);

        // Nothing is rendered or written when the pattern cannot be resolved.
        if (!pm.resolve(marker))
            return false;

        final PatternRenderer tmf = new PatternRenderer();

        // The 1.816 by 0.908 view has the same 2:1 ratio as the 80 by 40 pixel image painted
        // below.
        tmf.setSize(1.816, 0.908);
        tmf.setSource(marker);
        tmf.mode = PatternRenderer.MODE_DEFAULT;
        tmf.drawLabels = false;
        tmf.labelMode = PatternRenderer.LABEL_SOLID;
        tmf.fillColors = PatternRenderer.palette;
        tmf.labelNames = tmf.buildLabelMap(marker);
        tmf.refresh(false);

        // TYPE_INT_ARGB keeps an alpha channel, so any pixels the renderer leaves unpainted stay
        // transparent in the PNG.
        final BufferedImage img = new BufferedImage(80, 40, BufferedImage.TYPE_INT_ARGB);

        tmf.paintImage(img);

        final String origName = f.getName();
        // Only the last dot counts. "plan.xml" becomes "plan.png", "a.b.c" becomes "a.b.png", a
        // name without a dot such as "plan" becomes "plan.png", and ".cfg" becomes ".png" because
        // the dot is at index 0.
        final int len = origName.lastIndexOf('.');
        final String pngName = (len != -1) ?
                (origName.substring(0, len) + ".png") : (origName + ".png");

        // When f has no parent, getParent returns null and the new File is just the PNG name,
        // relative to the working directory.
        f = new File(f.getParent(), pngName);

        try {
            ImageIO.write(img, "png", f);
        } catch (IOException ioe) {
            // A write failure returns false and leaves the pattern's format unchanged.
            return false;
        }

        // On success the template's format is set to the PNG path.
        pattern.format = f.getPath();
        return true;
    } //exportPreview

    public final void assertValid(final LayoutTemplate pd) {
        Vector2d p;

        // Children are checked from last to first, so the first failure reported is the one at the
        // highest index.
        for (int i = pd.childCount() - 1; i >= 0; --i) {
            final TilePiece pe = pd.getChild(i);

            // A zero or negative length or width throws AssertionError directly, so this check
            // runs whether or not Java assertions are enabled.
            if (pe.getLength() <= 0.0 || pe.getWidth() <= 0.0)
                throw new AssertionError("PatternDefinition must have a valid size");

            p = pe.offset1;
            // Templates with a tooltip, such as the irregular and boxed ones, are exempt from the
            // offset checks. Only offset1.x and offset2.y must be non-zero; the other components
            // may be zero.
            if (p.x == 0.0 && pd.tooltip == null)
                throw new AssertionError("PatternElement must have a valid x value for offset P1");
            p = pe.offset2;
            if (p.y == 0.0 && pd.tooltip == null)
                throw new AssertionError("PatternElement must have a valid y value for offset P2");
        }
    } //assertValid

    /**** create the specific ready made patterns ****/

    // square tiles, the second row shifted back by one length
    public final LayoutTemplate createSquareOffset(final String name) {
        // Both pieces share one PenSettings object, so a change to its length or width moves both
        // pieces and their offsets together.
        final double length = 0.305;
        final double width = 0.305;

        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final PenSettings ps = new PenSettings();
        ps.length = length;
        ps.width = width;
        ps.square = true;

        final TilePiece pe0 = new TilePiece();
        pe0.settings = ps;
        pe0.origin = new Vector2d(0.0, 0.0);
        // The settings are assigned before eval is called, so the expressions are evaluated from
        // the shared length and width. With 0.305, offset1 is (0.61, 0) and offset2 is (0.305,
        // 0.305).
        pe0.offset1 = new Vector2d(pe0.eval("2*length"), 0.0);
        pe0.offset2 = pe0.evalPoint("length", "width");
        pd.addChild(pe0);

        final TilePiece pe1 = new TilePiece();
        pe1.settings = ps;
        // The second piece starts one length to the left, at -0.305, and repeats every two lengths
        // like the first, so the two pieces alternate along the row.
        pe1.origin = new Vector2d(pe1.eval("-length"), 0.0);
        pe1.offset1 = new Vector2d(pe1.eval("2*length"), 0.0);
        pe1.offset2 = pe1.evalPoint("length", "width");
        pd.addChild(pe1);

        return pd;
    } //createSquareOffset

    // square tiles, every second one turned by 90 degrees
    public final LayoutTemplate createSquareRotated(final String name) {
        final double length = 0.305;
        final double width = 0.305;

        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final PenSettings ps = new PenSettings();
        ps.length = length;
        ps.width = width;
        ps.square = true;
        ps.clearFlags();
        // Flags are cleared before flag 0 is set, so flag 0 is the only flag on the shared
        // settings.
        ps.setFlag(0, true);

        final TilePiece pe0 = new TilePiece();
        pe0.settings = ps;
        pe0.origin = new Vector2d(0.0, 0.0);
        pe0.offset1 = new Vector2d(pe0.eval("2*length"), 0.0);
        pe0.offset2 = pe0.evalPoint("length", "width");
        pd.addChild(pe0);

        final TilePiece pe1 = new TilePiece();
        pe1.settings = ps;
        // The rotated piece is marked standalone and given no origin here, unlike the first piece,
        // which is placed at (0, 0).
        pe1.standalone = true;
        pe1.angle = 1.5707963267948966; // 90 degrees
        pe1.offset1 = new Vector2d(pe1.eval("2*length"), 0.0);
        pe1.offset2 = pe1.evalPoint("length", "width");
        pd.addChild(pe1);

        return pd;
    } //createSquareRotated

    // two pieces at 45 and 135 degrees
    public final LayoutTemplate createHerringbone(final String name) {
        // The template starts disabled, so it is enabled only after a successful fitPattern.
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";
        pd.enabled = false;

        final TilePiece pe0 = new TilePiece();
        pe0.setLength(0.49);
        pe0.setWidth(0.1);
        pe0.clearFlags();
        pe0.setFlag(1, true);
        pe0.setFlag(3, true);
        pe0.setFlag(0, true);
        pe0.angle = 0.7853981633974483; // 45 degrees
        // The repeat offsets scale the piece by sqrt(2) for the 45 degree run. With length 0.49
        // and width 0.1, offset1 is about (0.693, 0) and offset2 about (0, 0.141).
        pe0.offset1 = new Vector2d(pe0.eval("length*sqrt(2)"), 0.0);
        pe0.offset2 = new Vector2d(0.0, pe0.eval("width*sqrt(2)"));
        pd.addChild(pe0);

        final TilePiece pe1 = new TilePiece();
        pe1.setLength(0.49);
        pe1.setWidth(0.1);
        // The size link ties this piece's length and width to those of element 0, so both halves
        // of the pair keep the same size. This piece uses flag 2 where the first piece uses flag
        // 1.
        pe1.settings.setSizeLink("length==e0.length && width==e0.width");
        pe1.clearFlags();
        pe1.setFlag(2, true);
        pe1.setFlag(3, true);
        pe1.setFlag(0, true);
        pe1.angle = 2.356194490192345; // 135 degrees
        pe1.offset1 = new Vector2d(pe1.eval("length*sqrt(2)"), 0.0);
        pe1.offset2 = new Vector2d(0.0, pe1.eval("width*sqrt(2)"));
        pd.addChild(pe1);

        return pd;
    } //createHerringbone

    // two runs of two pieces each, at 45 and 135 degrees
    public final LayoutTemplate createDoubleHerringbone(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";
        pd.enabled = false;

        // ps is shared by the two 45 degree pieces and ps2 by the two 135 degree pieces, so each
        // run changes size as one unit.
        final PenSettings ps = new PenSettings();
        ps.length = 0.49;
        ps.width = 0.1;
        ps.clearFlags();
        ps.setFlag(1, true);
        ps.setFlag(3, true);
        ps.setFlag(0, true);

        final TilePiece pe0 = new TilePiece();
        pe0.settings = ps;
        pe0.angle = 0.7853981633974483;
        pe0.offset1 = new Vector2d(pe0.eval("length*sqrt(2)"), 0.0);
        // The vertical repeat covers two widths: 2 × 0.1 × sqrt(2) ≈ 0.283.
        pe0.offset2 = new Vector2d(0.0, pe0.eval("2*width*sqrt(2)"));
        pd.addChild(pe0);

        final TilePiece pe1 = new TilePiece();
        pe1.settings = ps;
        pe1.standalone = false;
        pe1.angle = 0.7853981633974483;
        // The second piece of the run is shifted diagonally by one width, width·cos(pi/4) ≈ 0.0707
        // on each axis, and is marked not standalone.
        pe1.origin = pe1.evalPoint("width*cos(pi/4)", "width*cos(pi/4)");
        pe1.offset1 = new Vector2d(pe1.eval("length*sqrt(2)"), 0.0);
        pe1.offset2 = new Vector2d(0.0, pe1.eval("2*width*sqrt(2)"));
        pd.addChild(pe1);

        final PenSettings ps2 = new PenSettings();
        ps2.length = 0.49;
        ps2.width = 0.1;
        ps2.clearFlags();
        ps2.setFlag(2, true);
        ps2.setFlag(3, true);
        ps2.setFlag(0, true);
        // Only the 135 degree run's settings carry the size link to element 0, which keeps its
        // pieces the same size as the 45 degree run.
        ps2.setSizeLink("length==e0.length && width==e0.width");

        final TilePiece pe2 = new TilePiece();
        pe2.settings = ps2;
        pe2.angle = 2.356194490192345;
        // The 135 degree pieces are placed at (0.0707, 0.212) and (0, 0.283) for width 0.1,
        // stepping back diagonally so that they meet the 45 degree run.
        pe2.origin = pe2.evalPoint("width*cos(pi/4)", "3*width*cos(pi/4)");
        pe2.offset1 = new Vector2d(pe2.eval("length*sqrt(2)"), 0.0);
        pe2.offset2 = new Vector2d(0.0, pe2.eval("2*width*sqrt(2)"));
        pd.addChild(pe2);

        final TilePiece pe3 = new TilePiece();
        pe3.settings = ps2;
        pe3.standalone = false;
        pe3.angle = 2.356194490192345;
        pe3.origin = new Vector2d(0.0, pe3.eval("4*width*cos(pi/4)"));
        pe3.offset1 = new Vector2d(pe3.eval("length*sqrt(2)"), 0.0);
        pe3.offset2 = new Vector2d(0.0, pe3.eval("2*width*sqrt(2)"));
        pd.addChild(pe3);

        return pd;
    } //createDoubleHerringbone

    // two runs of three pieces each, at 45 and 135 degrees
    public final LayoutTemplate createTrippleHerringbone(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";
        pd.enabled = false;

        // The layout follows the double herringbone with three pieces per run, so each vertical
        // repeat spans three widths.
        final PenSettings ps = new PenSettings();
        ps.length = 0.49;
        ps.width = 0.1;
        ps.clearFlags();
        ps.setFlag(1, true);
        ps.setFlag(3, true);
        ps.setFlag(0, true);

        final TilePiece pe0 = new TilePiece();
        pe0.settings = ps;
        pe0.angle = 0.7853981633974483;
        pe0.offset1 = new Vector2d(pe0.eval("length*sqrt(2)"), 0.0);
        // The vertical repeat is 3 × 0.1 × sqrt(2) ≈ 0.424, shared by all six pieces.
        pe0.offset2 = new Vector2d(0.0, pe0.eval("3*width*sqrt(2)"));
        pd.addChild(pe0);

        final TilePiece pe1 = new TilePiece();
        pe1.settings = ps;
        pe1.standalone = false;
        pe1.angle = 0.7853981633974483;
        pe1.origin = pe1.evalPoint("width*cos(pi/4)", "width*cos(pi/4)");
        pe1.offset1 = new Vector2d(pe1.eval("length*sqrt(2)"), 0.0);
        pe1.offset2 = new Vector2d(0.0, pe1.eval("3*width*sqrt(2)"));
        pd.addChild(pe1);

        final TilePiece pe2 = new TilePiece();
        pe2.settings = ps;
        pe2.standalone = false;
        pe2.angle = 0.7853981633974483;
        // The 45 degree pieces lie at 0, 1 and 2 diagonal width steps: (0, 0), (0.0707, 0.0707)
        // and (0.141, 0.141).
        pe2.origin = pe2.evalPoint("2*width*cos(pi/4)", "2*width*cos(pi/4)");
        pe2.offset1 = new Vector2d(pe2.eval("length*sqrt(2)"), 0.0);
        pe2.offset2 = new Vector2d(0.0, pe2.eval("3*width*sqrt(2)"));
        pd.addChild(pe2);

        final PenSettings ps2 = new PenSettings();
        ps2.length = 0.49;
        ps2.width = 0.1;
        ps2.clearFlags();
        ps2.setFlag(2, true);
        ps2.setFlag(3, true);
        ps2.setFlag(0, true);
        ps2.setSizeLink("length==e0.length && width==e0.width");

        final TilePiece pe3 = new TilePiece();
        pe3.settings = ps2;
        pe3.angle = 2.356194490192345;
        // The 135 degree pieces lie at y = 4, 5 and 6 width steps, with x stepping back from 2 to
        // 0: (0.141, 0.283), (0.0707, 0.354) and (0, 0.424).
        pe3.origin = pe3.evalPoint("2*width*cos(pi/4)", "4*width*cos(pi/4)");
        pe3.offset1 = new Vector2d(pe3.eval("length*sqrt(2)"), 0.0);
        pe3.offset2 = new Vector2d(0.0, pe3.eval("3*width*sqrt(2)"));
        pd.addChild(pe3);

        final TilePiece pe4 = new TilePiece();
        pe4.settings = ps2;
        pe4.standalone = false;
        pe4.angle = 2.356194490192345;
        pe4.origin = pe4.evalPoint("width*cos(pi/4)", "5*width*cos(pi/4)");
        pe4.offset1 = new Vector2d(pe4.eval("length*sqrt(2)"), 0.0);
        pe4.offset2 = new Vector2d(0.0, pe4.eval("3*width*sqrt(2)"));
        pd.addChild(pe4);

        final TilePiece pe5 = new TilePiece();
        pe5.settings = ps2;
        pe5.standalone = false;
        pe5.angle = 2.356194490192345;
        pe5.origin = new Vector2d(0.0, pe5.eval("6*width*cos(pi/4)"));
        pe5.offset1 = new Vector2d(pe5.eval("length*sqrt(2)"), 0.0);
        pe5.offset2 = new Vector2d(0.0, pe5.eval("3*width*sqrt(2)"));
        pd.addChild(pe5);

        return pd;
    } //createTrippleHerringbone

    public final LayoutTemplate createIrregular(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        // Setting a tooltip makes fitPattern accept this template without a test fill, and it
        // exempts it from the offset checks in assertValid.
        pd.tooltip = "irregular";
        pd.unit = "esign";
        pd.enabled = false;

        final TilePiece pe = new TilePiece();

        pe.settings.irregular = true;
        pe.setLength(0.49);
        pe.setWidth(0.07);
        pe.origin = new Vector2d(0.0, 0.0);
        pe.offset1 = new Vector2d(pe.eval("length"), 0.0);
        // The next row repeats straight above the first at one width, with no sideways shift.
        pe.offset2 = pe.evalPoint("0", "width");

        pd.addChild(pe);

        return pd;
    } //createIrregular

    public final LayoutTemplate createRegular1_1(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final TilePiece pe = new TilePiece();
        pe.setLength(0.49);
        pe.setWidth(0.07);
        pe.origin = new Vector2d(0.0, 0.0);
        pe.offset1 = new Vector2d(pe.eval("length"), 0.0);
        // Rows stack straight upward with no shift, unlike the 1:2 to 1:4 layouts below.
        pe.offset2 = new Vector2d(0.0, pe.eval("width"));
        pd.addChild(pe);

        return pd;
    } //createRegular1_1

    // 1:2, 1:3 and 1:4

    public final LayoutTemplate createRegular1_2(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final TilePiece pe = new TilePiece();
        pe.setLength(0.49);
        pe.setWidth(0.07);
        pe.origin = new Vector2d(0.0, 0.0);
        pe.offset1 = new Vector2d(pe.eval("length"), 0.0);
        // Each row is shifted by half a length: 0.49 / 2 = 0.245.
        pe.offset2 = pe.evalPoint("length/2", "width");
        pd.addChild(pe);

        return pd;
    } //createRegular1_2

    public final LayoutTemplate createRegular1_3(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final TilePiece pe = new TilePiece();
        pe.setLength(0.49);
        pe.setWidth(0.07);
        pe.origin = new Vector2d(0.0, 0.0);
        pe.offset1 = new Vector2d(pe.eval("length"), 0.0);
        // Each row is shifted by a third of a length: 0.49 / 3 ≈ 0.163.
        pe.offset2 = pe.evalPoint("length/3", "width");
        pd.addChild(pe);

        return pd;
    } //createRegular1_3

    public final LayoutTemplate createRegular1_4(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final TilePiece pe = new TilePiece();
        pe.setLength(0.49);
        pe.setWidth(0.07);
        pe.origin = new Vector2d(0.0, 0.0);
        pe.offset1 = new Vector2d(pe.eval("length"), 0.0);
        // Each row is shifted by a quarter of a length: 0.49 / 4 = 0.1225.
        pe.offset2 = pe.evalPoint("length/4", "width");
        pd.addChild(pe);

        return pd;
    } //createRegular1_4

    // a lengthwise piece next to a piece turned by 90 degrees
    public final LayoutTemplate createRightAngleBond(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final TilePiece pe0 = new TilePiece();
        pe0.setLength(0.49);
        pe0.setWidth(0.07);
        pe0.clearFlags();
        pe0.setFlag(1, true);
        pe0.setFlag(3, true);
        pe0.setFlag(0, true);
        // The lengthwise piece starts after the turned piece, at x = e1.width = 0.07, and both
        // repeat every 0.49 + 0.07 = 0.56 along x.
        pe0.origin = new Vector2d(pe0.eval("e1.width"), 0.0);
        pe0.offset1 = new Vector2d(pe0.eval("length+e1.width"), 0.0);
        pe0.offset2 = new Vector2d(0.0, pe0.eval("width"));
        pd.addChild(pe0);

        final TilePiece pe1 = new TilePiece();
        pe1.setLength(0.49);
        pe1.setWidth(0.07);
        pe1.clearFlags();
        pe1.setFlag(1, true);
        pe1.setFlag(3, true);
        pe1.setFlag(0, true);
        pe1.angle = 1.5707963267948966;
        pe1.origin = new Vector2d(0.0, 0.0);
        // The turned piece repeats vertically by its own length, 0.49, which matches the height of
        // the lengthwise piece.
        pe1.offset1 = new Vector2d(pe1.eval("e0.length+width"), 0.0);
        pe1.offset2 = new Vector2d(0.0, pe1.eval("length"));
        pd.addChild(pe1);

        return pd;
    } //createRightAngleBond

    // a lengthwise piece next to two smaller pieces turned by 90 degrees
    public final LayoutTemplate createRightAngleBondSplit(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final TilePiece pe0 = new TilePiece();
        pe0.setLength(0.49);
        pe0.setWidth(0.07);
        pe0.clearFlags();
        pe0.setFlag(1, true);
        pe0.setFlag(3, true);
        pe0.setFlag(0, true);
        // The lengthwise piece starts after both small pieces, at 0.125 + 0.125 = 0.25, and the
        // group repeats every 0.49 + 0.25 = 0.74 along x.
        pe0.origin = new Vector2d(pe0.eval("e1.width+e2.width"), 0.0);
        pe0.offset1 = new Vector2d(pe0.eval("length+e1.width+e2.width"), 0.0);
        pe0.offset2 = new Vector2d(0.0, pe0.eval("width"));
        pd.addChild(pe0);

        // The two turned pieces share these 0.25 by 0.125 settings, so they always have the same
        // size.
        final PenSettings ps = new PenSettings();
        ps.length = 0.25;
        ps.width = 0.125;
        ps.clearFlags();
        ps.setFlag(1, true);
        ps.setFlag(3, true);
        ps.setFlag(0, true);

        final TilePiece pe1 = new TilePiece();
        pe1.settings = ps;
        pe1.angle = 1.5707963267948966;
        pe1.origin = new Vector2d(0.0, 0.0);
        pe1.offset1 = new Vector2d(pe1.eval("e0.length+e1.width+e2.width"), 0.0);
        pe1.offset2 = new Vector2d(0.0, pe1.eval("length"));
        pd.addChild(pe1);

        final TilePiece pe2 = new TilePiece();
        pe2.settings = ps;
        pe2.angle = 1.5707963267948966;
        // The second small piece is placed one width to the right and half a length lower, at
        // (0.125, -0.125), so the pair is staggered.
        pe2.origin = pe2.evalPoint("e1.width", "-length/2");
        pe2.offset1 = new Vector2d(pe2.eval("e0.length+e1.width+e2.width"), 0.0);
        pe2.offset2 = new Vector2d(0.0, pe2.eval("length"));
        pd.addChild(pe2);

        return pd;
    } //createRightAngleBondSplit

    public final LayoutTemplate createBoxed(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";
        // The tooltip makes fitPattern accept this template without a test fill. Neither piece is
        // given an origin or offsets here.
        pd.tooltip = "boxed";

        final PenSettings ps = new PenSettings();
        ps.length = 0.25;
        ps.width = 0.125;
        // Both pieces share these boxed settings, so a size change applies to both.
        ps.boxed = true;
        ps.clearFlags();
        ps.setFlag(1, true);
        ps.setFlag(3, true);
        ps.setFlag(0, true);

        final TilePiece pe0 = new TilePiece();
        pe0.settings = ps;
        pd.addChild(pe0);

        // second element, turned by 90 degrees
        final TilePiece pe1 = new TilePiece();
        pe1.settings = ps;
        // The second piece differs from the first only by its 90 degree angle.
        pe1.angle = 1.5707963267948966;
        pd.addChild(pe1);

        return pd;
    } //createBoxed

    // two staggered rows of long pieces, with a shorter piece turned by 270 degrees at their end
    public final LayoutTemplate createStaggeredBond(final String name) {
        final LayoutTemplate pd = new LayoutTemplate();
        pd.typeName = name;
        pd.unit = "esign";

        final PenSettings ps = new PenSettings();
        // The two long pieces share these 0.56 by 0.14 settings, so the rows stay the same size.
        ps.length = 0.56;
        ps.width = 0.14;

        final TilePiece pe0 = new TilePiece();
        pe0.settings = ps;
        pe0.origin = new Vector2d(0.0, 0.0);
        pe0.offset1 = new Vector2d(pe0.eval("e0.length+e2.width"), 0.0);
        // The group repeats every e0.length + e2.width = 0.70 along x. The next repeat rises by
        // two widths (0.28) and shifts by half the period (0.35), which staggers the rows.
        pe0.offset2 = pe0.evalPoint("0.5*(e0.length+e2.width)", "2*e0.width");
        pd.addChild(pe0);

        final TilePiece pe1 = new TilePiece();
        pe1.settings = ps;
        pe1.standalone = false;
        // The second long piece sits one width (0.14) above the first, and is marked not
        // standalone.
        pe1.origin = new Vector2d(0.0, pe1.eval("e0.width"));
        pe1.offset1 = new Vector2d(pe1.eval("e0.length+e2.width"), 0.0);
        pe1.offset2 = pe1.evalPoint("0.5*(e0.length+e2.width)", "2*e0.width");
        pd.addChild(pe1);

        final PenSettings ps2 = new PenSettings();
        ps2.length = 0.28;
        ps2.width = 0.14;
        // The short piece is valid only while its length covers both rows; the default 0.28 equals
        // 2 × 0.14 exactly.
        ps2.setCondition("length>=2*e0.width");

        final TilePiece pe2 = new TilePiece();
        pe2.settings = ps2;
        // The outline spans both rows, 2 × 0.14 = 0.28, instead of the piece's own length.
        setSpan(pe2, "2*e0.width");
        // The 270 degree piece is placed at x = 0.56 + 0.14 = 0.70, at the end of the long pieces.
        pe2.angle = 4.71238898038469; // 270 degrees
        pe2.origin = new Vector2d(pe2.eval("e0.length+width"), 0.0);
        pe2.offset1 = new Vector2d(pe2.eval("e0.length+e2.width"), 0.0);
        pe2.offset2 = pe2.evalPoint("0.5*(e0.length+e2.width)", "2*e0.width");
        pd.addChild(pe2);

        return pd;
    } //createStaggeredBond

    // Rectangle outline: x from 0 to the given span expression, y from 0 to the piece's width.
    private void setSpan(TilePiece piece, String span) {
        // The corners run (0, 0), (0, w), (s, w), (s, 0). With span 0.28 and width 0.14 this gives
        // a rectangle 0.28 by 0.14.
        final double[] xs = {0.0, 0.0, piece.eval(span), piece.eval(span)};
        final double[] ys = {0.0, piece.eval("width"), piece.eval("width"), 0.0};
        final Polygon2 outline = new Polygon2();
        outline.setPoints(xs, ys);
        // The outline is replaced, not merged, so a later setSpan call overwrites this one.
        piece.outline = outline;
    }
}
