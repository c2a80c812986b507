/*
 * Paint settings: enabled flag, color, opacity and width with their setters, a matrix-based paint
 * setter, and index access per ShadowPlane.
 */
package esign;

import java.awt.Color;

public interface PaintStyle extends PatternSource {
  public boolean isEnabled();
  public Color getColor();
  public float getOpacity();
  public float getWidth();
  public void setOpacity(float f);
  public void setWidth(float f);
  public void setPaint(Matrix4x4 matrix4x4, float f);
  public int [][] getIndices(ShadowPlane shadowplane, ShadowPlane shadowplane1);
  public void setIndex(ShadowPlane shadowplane, int i);
}
