/*
 * View listener exposing a coordinate node and an index array, each with a setter.
 */
package esign;

public interface ShapeHolder extends ViewListener {

   public abstract CoordinateNode getShape();

   public abstract int[] getIndices();

   public abstract void setShape(CoordinateNode coordnode);

   public abstract void setIndices(int ai[]);
}
