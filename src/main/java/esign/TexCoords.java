/*
 * Node interface for reading and writing a flat float array of points.
 */
package esign;

public interface TexCoords extends Node2 {
    public void setPoints(float[] points);

    public float[] getPoints();
}
