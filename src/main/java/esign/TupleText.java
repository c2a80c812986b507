/*
 * Converts 2-, 3- and 4-component vectors to and from comma-separated text.
 */
package esign;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

// utility class for text representation of vector values

public final class TupleText {
	// point methods

	public static final String formatPoint(Vector2d vv) {
		return vv.x + ", " + vv.y;
	}
	public static final Vector2d parsePoint(String val)
	throws NumberFormatException {
		Vector2d vv = new Vector2d();
		// Spaces and commas are both delimiters and are not returned as tokens, so "1 2", "1,2"
		// and "1, 2" all parse. Tokens after the last component are ignored.
		StringTokenizer tt = new StringTokenizer(val, " ,", false);
		try {
			vv.x = Double.parseDouble(tt.nextToken());
			vv.y = Double.parseDouble(tt.nextToken());
			return vv;
		} catch (NoSuchElementException ee) {
			throw new NumberFormatException(val);
		}
	}
	/* vector methods */
	public static final String formatVec3(Vector3 vv) {
		return vv.xValue + ", " + vv.yValue + ", " + vv.zValue;
	}
	public static final Vector3 parseVec3(String val)
	throws NumberFormatException {
		Vector3 vv = new Vector3();
		StringTokenizer tt = new StringTokenizer(val, " ,", false);
		try {
			vv.xValue = Float.parseFloat(tt.nextToken());
			vv.yValue = Float.parseFloat(tt.nextToken());
			vv.zValue = Float.parseFloat(tt.nextToken());
			return vv;
		} catch (NoSuchElementException ee) {
			throw new NumberFormatException(val);
		}
	}
	/* rotation methods */
	public static final String formatRotation(Vector4f vv) {
		return vv.xValue + ", " + vv.yValue + ", " + vv.zValue + ", " + vv.alpha;
	}
	public static final Vector4f parseRotation(String val)
	throws NumberFormatException {
		Vector4f vv = new Vector4f();
		StringTokenizer tt = new StringTokenizer(val, " ,", false);
		try {
			vv.xValue = Float.parseFloat(tt.nextToken());
			vv.yValue = Float.parseFloat(tt.nextToken());
			vv.zValue = Float.parseFloat(tt.nextToken());
			vv.alpha = Float.parseFloat(tt.nextToken());
			return vv;
		} catch (NoSuchElementException ee) {
			throw new NumberFormatException(val);
		}
	}
}
