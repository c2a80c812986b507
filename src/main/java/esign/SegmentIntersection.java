/*
 * Tests whether two integer segments intersect using cross-product sign tests, one against each
 * segment's line.
 */
package esign;

/**
 * Routines for segment intersection check.
 *
 */
public final class SegmentIntersection {
  private static final long cross(int x0, int y0, int x1, int y1) {
    return x0 * y1 - x1 * y0;
  }

  public static final boolean segmentsIntersect(int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1) {
  	
  	int X0 = ax0 - bx0;
  	int Y0 = ay0 - by0;
  	
  	int X1 = ax1 - bx0;
  	int Y1 = ay1 - by0;
  	
  	int X2 = bx0 - bx1;
  	int Y2 = by0 - by1;
  	
  	long v1 = cross(X1, Y1, X2, Y2);
  	long v0 = cross(X2, Y2, X0, Y0);
  	
  	// d0 is negative when both endpoints of a lie strictly on the same side of b's line, which
  	// rules out a crossing. A zero, from an endpoint on the line, does not reject.
  	long d0 = v1 * v0;
  	if (d0 < 0)
      return false;
  	
  	X1 = ax1 - ax0;
  	Y1 = ay1 - ay0;
  	
  	v1 = cross(-X0, -Y0, X1, Y1);
  	v0 = cross(X1, Y1, ax0 - bx1, ay0 - by1);
  	
  	// d1 is positive when both endpoints of b lie strictly on the same side of a's line. For
  	// example, (0,0)-(2,2) against (0,2)-(2,0) passes both tests and returns true.
  	long d1 = v1 * v0;
  	if (d1 > 0)
      return false;
    
    return true;
  }
}
