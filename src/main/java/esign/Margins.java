/*
 * Four integer edge widths with value equality, a weighted hash and a readable form; it can be
 * cloned and serialized.
 */
package esign;

import java.io.Serializable;

public class Margins implements Cloneable, Serializable {
 public int top;
 public int left;
 public int bottom;
 public int right;

 public Margins() {
 }

 /**
  * Uses the same width on all four sides, so Margins(3) equals Margins(3, 3, 3, 3).
  */
 public Margins(int margin) {
  this(margin, margin, margin, margin);
 }

 public Margins(int top, int left, int bottom, int right) {
  this.top = top;
  this.left = left;
  this.bottom = bottom;
  this.right = right;
 }

 @Override
 public final boolean equals(Object other) {
  if (other instanceof Margins) {
   Margins m;
   if ((m = (Margins) other).top == this.top && m.bottom == this.bottom && m.left == this.left && m.right == this.right) {
    return true;
   }
   return false;
  }
  return false;
 }

 public final int horizontal() {
  return this.top + this.bottom;
 }

 public final int vertical() {
  return this.left + this.right;
 }

 @Override
 public final int hashCode() {
  // The sides get different weights, so swapping top and bottom changes the hash: (1,0,2,0) gives
  // 7+62=69, while (2,0,1,0) gives 14+31=45.
  return this.top * 7 + this.left * 2 + this.bottom * 31 + this.right * 37;
 }

 @Override
 public final String toString() {
  return "Insets(t=" + this.top + ", l=" + this.left + ", b=" + this.bottom + ", r=" + this.right + ")";
 }
}
