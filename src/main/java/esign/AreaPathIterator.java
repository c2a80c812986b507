/*
 * Walks a polygon region's outline as a java.awt path and turns fixed-point vertices back into
 * doubles. Contours link through next in a ring that returns to the starting region. Each contour
 * holds a null-terminated chain of rings, and each ring is a circular vertex list entered at head.
 * Each ring yields SEG_MOVETO, one SEG_LINETO per further vertex, then SEG_CLOSE, and a null
 * currentRing ends iteration.
 */
package esign;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Area outline path iterator.
 *
 */
public final class AreaPathIterator implements PathIterator {
  public PolygonRegion source;
  public PolygonRegion currentContour;
  public PolygonShape2 currentRing;
  public DoubleLinkNode currentPoint;
  public int segmentType;
  public AffineTransform transform;

  /**
   * A null region, or a first ring with no head, leaves currentRing null, so isDone() is true at
   * once.
   */
  public AreaPathIterator(PolygonRegion area, AffineTransform transform) {
    this.source = area;
    this.transform = transform;
    this.currentContour = area;
    if(this.currentContour != null) {
      this.currentRing = this.currentContour.loops;
      this.currentPoint = this.currentRing.head;
    }
    if(currentPoint == null) {
      currentRing = null;
      return;
    }
    segmentType = SEG_MOVETO;
  }

  public final int getWindingRule() {
    return WIND_EVEN_ODD;
  }

  public final boolean isDone() {
    return currentRing == null;
  }

  public final void next() {
    if(currentPoint == null) {
      currentRing = currentRing.next;
      if(currentRing != null) {
        currentPoint = currentRing.head;
        segmentType = SEG_MOVETO;
      }
      else {
        // Reaching source again means every contour was seen; currentRing is already null here,
        // which ends the walk.
        currentContour = currentContour.next;
        if(currentContour != source) {
          currentRing = currentContour.loops;
          currentPoint = currentRing.head;
          segmentType = SEG_MOVETO;
        }
        // currentRing = null will end the iteration, if no more contours are available
      }
    }
    else {
      currentPoint = currentPoint.next;
      // Returning to head finishes the ring, so three vertices give MOVETO, LINETO, LINETO, CLOSE.
      if(currentPoint != currentRing.head) {
        segmentType = SEG_LINETO;
      }
      else {
        currentPoint = null;
        segmentType = SEG_CLOSE;
      }
    }
  }

  public final int currentSegment(float[] fArray) {
    // SEG_CLOSE has no point and currentPoint is null then, so the array is left as it was.
    if(segmentType != SEG_CLOSE) {
      fArray[0] = (float) PolygonRegion.fromFixed(currentPoint.x);
      fArray[1] = (float) PolygonRegion.fromFixed(currentPoint.y);
      if(transform != null) {
        transform.transform(fArray, 0, fArray, 0, 1);
      }
    }
    return segmentType;
  }

  public final int currentSegment(double[] dArray) {
    if(segmentType != SEG_CLOSE) {
      dArray[0] = PolygonRegion.fromFixed(currentPoint.x);
      dArray[1] = PolygonRegion.fromFixed(currentPoint.y);
      if(transform != null) {
        transform.transform(dArray, 0, dArray, 0, 1);
      }
    }
    return segmentType;
  }
}
