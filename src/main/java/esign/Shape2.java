/*
 * Polygon shape made of segment and hole lists of CopyState, with a scale and an index. It can be
 * copied entry by entry into another shape and encoded as a "~"-joined text key.
 */
package esign;

import com.belretra.util.Utilities;

import java.util.ArrayList;

public final class Shape2 {
 public ArrayList		segments;
 public ArrayList		holes;
 public double			scale;
 public int				index;
 public static String	SEPARATOR;

 public Shape2() {
  this.segments = new ArrayList();
  this.holes = new ArrayList();
  this.scale = 0.0D;
  this.index = 0;
 }

 public final int segmentCount() {
  return this.segments.size();
 }

 public final CopyState getSegment(int index) {
  return (CopyState) this.segments.get(index);
 }

 public final void addSegment(CopyState segment) {
  this.segments.add(segment);
 }

 public final int holeCount() {
  return this.holes.size();
 }

 public final CopyState getHole(int index) {
  return (CopyState) this.holes.get(index);
 }

 public final void addHole(CopyState hole) {
  this.holes.add(hole);
 }

 /**
  * Overwrites the target's scale, index and both lists. Each entry is rebuilt as a new CopyState
  * through CopyState.copyTo with the same clone flag.
  */
 public final void copyTo(Shape2 other, boolean clone) {
  other.scale = this.scale;
  other.index = this.index;
  // Clearing first makes the target end with exactly this shape's entries, not extra ones added to
  // what it held.
  other.segments.clear();
  for (int i = 0; i < this.segments.size(); i++) {
   CopyState model = (CopyState) this.segments.get(i);
   CopyState copy;
   model.copyTo(copy = new CopyState(), clone);
   other.addSegment(copy);
  }
  other.holes.clear();
  for (int i = 0; i < this.holes.size(); i++) {
   CopyState model = (CopyState) this.holes.get(i);
   CopyState copy;
   model.copyTo(copy = new CopyState(), clone);
   other.addHole(copy);
  }
 }

 /**
  * Builds the key from the first segment only: type name, each escaped item name, then the
  * segment's scale turned from radians to degrees. For type "T", items "a" and "b" and scale π/2
  * it gives "T~a~b~90.0". With no segments, getSegment(0) throws IndexOutOfBoundsException.
  */
 public final String encode() {
  CopyState base;
  ItemBinding items = (base = getSegment(0)).geometry;
  LayoutTemplate list = items.model;
  StringBuffer buffer;
  (buffer = new StringBuffer()).append(list.typeName);
  buffer.append(SEPARATOR);
  for (int i = 0; i < items.size(); i++) {
   // Names are escaped with escapeFileName so that the key can be used in a file name.
   buffer.append(Utilities.escapeFileName(items.getResolvedItem(i).getName()));
   buffer.append(SEPARATOR);
  }
  buffer.append(Math.toDegrees(base.scale));
  return buffer.toString();
 }

 static {
  SEPARATOR = "~";
 }
}
