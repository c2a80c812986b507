/*
 * Lays out bars row by row over a bounded region and returns the result of buildTransform(angle).
 * generate resets its per-layout counters, places a start point, turns by -angle and lowers the
 * start below bounds.minY by whole vertical periods. It then walks rows upward until bounds.maxY,
 * placing bars leftward and then rightward from each row's start x, and shifts that start by
 * spacing[0] * offsetFactor * p. configure switches on cycle mode (cycleLength other than -1),
 * where every cycleLength-th row gets separator steps of spacing[2]; configureBars sets group
 * mode, which inserts gap rows. In cycle mode each bar x is checked against the previous row's,
 * and spacingOk is cleared when two lie within tolerance.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Bracing bar pattern
 */
 public final class BracingPattern extends BasePatternItem {

    /**
     * Bracing type
     */
    private int bracingType;

    /**
     * Number of rows to reset the last horizontal displacement
     */
    private int returnRows;

    /**
     * Current spacing mode (code 0 = horizontal spacing, code 2 = vertical
     * spacing)
     */
    private int stepMode = 0;

    /**
     * Group size
     */
    private int groupSize = -1;

    /**
     * Group counter
     */
    private int groupCounter = 1;

    /**
     * Cycle length
     */
    private int cycleLength = -1;

    /**
     * Current cycle position
     */
    private int cyclePosition;

    /**
     * Number of bars per group
     */
    private int barsPerRow;

    /**
     * Column counter
     */
    private int columnCounter;

    /**
     * Anchor column state (-1 = no anchor, -2 = anchor column not reached yet)
     */
    private int stateFlag;

    /**
     * Maximum number of separators
     */
    private int maxCount = -1;

    /**
     * Separator counter
     */
    private int countedItems = 0;

    /**
     * Maximum number of cycles
     */
    private int limit = -1;

    /**
     * Counter completed cycles
     */
    private int groupsDone = 0;

    /**
     * Anchor
     */
    private Vector2d anchorPoint = null;

    /**
     * Label
     */
    private String label;

    /**
     * Label color
     */
    private Color labelColor;

    /**
     * Group items
     */
    private Editor itemGroup[] = null;

    /**
     * Label array
     */
    private String groupLabels[] = null;

    /**
     * Spacing check result
     */
    public boolean spacingOk = true;

    /**
     * Tolerance
     */
    private double tolerance;

    /**
     * Start row counting at one
     */
    private boolean flagged = false;

    /**
     * Start point
     */
    public Vector2d origin = null;

    /**
     * Mirror
     */
    private boolean mirrored;

    /**
     * Draw mode (4 normal, 6 mirrored)
     */
    private int drawMode = 4;

    /**
     * Constructor
     */
    public BracingPattern(int viewMode, int returnRows, X3DBrowser browser,
                          InstallableItem installableItem) {
        super(browser, installableItem);
        this.bracingType = viewMode;
        this.returnRows = returnRows;
    }

    /**
     * Adjust draw mode
     */
    public final void setDrawMode(boolean normal) {
        // mirrored is derived from this value only inside generate, so a change here reaches
        // offsetFor only after the next layout.
        drawMode = normal ? 4 : 6;
    }

    /**
     * Get draw area
     */
    public final PolygonRegion getDrawArea() {
        return drawArea;
    }

    /**
     * Set Input Parameters
     */
    public final void configureBars(double width, double height,
                                    Editor[] groupItems, String[] groupLabels,
                                    int groupCount, String groupName,
                                    Color color) {
        // generate turns a count below 2 back into -1 (no grouping), so groupCount 1 behaves like
        // no group at all.
        groupSize = groupCount;
        layoutBars(width, height, groupItems, groupLabels, groupName, color);
    }

    /**
     * Set Input Parameters
     */
    public final void configure(Editor[] groupItems, String[] groupLabels,
                                Vector2d anchor, int spacing, int maxRepeat, int groupWeight, int maxCycles,
                                String groupName, Color color) {
        this.itemGroup = groupItems;
        this.groupLabels = groupLabels;
        // groupWeight becomes the cycle length; any value other than -1 switches generate into
        // cycle mode, which uses barsPerRow, maxCount and limit set below.
        cycleLength = groupWeight;
        barsPerRow = spacing;
        maxCount = maxRepeat;
        limit = maxCycles;
        label = groupName;
        labelColor = color;
        anchorPoint = anchor;
        // Only the null test decides the initial stateFlag; in cycle mode generate replaces
        // anchorPoint with its own start point and sets stateFlag to -2 again before every row.
        if (anchor == null)
            stateFlag = -1;
        else
            stateFlag = -2;
    }

    /**
     * Set alternate mode
     */
    public final void setAlternate(boolean sym) {
        // When set, ordinary bars alternate modeIndex 0 and 1 between even and odd values of the
        // row counter n.
        alternate = sym;
    }

    /**
     * Set as flagged
     */
    public final void setFlagged() {
        // Starts the row counter n at 1, which flips row parity for alternate mode and for the
        // odd-row shift in bracing type 1.
        flagged = true;
    }

    /**
     * Offset for position
     */
    @Override
    public final double offsetFor(Double svWallSpacing, double position,
                                  double offset) {
        double deltaOffset = svWallSpacing.doubleValue();
        // Calculate point
        double aa = (position / 2) % Math.abs(deltaOffset);
        // Returns half of the signed spacing when the folded position lies past offset and in the
        // first half of the period, or in the second half when mirrored. Example: spacing 10,
        // position 14, offset 1 give aa 7, so the result is 0 normally and 5 when mirrored.
        if (aa > offset
                && ((!mirrored && aa < Math.abs(deltaOffset) / 2) || (mirrored && aa > Math
                .abs(deltaOffset) / 2)))
            return deltaOffset / 2;
        else
            return 0;
    }

    /**
     * Offset for position
     */
    @Override
    public final double offsetFor(double position, double offset) {
        // Same rule as the overload above, but the period is spacing[0] with its sign kept, and
        // mirrored holds the value set by the last generate.
        double deltaOffset = spacing[0];
        // Calculate point
        double aa = (position / 2) % deltaOffset;
        if (aa > offset
                && ((!mirrored && aa < deltaOffset / 2) || (mirrored && aa > deltaOffset / 2)))
            return deltaOffset / 2;
        else
            return 0;
    }

    /**
     * Layout pattern item
     */
    @Override
    public final TransformNode generate(PropertySink progress) {
        mirrored = (this.drawMode == 6);
        // Per-layout counters start fresh on every layout.
        groupsDone = 0;
        groupCounter = 1;
        spacingOk = true;
        // Bars in consecutive rows closer than a quarter of spacing[0] count as a clash;
        // spacing[0] 8 gives tolerance 2.
        tolerance = spacing[0] / 4;
        // m turns 1 once a row reaches lastPoint.y and then stays 1; until then the cycle position
        // is not advanced.
        int m = 0, rowCount;
        Vector2d lastPoint = null;
        if (groupSize != -1 && groupSize < 2)
            groupSize = -1;
        // n counts bar rows only, since gap rows do not advance it; column counts columns of a
        // group row on the rightward pass and is reset per row.
        int n = (this.flagged) ? 1 : 0, column = 0;
        // Lay out group bars
        if (cycleLength != -1)
            layoutBars(cellSize[0], cellSize[0], itemGroup, groupLabels, label, labelColor);
        // Place start point
        if (fullWidth && cycleLength != -1)
            placeAt(new Vector2d(-spacing[2] / 2, -spacing[2] / 2), false,
                    null);
        else if (fullWidth && groupSize != -1)
            placeAt(new Vector2d(0, cellSize[2] / 2), false, null);
        else
            placeAt(origin, origin == null, bracingType == 0 ? new Double(spacing[0]) : null);
        // Set depth
        turn(-angle);
        // Axis adjustment standpoint
        Vector2d standPoint = new Vector2d(start.x, start.y);
        // Adjust layout offset
        int divisionStep = 1;
        // Row multiple by which the start is lowered: 1 for type 0, 2 for types 1 and 4, 3 for
        // type 2, 4 for type 3, and 1 for any other type or whenever return rows are set.
        if (this.returnRows == 0)
            switch (bracingType) {
                case 0:
                    divisionStep = 1;
                    break;
                case 1:
                    divisionStep = 2;
                    break;
                case 2:
                    divisionStep = 3;
                    break;
                case 3:
                    divisionStep = 4;
                    break;
                case 4:
                    divisionStep = 2;
                    break;
            }
        else
            divisionStep = 1;
            // Determine staring point
        if (start.y > bounds.minY) {
            // aa is how far the start lies above bounds.minY; startOffset is one vertical period:
            // groupSize - 1 bar rows plus a gap row in group mode, divisionStep rows otherwise, or
            // divisionStep * (barsPerRow - 1) rows in cycle mode.
            double aa = start.y - bounds.minY, startOffset;
            if (groupSize != -1) {
                startOffset = cellSize[0] * (groupSize - 1) + cellSize[2];
            } else if (cycleLength == -1)
                startOffset = cellSize[0] * divisionStep;
            else
                startOffset = cellSize[0] * divisionStep * (barsPerRow - 1);
            if (doubleSpacing)
                startOffset *= 2;
            // The extra period puts the first row at or below bounds.minY while moving only by
            // whole periods. Example: aa 25 and startOffset 10 give rows 3, moving the start down
            // 30 to 5 below bounds.minY.
            int rows = (int) (aa / startOffset) + 1;
            standPoint.y -= rows * startOffset;
            // Cycle mode without return rows, except type 1, also moves the start right by
            // spacing[2] for each period lowered.
            if (cycleLength != -1 && this.returnRows == 0
                    && bracingType != 1)
                standPoint.x += rows * spacing[2];
        }
        // With neither maxCount nor limit set, the anchor follows the lowered start; otherwise it
        // stays at the placed start, so rows below it do not advance the cycle.
        if (cycleLength != -1) {
            // Save starting point horizontal and vertical start point
            if (maxCount == -1 && limit == -1) {
                anchorPoint = new Vector2d(standPoint.x, standPoint.y);
                lastPoint = new Vector2d(standPoint.x, standPoint.y);
            } else {
                anchorPoint = new Vector2d(start.x, start.y);
                lastPoint = new Vector2d(start.x, start.y);
            }
        }
        // Total rows
        rowCount = (int) ((bounds.maxY - standPoint.y) / cellSize[0]) + 1;
        // The progress total is the number of cellSize[0] rows from the lowered start to
        // bounds.maxY; a span of 95 with cellSize[0] 10 gives 10.
        if (progress != null)
            progress.setEntry("", rowCount);
        // offsetFactor is the fraction of spacing[0] each row is shifted by; p is the row shift
        // count, and l tells whether p is rising (true) or falling in return-row mode.
        double offsetFactor = 0, rightX = 0;
        int p = 0;
        boolean l = true;

        // Each bracing type sets the title and the per-row shift fraction; type 4 uses 1/24, and
        // an unknown type keeps offsetFactor 0, so its rows are not shifted.
        switch (bracingType) {
            case 0:
                title = "Stabverband 1:1";
                offsetFactor = 1;
                if (this.returnRows == 0) {
                }
                break;
            case 1:
                title = "Stabverband 1:2";
                offsetFactor = 0.5f;
                if (this.returnRows == 0) {
                }
                break;
            case 2:
                title = "Stabverband 1:3";
                offsetFactor = 0.33333334f;
                if (this.returnRows == 0) {
                }
                break;
            case 3:
                title = "Stabverband 1:4";
                offsetFactor = 0.25f;
                if (this.returnRows == 0) {
                }
                break;
            case 4:
                title = "Stabverband 1:24";
                offsetFactor = 0.0416666666666667f;
                break;
        }
        if (this.returnRows != 0)
            title += " mit R\u00FCcklauf nach " + returnRows + " Reihen";
        // Main Loop
        Vector previousLine = new Vector();
        // Hold the x positions of bars placed in the previous and current rows, used only by the
        // cycle-mode spacing check.
        Vector currentLine = new Vector();
        // Begins the loop on the first vertical point
        cyclePosition = cycleLength - 1;
        // Starting at cycleLength - 1 makes the first increment wrap to 0, so the first counted
        // row is a group row; cycleLength 3 starts at 2 and wraps to 0.
        double spaceW = standPoint.x, spaceH = standPoint.y;
        stepMode = 0;
        // spaceH is the current row's y; rows go from below bounds.minY upward until they pass
        // bounds.maxY.
        while (spaceH <= bounds.maxY) {
            if (Log.isEnabled(8L)) {
                Log.log(8L, "----------------------------");
                Log.log(8L, "------ Reihe " + n + " --------");
                Log.log(8L, "----------------------------");
            }
            if (cycleLength != -1) {
                // The 0.001 margin lets a row whose y equals lastPoint.y up to rounding start the
                // cycle.
                if (lastPoint == null || spaceH >= lastPoint.y - 0.001)
                    m = 1;
                if (m == 1) {
                    // After limit full cycles cyclePosition is held at -1, so no later row is
                    // treated as a group row.
                    if (limit != -1 && groupsDone >= limit)
                        cyclePosition = -1;
                    else {
                        cyclePosition = ++cyclePosition % cycleLength;
                        // Position 0 marks a group row, and each wrap to it counts one completed
                        // cycle against limit.
                        if (cyclePosition == 0) {
                            groupsDone++;
                            // Types 0 and 1 without return rows restart each group row at the
                            // original start x.
                            if (returnRows == 0
                                    && bracingType == 1)
                                spaceW = standPoint.x;
                            if (returnRows == 0 && bracingType == 0)
                                spaceW = standPoint.x;
                            // With a cycle length of 1 in type 1, odd rows move right by half of
                            // spacing[0] + spacing[2]; spacings 8 and 12 give 10.
                            if (cycleLength == 1
                                    && bracingType == 1
                                    && n % 2 == 1)
                                spaceW += (spacing[0] + spacing[2]) / 2;
                            // Other types without return rows pull the start left by whole periods
                            // of barsPerRow - 1 bar steps plus one separator step. Example: delta
                            // 25 with period 10 removes 20, leaving the start 5 right of
                            // lastPoint.x.
                            if (lastPoint != null
                                    && returnRows == 0
                                    && bracingType != 1) {
                                double delta = spaceW - lastPoint.x;
                                if (delta > 0) {
                                    double period = spacing[0] * (barsPerRow - 1)
                                            + spacing[2];
                                    spaceW -= ((int) (delta / period)) * period;
                                }
                            }
                        } else {
                            // Between group rows, type 1 moves the start right by half of
                            // spacing[2], plus a quarter of spacing[0] when the cycle length is
                            // odd.
                            if (bracingType == 1) {
                                spaceW += spacing[2] / 2;
                                if (cycleLength % 2 != 0)
                                    spaceW += spacing[0] / 4;
                            }
                        }
                    }
                }
            }
            // Reset per-row counters
            if (cycleLength != -1) {
                // Separator counters start fresh each row, and the anchor column is searched for
                // again in every row.
                columnCounter = 0;
                countedItems = 0;
                column = 0;
                if (lastPoint != null)
                    stateFlag = -2;
            }
            double leftX = spaceW;
            // Only ordinary rows get a leftward pass; a gap row in group mode arrives with
            // stepMode 2 and goes through the rightward pass alone.
            if (stepMode == 0) {
                do {
                    // If now a bar shared in group?
                    if (cycleLength != -1 && cyclePosition == 0 && m == 1) {
                        stepMode = 0;
                        // Every barsPerRow-th bar going left is placed with mode 2 and followed by
                        // a spacing[2] step, but only when neither maxCount nor limit is set.
                        columnCounter = ++columnCounter % barsPerRow;
                        if (columnCounter == 0
                                && (maxCount == -1 || countedItems < maxCount)
                                && maxCount == -1 && limit == -1) {
                            stepMode = 2;
                            countedItems++;
                        }
                    }
                    // Place bars from right to left
                    leftX = leftX - spacing[stepMode];
                    // Placing bars
                    int modeIndex = (stepMode == 0) ? ((this.alternate) ? (n % 2 == 0 ? 0
                            : 1)
                            : 0)
                            : 2;
                    // modeIndex 2 marks a separator; ordinary bars use 0, or 0 and 1 on even and
                    // odd rows in alternate mode.
                    BarRemainder b = placeBar(leftX, spaceH, false, modeIndex,
                            drawMode);
                    // Check whether a bar was placed
                    if (b.status != 1) {
                        if (Log.isEnabled(8L))
                            Log.debug("bar added in row: " + n);
                        // Adds the previous lines in order to verify
                        if (cycleLength != -1 && spacingOk) {
                            // Each recorded x is compared with every x of the previous row; one
                            // match within tolerance clears spacingOk, after which nothing more is
                            // recorded and previousLine stops changing.
                            currentLine.addElement(new Double(leftX));
                            Enumeration enumu = previousLine.elements();
                            while (enumu.hasMoreElements())
                                // Checks the distance to the end group series,
                                // if any
                                if (Math.abs(((Double) enumu.nextElement())
                                        .doubleValue()
                                        - leftX) < tolerance)
                                    spacingOk = false;
                        }
                    }
                    // The pass stops once leftX is more than one step left of bounds.minX, so the
                    // last bar tried lies beyond the left edge.
                    if (leftX < bounds.minX - spacing[stepMode])
                        break;
                } while (true);
            }
            // Placing bars left to right
            rightX = spaceW;
            // Starting one below barsPerRow makes the first counted column wrap to 0, so a
            // separator comes first; with barsPerRow 4, separators fall on counted columns 0, 4
            // and 8.
            columnCounter = barsPerRow - 1;
            do {

                // If now a bar shared in group?
                if (cycleLength != -1 && cyclePosition == 0 && m == 1) {
                    stepMode = 0;
                    // The anchor column is the first one whose x plus half of spacing[0] exceeds
                    // lastPoint.x; columns before it are not counted, so the separator rhythm
                    // starts there.
                    if (stateFlag == -2 && rightX + spacing[0] / 2 > lastPoint.x)
                        stateFlag = column;
                    if (stateFlag == -2 || (stateFlag != -1 && column < stateFlag)) {
                    } else {
                        columnCounter = ++columnCounter % barsPerRow;
                        // maxCount caps separators per row, since countedItems is reset at each
                        // row.
                        if (columnCounter == 0
                                && (maxCount == -1 || countedItems < maxCount)) {
                            stepMode = 2;
                            countedItems++;
                        }
                    }
                    column++;
                }
                // ---Fill up gaps
                if (stepMode == 2 && groupSize != -1) {
                    // In a group-mode gap row, skipCell's return value advances rightX in place of
                    // placing a bar.
                    rightX += skipCell(rightX, spaceH, false, stepMode);
                } else {
                    // Placing bars
                    int modeIndex = (stepMode == 0) ? ((this.alternate) ? (n % 2 == 0 ? 0
                            : 1)
                            : 0)
                            : 2;
                    BarRemainder b = placeBar(rightX, spaceH, false, modeIndex,
                            drawMode);
                    // Check whether a bar was placed
                    if (b.status != 1) {
                        if (Log.isEnabled(8L))
                            Log.debug("bar added in row: " + n);
                        // Adds the previous lines in order to verify
                        if (cycleLength != -1 && spacingOk) {
                            currentLine.addElement(new Double(rightX));
                            Enumeration enumu = previousLine.elements();
                            while (enumu.hasMoreElements())
                                // Checks the distance to the end group series,
                                // if any
                                if (Math.abs(((Double) enumu.nextElement())
                                        .doubleValue()
                                        - rightX) < tolerance)
                                    spacingOk = false;
                        }
                    }
                    rightX += spacing[stepMode];
                }
                // The check follows the step, so the first x past bounds.maxX is never tried.
                if (rightX > bounds.maxX)
                    break;
            } while (true);
            // In cycle mode the row advance uses cellSize[0] even when a separator step left
            // stepMode at 2.
            if (cycleLength != -1)
                stepMode = 0;
            // Added to the counter
            if (stepMode == 0) {
                // With return rows p rises to returnRows and falls back to 0; returnRows 3 gives p
                // 1, 2, 3, 2, 1, 0, 1 over successive rows, while without return rows p grows by
                // one per row.
                if (returnRows != 0) {
                    if (l == true) {
                        if (p < returnRows)
                            p++;
                        if (p == returnRows)
                            l = false;
                    } else {
                        if (p > 0)
                            p--;
                        if (p == 0)
                            l = true;
                    }
                } else {
                    // Added to the counter
                    p++;
                }
            }
            // Next Row
            spaceH += cellSize[stepMode];
            // Every groupSize-th row switches to stepMode 2, making the next row a gap row that
            // advances by cellSize[2]; groupCounter starts at 1, so groupSize 3 gives two bar
            // rows, then one gap row, repeating.
            if (groupSize != -1) {
                // Advance group counter
                groupCounter = ++groupCounter % groupSize;
                stepMode = (groupCounter == 0) ? 2 : 0;
            }
            if (stepMode == 0) {
                // Update progress counter
                if (progress != null)
                    progress.setCount(1);
                spaceW = standPoint.x;
                int randomX = 0;
                // Type 4 adds a random even value from -24 to 22 to p, so its row starts vary
                // between layouts.
                if (bracingType == 4) {
                    int add = (int) (Math.random() * 24);
                    randomX = (add - 12) * 2;
                }
                // Each bar row starts at the original x plus spacing[0] * offsetFactor * (p +
                // randomX); type 1 with spacing[0] 8 and p 3 shifts by 12.
                spaceW += spacing[0] * offsetFactor * (p + randomX);
                // In return-row mode lastPoint follows the anchor with the same shift, applied
                // only when spaceH + cellSize[0] exceeds the anchor's y.
                if (anchorPoint != null && returnRows != 0) {
                    lastPoint = new Vector2d(anchorPoint.x, anchorPoint.y);
                    if (spaceH + cellSize[0] > lastPoint.y)
                        lastPoint.x += spacing[0] * offsetFactor * p;
                }
                // Only bar rows advance n.
                n++;
            } else {
                // Gap rows start at bounds.minX.
                spaceW = bounds.minX;
            }
            // Offset test
            if (cycleLength != -1 && spacingOk) {
                // Rows roll over only while spacingOk holds; after a clash both lists keep their
                // contents.
                previousLine = currentLine;
                currentLine = new Vector();
            }
        }
        // Hide task progress
        if (progress != null)
            progress.reset();
        // Build transform
        return buildTransform(angle);
    }
}
