package esign;

/**
 * A line from (x1, y1) to (x2, y2), drawn as an open shape with a stroke width.
 */
public final class LineModel extends ArcGenerator {
    public double x1, y1, x2, y2;

    public LineModel() {
    }

    public LineModel(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Builds the line's polygons from its current end points.
     */
    @Override
    public final void setScaleFactor(double strokeWidth) {
        scaleFactor = strokeWidth;
        rebuild(new double[][] {{x1, x2}, {y1, y2}}, strokeWidth);
    }
}
