/*
 * Node2 that holds its coordinates as a float array, set and read back whole.
 */
package esign;

public interface CoordinateNode extends Node2 {
    void setPoints(float[] points);

    float[] getPoints();
}
