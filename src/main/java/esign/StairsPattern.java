package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;

public final class StairsPattern extends BasePatternItem {

    private int rowCount;
    private int cellsPerStep;

    public StairsPattern(X3DBrowser browser, InstallableItem def) {
        super(browser, def);
        Color materialBalustrade = new Color(1, 1, 1);
        this.cellsPerStep = 2;
    }

    @Override
    public Transform generate(PropertySink lock) {

        this.title = "Treppe";
        // The row count is rounded, then spacing[1] is snapped to a whole number of rows. For
        // example, 95 / 20 = 4.75 rounds to 5, so spacing[1] becomes 100.
        this.rowCount = Math.max(1, Math.round((float) this.spacing[1] / (float) this.cellSize[0]));
        this.spacing[1] = this.rowCount * this.cellSize[0];
        // The horizontal period is cellsPerStep cells of width cellSize[1] plus the gap spacing[0]. For
        // example, 2 * 30 + 10 = 70.
        double deltaX = this.cellsPerStep * this.cellSize[1] + this.spacing[0];
        double deltaY = this.spacing[1];
        double delta = -(this.cellsPerStep * this.cellSize[1]) / 2.0;
        placeAt(new Vector2d(delta, 0.0D), true, new Double(deltaX));
        turn(-this.angle);
        Vector2d current = new Vector2d(this.start.x, this.start.y);

        // Moves the start left by whole periods so the first column begins before bounds.minX. For
        // example, start 150, minX 0 and period 70 give pos 2, so x = 150 - 210 = -60.
        if (this.start.x > this.bounds.minX) {
            int pos = (int) ((float) (this.start.x - this.bounds.minX) / deltaX);
            current.x -= (pos + 1) * deltaX;
        }

        if (this.start.y > this.bounds.minY) {
            // Vertically, the start moves back one period more than horizontally.
            int pos = (int) ((float) (this.start.y - this.bounds.minY) / deltaY);
            current.y -= (pos + 2) * deltaY;
        }

        // The number of rows is reported before any element is added.
        int count = 1 + (int) ((this.bounds.maxY - current.y) / deltaY);
        int item = 1;
        if (lock != null) {
            lock.setEntry("", count);
        }

        for (double y = current.y; y <= this.bounds.maxY; y += deltaY) {
            if (Log.isEnabled(8L)) {
                Log.log(8L, "----------------------------");
                Log.log(8L, "------ Reihe " + item + " --------");
                Log.log(8L, "----------------------------");
            }
            ++item;

            double rowEnd;
            do {
                for (int b = 0; b < this.cellsPerStep; ++b) {
                    // Every second cell of a step is raised by half a row.
                    double h = b % 2 == 0 ? 0 : 1;
                    placeBar(current.x + b * this.cellSize[1], y + h * deltaY / 2, true, 1, 4);
                }

                current.x += this.cellsPerStep * this.cellSize[1];
                rowEnd = current.x;

                // all elements of the column share the same x position
                for (int b = 0; b < this.rowCount; ++b) {
                    placeBar(rowEnd, y + b * this.cellSize[0], false, 0, 4);
                }

                current.x = rowEnd;
                current.x += this.spacing[0];
            } while (current.x <= this.bounds.maxX);

            // Resets x to one period left of the area start, matching the first row. For example,
            // 0 + (150 % 70 - 70) = -60.
            current.x = this.bounds.minX + ((this.start.x - this.bounds.minX) % deltaX - deltaX);
            if (lock != null) {
                lock.setCount(1);
            }
        }

        if (lock != null) {
            lock.reset();
        }

        return buildTransform(this.angle);
    }
}
