/*
 * Holds two coordinate arrays and rebuilds the generated shape from them whenever a different
 * scale factor is set.
 */
package esign;

public final class PolylineModel extends ArcGenerator {

    public PolylineModel() {
        xValues = new double[4];
        yValues = new double[4];
    }

    public final double[][] getCoordinates() {
        double result[][] = new double[2][];
        result[0] = xValues;
        result[1] = yValues;
        return result;
    }

    public final void setCoordinates(double xVals[], double yVals[]) {
        // -1 marks the scale as unknown, so the next setScaleFactor with any other value rebuilds
        // from the new arrays.
        scaleFactor = -1D;
        xValues = xVals;
        yValues = yVals;
    }

    public final void setScaleFactor(double d) {
        if (scaleFactor == d) 
        	return; 
        scaleFactor = d;
        rebuild(getCoordinates(), d);
    }

    private double xValues[];
    private double yValues[];
}
