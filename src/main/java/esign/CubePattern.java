/*
 * Lays bars over bounds on a grid whose pitch is spacing[0]. generate moves the start corner left
 * of bounds.minX and below minY, then walks row by row. In each step it places a column of
 * pieceCntX bars stepped by cellSize[0] in y and, one pitch to the right, a run of pieceCntX bars
 * stepped by cellSize[1] in x. An optional PropertySink receives the row count, one setCount per
 * row, then a reset. Call setFillMode before generate: generate derives flipped from variant, and
 * both offsetFor overloads read flipped.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.X3DBrowser;

public final class CubePattern extends BasePatternItem {

    /**
     * setFillMode keeps these two fields paired: fillAll true gives variant 4, and false gives
     * variant 6.
     */
    private boolean fillAll = true;
    private int variant = 4;
    public int segmentCount = 0;
    private boolean flipped;

    public CubePattern(X3DBrowser browser, InstallableItem item) {
        super(browser, item);
    }

    public final void setFillMode(boolean fillAll) {
        this.variant = fillAll ? 4 : 6;
        this.fillAll = fillAll;
    }

    @Override
    public final Transform generate(PropertySink sink) {
        double minX;
        int pieceCntX;
        Vector2d learnStart;

        this.title = "Würfel";
        this.dirty = true;
        // Bars per block are rounded from the pitch over the cell size, so spacing 30 with
        // cellSize 10 gives 3. isEven is true only when this count is 1 or less.
        pieceCntX = Math.round((float) this.spacing[0] / (float) this.cellSize[0]);
        boolean isEven = pieceCntX > 1 ? false : true;
        flipped = this.variant == 6;
        placeAt(null, true, Double.valueOf(this.spacing[0]));
        turn(-this.angle);
        learnStart = new Vector2d(this.start.x, this.start.y);
        // Shifts the start left by whole double pitches until it lies left of bounds.minX, keeping
        // the pattern phase: start.x 50, minX 0 and spacing 10 give 50 - 3*20 = -10.
        if (this.start.x > this.bounds.minX) {
            minX = this.spacing[0] * 2.0;
            learnStart.x -= ((int)((this.start.x - this.bounds.minX) / minX) + 1) * minX;
        }
        if (this.start.y > this.bounds.minY) {
            minX = this.spacing[0];
            learnStart.y -= ((int)((this.start.y - this.bounds.minY) / minX) + 1) * minX;
        }
        // Rows to expect: maxY 100 from a y start of -5 with spacing 10 gives 10 + 1 = 11.
        int rowCount = (int)((this.bounds.maxY - learnStart.y) / this.spacing[0]) + 1;
        if (sink != null) {
            sink.setEntry("", rowCount);
        }
        int row = 1;
        minX = learnStart.x;
        double Y = learnStart.y;
        while (Y <= this.bounds.maxY) {

            if (Log.isEnabled(8L)) {
                Log.log(8L, "----------------------------");
                Log.log(8L, "------ Reihe " + row + " --------");
                Log.log(8L, "----------------------------");
            }
            double maxX;
            // The do-while places at least one block pair in every row, even when that pair starts
            // past bounds.maxX.
            do {
                double LEN = Y + this.cellSize[0] * pieceCntX;

                // Without fillAll, a block is placed only when isCellVisible accepts its
                // rectangle.
                if (this.fillAll) {
                    for (int p = 0; p < pieceCntX; p++) {
                        placeBar(minX, p * this.cellSize[0] + Y, false, 0, this.variant);
                    }

                } else if (isCellVisible(minX, Y, minX + this.spacing[0], LEN, false, isEven)) {
                    for (int p = 0; p < pieceCntX; p++) {
                        placeBar(minX, p * this.cellSize[0] + Y, false, 0, this.variant);
                    }
                }

                maxX = minX + this.spacing[0];
                double upperY = Y + this.spacing[0];

                if (this.fillAll) {
                    for (int p  = 0; p  < pieceCntX; p ++) {
                        placeBar(maxX + p  * this.cellSize[1], Y, true, 1, this.variant);
                    }

                } else if (isCellVisible(maxX, Y, maxX + pieceCntX * this.cellSize[0], upperY, false, isEven)) {
                    for (int p  = 0; p  < pieceCntX; p ++) {
                        placeBar(maxX + p  * this.cellSize[1], Y, true, 1, this.variant);
                    }
                }
                minX = maxX + this.spacing[0];

            } while (maxX + this.spacing[0] <= this.bounds.maxX);
            Y += this.spacing[0];
            // Each row restarts from start.x modulo two pitches. With start.x 50, minX 0 and
            // spacing 10 that is 10 - 20 = -10, and even rows move one pitch further to -20, which
            // staggers the rows.
            minX = this.bounds.minX + ((this.start.x - this.bounds.minX) % (this.spacing[0] * 2.0) - this.spacing[0] * 2.0);
            row++;
            if (row % 2 == 0) {
                minX -= this.spacing[0];
            }
            if (sink != null) {
                sink.setCount(1);
            }
        }

        // The outline is kept only when it is a single ring whose next is itself; otherwise it is
        // dropped.
        if (this.outline != null) {
            if (this.outline.next != this.outline) {
                this.outline = null;

            } else {
                double[][][] coords = this.outline.toCoordinateArrays();

                int n = coords[0].length;
                double len = 0.0;
                for (int i = 0; i < n; i++) {
                    Vector2d a = new Vector2d(coords[0][i][0], coords[0][i][1]);
                    Vector2d b = new Vector2d(coords[0][(i + 1) % n][0], coords[0][(i + 1) % n][1]);
                    Vector2d ab = new Vector2d(a.x - b.x, a.y - b.y); // vector pointing from B to A
                    len += ab.getEuklidNorm();
                }
                // The perimeter is counted in pitches and halved: a ring 400 long at spacing 10
                // gives 40 / 2 = 20.
                this.segmentCount = (int)(len / this.spacing[0]) / 2;
                this.outline = clipOutline(this.outline, this.angle);
            }
        }

        if (sink != null) {
            sink.reset();
        }
        return buildTransform(this.angle);
    }

    @Override
    public final double offsetFor(Double X, double Y, double pattern_height) {
        double x = X.doubleValue();
        // Returns half of X when Y/2 modulo |X| exceeds pattern_height and lies in the first half
        // of the period, or in the second half when flipped. X 10, Y 6 and height 1 give a
        // remainder of 3, so the result is 5 unless flipped.
        if ((Y / 2.0 % Math.abs(x) > pattern_height) && ((!this.flipped && (Y / 2.0 % Math.abs(x) < (Math.abs(x) / 2.0))) || ((this.flipped) && (Y / 2.0 % Math.abs(x) > (Math.abs(x) / 2.0))))) {
            return x / 2.0;
        }
        return 0.0;
    }

    @Override
    public final double offsetFor(double current_y, double pattern_height) {
        double dimension = this.spacing[0];
        // Same rule, with spacing[0] as the period.
        if ((current_y / 2.0 % dimension > pattern_height)
                && ((!this.flipped && (current_y / 2.0 % dimension < (dimension / 2.0)))
                || ((this.flipped) && (current_y / 2.0 % dimension > (dimension / 2.0))))) {

            return dimension / 2.0;
        }
        return 0.0;
    }

    public final PolygonRegion getOutline() {
        return this.outline;
    }

}
