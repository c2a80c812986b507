/*
 * A mutable width and height pair with value equality. Some methods change the object in place and
 * return it for chaining (translateInPlace, scaleBy, expandToInclude), while copy and offset
 * return new instances.
 */
package esign;

import java.io.Serializable;

public class Dimension2 implements Cloneable, Serializable, SizeListener {
	public int width;
	public int height;
	static { new Dimension2(); }

	public Dimension2() {
		super();
	}
	public Dimension2(Dimension2 ss) {
		super();
		width = ss.width;
		height = ss.height;
	}
	public Dimension2(int ww, int hh) {
		super();
		width = ww;
		height = hh;
	}
	/**
	 * Overwrites both fields from the argument; the argument must not be null.
	 */
	public final void assign(Dimension2 ss) {
		width = ss.width;
		height = ss.height;
	}
	public final Dimension2 copy() {
		return new Dimension2(this);
	}
	public final Dimension2 offset(int ww, int hh) {
		return new Dimension2(width + ww, height + hh);
	}
	@Override
	public final boolean equals(Object ss) {
		if (ss instanceof Dimension2) {
			Dimension2 ds = (Dimension2) ss;
			return (ds.width == width && ds.height == height);
		} else {
			return false;
		}
	}
	public final boolean isAt(int ws, int hs) {
		return (width == ws && height == hs);
	}
	public final Dimension2 translateInPlace(int ws, int hs) {
		width += ws;
		height += hs;
		return this;
	}
	@Override
	public final int hashCode() {
		// Multiplication and addition bind tighter than XOR, so 3 by 4 gives 12 ^ 7 = 11.
		return width * height ^ width + height;
	}
	public final boolean isNotPositive() {
		return (width <= 0 || height <= 0);
	}
	public void setScale(double value) {
		scaleUniform(value);
	}
	public final void setSize(int ww, int hh) {
		// no-op
	}
	public final Dimension2 scaleUniform(double uu) {
		return scaleBy(uu, uu);
	}
	/**
	 * Each product is floored, not rounded: a width of 7 scaled by 0.5 becomes 3, and -7 becomes
	 * -4.
	 */
	public final Dimension2 scaleBy(double ww, double hh) {
		width = (int) Math.floor(width * ww);
		height = (int) Math.floor(height * hh);
		return this;
	}
	@Override
	public final String toString() {
		return "Dimension(" + width + ", " + height + ")";
	}
	/**
	 * Keeps the larger of each dimension independently: 10 by 2 with 4 by 6 gives 10 by 6.
	 */
	public final Dimension2 expandToInclude(Dimension2 rr) {
		width = Math.max(width, rr.width);
		height = Math.max(height, rr.height);
		return this;
	}
}
