package esign;

/**
 * Affine 2D transform: x' = scaleX x + shearX y + translateX, y' = shearY x + scaleY y +
 * translateY. Point arrays hold the x coordinates in row 0 and the y coordinates in row 1.
 */
public final class Matrix {
    public double scaleX = 1.0, shearY, shearX, scaleY = 1.0, translateX, translateY;

    /**
     * The identity.
     */
    public Matrix() {
    }

    public Matrix(Matrix other) {
        assignFrom(other);
    }

    /**
     * Elements in the order of the SVG matrix(a, b, c, d, e, f).
     */
    public Matrix(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public static final Matrix translation(double tx, double ty) {
        return new Matrix(1.0, 0.0, 0.0, 1.0, tx, ty);
    }

    public static final Matrix scaling(double sx, double sy) {
        return new Matrix(sx, 0.0, 0.0, sy, 0.0, 0.0);
    }

    /**
     * Rotation by theta (radians) about the point (cx, cy).
     */
    public static final Matrix rotate(double theta, double cx, double cy) {
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        return new Matrix(cos, sin, -sin, cos, cx - cos * cx + sin * cy, cy - sin * cx - cos * cy);
    }

    /**
     * Skew by the angles (degrees) of the SVG skewX and skewY.
     */
    public static final Matrix skew(double angleX, double angleY) {
        return new Matrix(1.0, Math.tan(Math.toRadians(angleY)), Math.tan(Math.toRadians(angleX)), 1.0, 0.0, 0.0);
    }

    public final void assignFrom(Matrix other) {
        scaleX = other.scaleX;
        shearY = other.shearY;
        shearX = other.shearX;
        scaleY = other.scaleY;
        translateX = other.translateX;
        translateY = other.translateY;
    }

    public final double determinant() {
        return scaleX * scaleY - shearX * shearY;
    }

    /**
     * Sets this to this applied first, then other.
     */
    public final void concatenate(Matrix other) {
        assignFrom(multiply(other, this));
    }

    /**
     * Sets this to other applied first, then this.
     */
    public final void preConcatenate(Matrix other) {
        assignFrom(multiply(this, other));
    }

    /**
     * Moves the origin of the space this maps from by (dx, dy).
     */
    public final void translate(double dx, double dy) {
        preConcatenate(translation(dx, dy));
    }

    /**
     * Scales the space this maps from.
     */
    public final void scale(double sx, double sy) {
        preConcatenate(scaling(sx, sy));
    }

    /**
     * The inverse; a matrix that can't be inverted gives the identity.
     */
    public final Matrix invert() {
        double det = determinant();
        if (det == 0.0) {
            return new Matrix();
        }
        return new Matrix(scaleY / det, -shearY / det, -shearX / det, scaleX / det,
            (shearX * translateY - scaleY * translateX) / det, (shearY * translateX - scaleX * translateY) / det);
    }

    /**
     * Transforms count points of src (row 0 x, row 1 y) from srcOffset into dst from dstOffset;
     * src and dst may be the same arrays.
     */
    public final void transformPoints(double[][] src, int srcOffset, double[][] dst, int dstOffset, int count) {
        for (int i = 0; i < count; i++) {
            double x = src[0][srcOffset + i];
            double y = src[1][srcOffset + i];
            dst[0][dstOffset + i] = scaleX * x + shearX * y + translateX;
            dst[1][dstOffset + i] = shearY * x + scaleY * y + translateY;
        }
    }

    /**
     * Sets the translation, keeping the rest.
     */
    public final void setTranslation(double tx, double ty) {
        translateX = tx;
        translateY = ty;
    }

    /**
     * Transforms count points stored as x,y pairs.
     */
    public final void transformPoints(double[] src, int srcOffset, double[] dst, int dstOffset, int count) {
        for (int i = 0; i < count; i++) {
            double x = src[srcOffset + 2 * i];
            double y = src[srcOffset + 2 * i + 1];
            dst[dstOffset + 2 * i] = scaleX * x + shearX * y + translateX;
            dst[dstOffset + 2 * i + 1] = shearY * x + scaleY * y + translateY;
        }
    }

    /**
     * Fills the six elements in the order of AffineTransform's getMatrix and setTransform.
     */
    public final void getMatrix(double[] elements) {
        elements[0] = scaleX;
        elements[1] = shearY;
        elements[2] = shearX;
        elements[3] = scaleY;
        elements[4] = translateX;
        elements[5] = translateY;
    }

    /**
     * Fills the 2x3 rows {scaleX, shearX, translateX} and {shearY, scaleY, translateY}.
     */
    public final void getElements(double[][] elements) {
        elements[0][0] = scaleX;
        elements[0][1] = shearX;
        elements[0][2] = translateX;
        elements[1][0] = shearY;
        elements[1][1] = scaleY;
        elements[1][2] = translateY;
    }

    /**
     * The transform that applies second, then first.
     */
    private static Matrix multiply(Matrix first, Matrix second) {
        return new Matrix(first.scaleX * second.scaleX + first.shearX * second.shearY,
            first.shearY * second.scaleX + first.scaleY * second.shearY,
            first.scaleX * second.shearX + first.shearX * second.scaleY,
            first.shearY * second.shearX + first.scaleY * second.scaleY,
            first.scaleX * second.translateX + first.shearX * second.translateY + first.translateX,
            first.shearY * second.translateX + first.scaleY * second.translateY + first.translateY);
    }
}
