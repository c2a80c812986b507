package esign;

import java.io.Serializable;

/**
 * Mathematical vector.
 * Acts both as mathematical vector or 3 dimensional point
 */
public class Vector3
    implements Serializable {
    public float xValue = 0.0f;
    public float yValue = 0.0f;
    public float zValue = 0.0f;
    public Vector3() {
    }
    public Vector3(float[] values)
        throws IllegalArgumentException {
        // Elements after the third are ignored.
        if (values == null || values.length < 3)
            throw new IllegalArgumentException("Wrong array length of argument");
        set(values[0], values[1], values[2]);
    }
    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }
    public float[] toArray() {
        // Returns a new array on each call, so changing it does not change this vector.
        float[] values = new float[3];
        values[0] = xValue;
        values[1] = yValue;
        values[2] = zValue;
        return values;
    }
    /**
     * Creates new vector as difference of vector and a parameter.
     * @param point vector to subtract
     */
    public final Vector3 subtract(Vector3 point) {
        return new Vector3(
            this.xValue - point.xValue,
            this.yValue - point.yValue,
            this.zValue - point.zValue);
    }
    /**
     * Creates new vector as sum of vector and a parameter.
     * @param point vector to add
     */
    public final Vector3 add(Vector3 point) {
        return new Vector3(
            this.xValue + point.xValue,
            this.yValue + point.yValue,
            this.zValue + point.zValue);
    }
    /**
     * Creates new vector as this vector scaled by a factor.
     * @param value scale factor
     */
    public final Vector3 scale(float value) {
        return new Vector3(
            xValue * value,
            yValue * value,
            zValue * value);
    }

    /**
     * Sets vector coordinates to specified.
     * @param x new x component
     * @param y new y component
     * @param z new z component
     */
    public final void set(float x, float y, float z) {
        xValue = x;
        yValue = y;
        zValue = z;
    }

    /**
     * @return string representation
     */
    @Override
    public String toString() {
        return new String(
            "Vector3f: " + "x=" + this.xValue + " y=" + this.yValue + " z=" + this.zValue);
    }

    /**
     * Negates vector - mirrors all three its coordinates.
     * @return negative of this vector
     */
    public final Vector3 negate() {
        Vector3 result = new Vector3();
        result.xValue = -xValue;
        result.yValue = -yValue;
        result.zValue = -zValue;
        return result;
    }
    /**
     * @return magnitude of vector
     */
    public final float length() {
        float result;
        double val =
            (this.xValue * this.xValue)
                + (this.yValue * this.yValue)
                + (this.zValue * this.zValue);
        if (val < 0.0)
            return 0.0f;
        result = (float) java.lang.Math.sqrt(val);
        return result;
    }
    /**
     * Normalizes vector - creates unit vector with the same direction. 
     * @return copy of this vector with magnitude changed to 1, if non zero length        
     */
    public final Vector3 normalized() {
        Vector3 result = new Vector3(xValue, yValue, zValue);
        // A zero vector is returned unchanged as a copy, which avoids dividing by a zero length.
        // Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
        if (!(xValue == 0.0f && yValue == 0.0f && zValue == 0.0f)) {
            float length = result.length();
            result.xValue /= length;
            result.yValue /= length;
            result.zValue /= length;
        }
        return result;
    }
    /**
     * @return angle, in radians of two vectors
     */
    public static final float angle(Vector3 v1, Vector3 v2) {
        double length1 = v1.length();
        double length2 = v2.length();
        // If either length is near zero, no angle is defined and 0 is returned.
        if (java.lang.Math.abs(length1) > 0.00001 && java.lang.Math.abs(length2) > 0.00001)
            {
            double val =
                ((v1.xValue * v2.xValue)
                    + (v1.yValue * v2.yValue)
                    + (v1.zValue * v2.zValue))
                    / (length1 * length2);
            // Float rounding can push the cosine slightly past -1 or 1, where acos returns NaN;
            // the clamp maps those values to pi or 0. Example: (1, 0, 0) and (0, 1, 0) give pi/2.
            if (val < -1.0)
                return (float) java.lang.Math.PI;
            if (val > 1.0)
                return 0.0f;
            return (float) java.lang.Math.acos(val);
        } else
            {
            return 0.0f;
        }
    }

    /**
     * Cross product of two vectors.
     * @param v1 first vector
     * @param v2 second vector
     * @return new result vector; zero vector if either argument is null
     */
    public static final Vector3 cross(Vector3 v1, Vector3 v2) {
        Vector3 result = new Vector3();
        if (v1 == null || v2 == null)
            return result;
        // Right-handed: (1, 0, 0) x (0, 1, 0) = (0, 0, 1).
        result.xValue = v1.yValue * v2.zValue - v1.zValue * v2.yValue;
        result.yValue = v1.zValue * v2.xValue - v1.xValue * v2.zValue;
        result.zValue = v1.xValue * v2.yValue - v1.yValue * v2.xValue;
        return result;
    }

    /**
     * Computes dot product of two vectors.
     * @param v1 a vector
     * @param v2 another vector
     * @return dot product of two vectors; 0 if either is null
     */
    public static final float dot(Vector3 v1, Vector3 v2) {
        if (v1 == null || v2 == null)
            return 0.0f;
        return v1.xValue * v2.xValue
            + v1.yValue * v2.yValue
            + v1.zValue * v2.zValue;
    }

    /**
     * Dot product of this vector and another.
     * @param other a vector
     * @return dot product of the two vectors
     */
    public final float dot(Vector3 other) {
        // A null other gives 0 through the static dot.
        return Vector3.dot(other, this);
    }
}
