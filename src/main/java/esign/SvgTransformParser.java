/*
 * Turns transform-list text into a Vector of Matrix objects and point-list text into Vector2d
 * points or coordinate arrays, and, as a Parser, starts each document with a fresh SvgDocument.
 * parseTransforms reads name and argument pairs and builds one matrix per recognised name, logging
 * unknown names or unexpected argument counts and carrying on. parsePoints feeds
 * toCoordinateArrays, which splits the points into an x row and a y row.
 */
package esign;

import com.belretra.util.Log;
import com.belretra.xml.Parser;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Produces a vector of transform objects from a string.
 */
public final class SvgTransformParser extends Parser {
  public static final Vector parseTransforms(String transformText) {
    if (transformText == null) {
      // Null input yields null, while empty text yields an empty Vector.
      return null;
    }
    transformText = transformText.trim();
    Vector transforms = new Vector();
    // Splitting on both parentheses makes tokens alternate name and arguments: "translate(10,20)
    // scale(2)" gives "translate", "10,20", " scale", "2", with the space removed by trim.
    StringTokenizer st = new StringTokenizer(transformText, "()", false);
    while (st.hasMoreTokens()) {
      String transformName = st.nextToken().trim();
      // A trailing name with no argument token ends the loop; the matrices built so far are still
      // returned.
      if (!st.hasMoreTokens()) {
        break;
      }
      String args = st.nextToken().trim();
      if (transformName.equals("matrix")) {
        StringTokenizer data;
        int numArgs;
        // Arguments split on commas and spaces alike, with runs collapsed, so "1 0, 0 1 5 5"
        // counts as six; only exactly six build a matrix, and any other count adds nothing.
        if ((numArgs = (data = new StringTokenizer(args, ", ", false)).countTokens()) == 6) {
          transforms.addElement(new Matrix(Double.valueOf(data.nextToken()).doubleValue(), 
              Double.valueOf(data.nextToken()).doubleValue(), Double.valueOf(data.nextToken()).doubleValue(), 
              Double.valueOf(data.nextToken()).doubleValue(), Double.valueOf(data.nextToken()).doubleValue(), 
              Double.valueOf(data.nextToken()).doubleValue()));
        } 
        else {
          Log.e("wrong number of args for matrix transform: matrix(" + args + ")");
        }
      } else if (transformName.equals("translate")) {
        StringTokenizer data;
        int numArgs;
        double tx = 0.0D;
        double ty = 0.0D;
        // One value moves along x only, so translate(5) becomes a shift of (5, 0).
        if ((numArgs = (data =	new StringTokenizer(args, ", ", false)).countTokens()) == 1) {
          tx = Double.valueOf(data.nextToken()).doubleValue();
        } 
        else if (numArgs == 2) {
          tx = Double.valueOf(data.nextToken()).doubleValue();
          ty = Double.valueOf(data.nextToken()).doubleValue();
        } 
        else {
          Log.e("wrong number of args for translate transform: translate(" + args + ")");
          // More than two values are logged, but the first two are still used and the rest
          // ignored.
          if (numArgs > 2) {
            tx = Double.valueOf(data.nextToken()).doubleValue();
            ty = Double.valueOf(data.nextToken()).doubleValue();
          }
        }
        transforms.addElement(Matrix.translation(tx, ty));
      }
      else if (transformName.equals("scale")) {
        StringTokenizer data;
        int numArgs;
        double sx = 0.0D;
        double sy = 0.0D;
        if ((numArgs = (data = new StringTokenizer(args, ", ", false)).countTokens()) == 1) {
          sx = Double.valueOf(data.nextToken()).doubleValue();
          sy = sx;
        }
        else if (numArgs == 2) {
          sx = Double.valueOf(data.nextToken()).doubleValue();
          sy = Double.valueOf(data.nextToken()).doubleValue();
        } 
        else {
          Log.e("wrong number of args for scale transform: scale(" + args + ")");
          if (numArgs > 2) {
            sx = Double.valueOf(data.nextToken()).doubleValue();
            sy = Double.valueOf(data.nextToken()).doubleValue();
          }
        }
        transforms.addElement(Matrix.scaling(sx, sy));
      } 
      else if (transformName.equals("rotate")) {
        StringTokenizer data;
        int numArgs;
        double theta = 0.0D;
        double cx = 0.0D;
        double cy = 0.0D;
        if ((numArgs = (data = new StringTokenizer(args, ", ", false)).countTokens()) == 1) {
          theta = Double.valueOf(data.nextToken()).doubleValue();
        }
        else if (numArgs == 3) {
          theta = Double.valueOf(data.nextToken()).doubleValue();
          cx = Double.valueOf(data.nextToken()).doubleValue();
          cy = Double.valueOf(data.nextToken()).doubleValue();
        }
        else {
          Log.e("wrong number of args for rotate transform: rotate(" + args + ")");
          // Two values are logged and only the angle is kept, pivoting about (0, 0); four or more
          // keep the first three.
          if (numArgs == 2) {
            theta = Double.valueOf(data.nextToken()).doubleValue();
          }
          else if (numArgs > 3) {
            theta = Double.valueOf(data.nextToken()).doubleValue();
            cx = Double.valueOf(data.nextToken()).doubleValue();
            cy = Double.valueOf(data.nextToken()).doubleValue();
          }
        }
        // The angle is read in degrees and converted to radians: rotate(90) passes 90 × π / 180 ≈
        // 1.5708.
        transforms.addElement(Matrix.rotate(theta * 3.141592653589793D / 180.0D, cx, cy));
      }
      else if (transformName.equals("skewX")) {
        // The whole argument text is parsed as one number, so "30 5" makes Double.valueOf throw
        // NumberFormatException; the value goes to Matrix.skew unconverted.
        double shx = Double.valueOf(args).doubleValue();
        transforms.addElement(Matrix.skew(shx, 0.0D));
      } 
      else if (transformName.equals("skewY")) {
        double shy = Double.valueOf(args).doubleValue();
        transforms.addElement(Matrix.skew(0.0D, shy));
      } 
      else {
        Log.e("Invavid transform: " + transformName + "(" + args + ")");
      }
    }
    return transforms;
  }
  
  public static final Vector parsePoints(String data) {
    Vector result = new Vector();
    // Numbers are taken in x, y pairs, so "1,2 3,4" yields (1, 2) and (3, 4).
    StringTokenizer st = new StringTokenizer(data, " ,", false);
    while (st.hasMoreTokens()) {
      try {
        double x = Double.valueOf(st.nextToken()).doubleValue();
        double y = Double.valueOf(st.nextToken()).doubleValue();
        result.addElement(new Vector2d(x, y));
      } catch (NoSuchElementException e) {}
    }
    return result;
  }

  public static final double[][] toCoordinateArrays(final String data) {
    double[][] result = (double[][])null;
    Vector vector;
    int numPoints;
    // No points leave result null; otherwise row 0 holds every x and row 1 every y, so "1,2 3,4"
    // gives {{1, 3}, {2, 4}}.
    if ((numPoints = (vector = parsePoints(data)).size()) > 0) {
      result = new double[2][numPoints];
      for (int i = 0; i < numPoints; i++) {
        Vector2d p = (Vector2d) vector.elementAt(i);
        result[0][i] = p.x;
        result[1][i] = p.y;
      }
    }
    return result;
  }

  @Override
  public final void startDocument() {
    // The new document carries the parser's sourceName and becomes its current document.
    SvgDocument document = new SvgDocument();
    document.sourceName = this.sourceName;
    this.document = document;
  } 
}
