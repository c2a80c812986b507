package esign;

/**
 * Provides a transformation matrix with row-major storage of values.
 */
final public class Matrix4x4 {
  /**
   * The matrix data
   */
  private float[][] matrix;

  /**
   * Instance initialization block.
   */
  {
    // Every entry starts at zero; constructors and factories set only the entries that differ.
    matrix=new float[4][4];
  }

  /**
   * Default constructor.
   */
  public Matrix4x4() {
    // Only the bottom-right entry is set, so a default instance has a zero upper 3x3 and is not
    // the identity. Use identity() for that.
    matrix[3][3]=1;
  }

  /**
   * Copy constructor.
   * @param source A Matrix4x4 that is to be copied.
   */
  public Matrix4x4(Matrix4x4 source) {
    // This bypasses the default constructor, so with a null source every entry stays zero,
    // including the bottom-right one.
    copyFrom(source);
  }

  /**
   * Copies data from a source into this instance.
   * @param source The Matrix4x4 to copy to this instance's matrix.
   */
  final public void copyFrom(Matrix4x4 source) {
    if (source!=null) {
      for (int ii=0; ii<4; ii++) {
        for (int jj=0; jj<4; jj++) {
          matrix[ii][jj]=source.matrix[ii][jj];
        }
      }
    }
  }

  /**
   * Creates an Identity Matrix that won't transform vectors multiplied by it.
   * @return An identity Matrix4x4.
   */
  final public static Matrix4x4 identity() {
    Matrix4x4 retval=new Matrix4x4();
    // The bottom-right 1 already comes from the constructor, so only the three upper diagonal
    // entries are set here.
    for (int ii=0; ii<3; ii++) {
      retval.matrix[ii][ii]=1;
    }
    return retval;
  }

  /**
   * Creates a translation matrix based on transitionAmounts.
   * @param transitionAmounts x, y, and z components of translation.
   */
  final public static Matrix4x4 fromTranslation(float[] transitionAmounts) {
    if (transitionAmounts==null) return identity();
    Matrix4x4 retval=new Matrix4x4();
    for (int ii=0; ii<3; ii++) {
      retval.matrix[ii][ii]=1;
    }

    if (transitionAmounts!=null) {
      for (int ii=0; ii<3; ii++) {
        // The translation goes in the fourth column, so (x,y,z) maps to (x+t0, y+t1, z+t2). The
        // array needs at least three elements.
        retval.matrix[ii][3]=transitionAmounts[ii];
      }
    }
    return retval;
  }

  /**
   * Creates a scaling matrix based on scaleAmounts.
   * @param scaleAmounts x,y, and z scale components.
   */
  final public static Matrix4x4 fromScale(float[] scaleAmounts) {
    if (scaleAmounts==null) return identity();
    Matrix4x4 retval=new Matrix4x4();
    for (int ii=0; ii<3; ii++) {
      // Only the diagonal is set, so a zero on any axis gives a determinant of zero. The array
      // needs at least three elements.
      retval.matrix[ii][ii]=scaleAmounts[ii];
    }
    return retval;
  }

  /**
   * Creates a rotation matrix based on axisAngle.
   * @param axisAngle x, y, and z axis amounds and amount of rotation on that axis in
   *  radians.
   */
  final public static Matrix4x4 fromAxisAngle(float[] axisAngle) {
    if (axisAngle==null) return identity();
    Matrix4x4 retval=new Matrix4x4();

    // This is the squared axis length; 0.000001 corresponds to an axis shorter than 0.001.
    double length=axisAngle[0] * axisAngle[0] + axisAngle[1] * axisAngle[1] +
                  axisAngle[2]*axisAngle[2];
    if (length < 0.000001) {
      //too close to zero or negative.
      return identity();
    }

    length=Math.sqrt(length);
    // The axis is normalised, so (0,0,2,a) gives the same rotation as (0,0,1,a).
    double unitX=axisAngle[0] / length;
    double unitY=axisAngle[1] / length;
    double unitZ=axisAngle[2] / length;

    double cosA=Math.cos(axisAngle[3]);
    double sinA=Math.sin(axisAngle[3]);
    // These terms build R = cos·I + sin·[u]x + (1−cos)·u·uT. For example, axis (0,0,1) with angle
    // π/2 gives [0][1]=−1 and [1][0]=1, which maps the x axis onto the y axis.
    double vers=1.0 - cosA;

    double xxPartial=unitX * unitX * vers;
    double xyPartial=unitX * unitY * vers;
    double xzPartial=unitX * unitZ * vers;
    double yyPartial=unitY * unitY * vers;
    double yzPartial=unitY * unitZ * vers;
    double zzPartial=unitZ * unitZ * vers;

    double xSin=unitX * sinA;
    double ySin=unitY * sinA;
    double zSin=unitZ * sinA;

    retval.matrix[0][0]=(float)(xxPartial + cosA);
    retval.matrix[0][1]=(float)(xyPartial - zSin);
    retval.matrix[0][2]=(float)(xzPartial + ySin);

    retval.matrix[1][0]=(float)(xyPartial + zSin);
    retval.matrix[1][1]=(float)(yyPartial + cosA);
    retval.matrix[1][2]=(float)(yzPartial - xSin);

    retval.matrix[2][0]=(float)(xzPartial - ySin);
    retval.matrix[2][1]=(float)(yzPartial + xSin);
    retval.matrix[2][2]=(float)(zzPartial + cosA);

    return retval;
  }

  /**
   * Creates a matrix from the first three rows and columns of a matrix with four rows
   * and columns.
   * @param rotationData first three rows and colums of a matrix with four rows and colums.
   * Extracting the first three will set a rotation matrix in the result.
   */
  final public static Matrix4x4 fromRows(float[][] rotationData) {
    if (rotationData==null) return identity();
    Matrix4x4 retval=new Matrix4x4();
    // Only three values of each of the first three rows are copied, so the fourth column stays
    // zero and there is no translation.
    System.arraycopy(rotationData[0], 0, retval.matrix[0], 0, 3);
    System.arraycopy(rotationData[1], 0, retval.matrix[1], 0, 3);
    System.arraycopy(rotationData[2], 0, retval.matrix[2], 0, 3);
    return retval;
  }

  /**
   * Creates a matrix composed of a translation, a center offset, a rotation, a scale
   * orientation and a scale, followed by the inverse scale orientation and the inverse
   * translation.
   * @param translation The translation the composite starts with and is undone at the end.
   * @param scale The scaling to apply.
   * @param scaleOrientation The orientation applied around the scaling.
   * @param rotation The rotation to apply.
   * @param center The offset applied after the translation.
   */
  final public static Matrix4x4 compose(Vector3 translation, Vector3 scale,
      Vector4f scaleOrientation, Vector4f rotation, Vector3 center) {
    // Each step right-multiplies, so the result is T·C·R·SR·S·SR⁻¹·T⁻¹ and points meet T⁻¹ first.
    // Steps whose argument is null or has no effect are skipped.
    Matrix4x4 retval=fromVector(translation);
    if (center!=null && (center.xValue!=0 || center.yValue!=0 ||
        center.zValue!=0)) {
      retval.translateBy(center);
    }
    if (rotation!=null && rotation.alpha!=0) {
      retval.rotateBy(rotation);
    }
    if (scaleOrientation!=null && scaleOrientation.alpha!=0) {
      retval.rotateBy(scaleOrientation);
    }
    if (scale!=null && (scale.xValue!=1 || scale.yValue!=1 ||
        scale.zValue!=1)) {
      retval.scaleBy(scale);
    }
    if (scaleOrientation!=null && scaleOrientation.alpha!=0) {
      retval.rotateByInverse(scaleOrientation);
    }
    if (translation!=null && (translation.xValue!=0 || translation.yValue!=0 ||
        translation.zValue!=0)) {
      retval.translateByInverse(translation);
    }
    return retval;
  }

  /**
   * Translates this transformation matrix by translation.
   * @param translation Amount to translate in x,y, and z axis.
   */
  final public void postTranslate(float[] translation) {
    if (translation!=null) {
      // multiply right-multiplies, so the new transform acts on points before the existing one.
      multiply(Matrix4x4.fromTranslation(translation));
    }
  }

  /**
   * Scales this transformation matrix by scaleAmounts.
   * @param scaleAmounts x,y, and z scale components.
   */
  final public void postScale(float[] scaleAmounts) {
    if (scaleAmounts!=null) {
      multiply(Matrix4x4.fromScale(scaleAmounts));
    }
  }

  /**
   * Rotates this transformation matrix by axisAngle.
   * @param axisAngle x, y, and z axis amounds and amount of rotation on that axis in
   *  radians.
   */
  final public void postRotate(float[] axisAngle) {
    if (axisAngle!=null) {
      multiply(Matrix4x4.fromAxisAngle(axisAngle));
    }
  }

  /**
   * Creates a matrix that will translate by a vector.
   * @param translationVector The translation vector to convert to a Matrix4x4.
   * @return The created translation matrix.
   */
  final public static Matrix4x4 fromVector(Vector3 translationVector) {
    if (translationVector==null) return identity();
    return fromTranslation(translationVector.toArray());
  }

  /**
   * Creates a matrix that will translate by the inverse of a vector.
   * @param translationVector The translation vector to convert to a Matrix4x4.
   * @return The created translation matrix.
   */
  final public static Matrix4x4 fromInverseVector(Vector3 translationVector) {
    if (translationVector==null) return identity();
    return fromTranslation(translationVector.negate().toArray());
  }

  /**
   * Creates a matrix that will rotate by a vector.
   * @param rotationVector The rotation vector to convert to a Matrix4x4.
   * @return The created rotation matrix.
   */
  final public static Matrix4x4 fromRotation(Vector4f rotationVector) {
    if (rotationVector==null) return identity();
    return fromAxisAngle(rotationVector.toArray());
  }

  /**
   * Creates a matrix that will rotate by the inverse of a vector.
   * @param rotationVector The rotation vector to convert to a Matrix4x4.
   * @return The created rotation matrix.
   */
  final public static Matrix4x4 fromInverseRotation(Vector4f rotationVector) {
    if (rotationVector==null) return identity();
    return fromAxisAngle(rotationVector.negated().toArray());
  }

  /**
   * Translates the transformation matrix by a vector.
   * @param translationVector The translation vector to multiply by the
   *  transformation matrix.
   */
  final public void translateBy(Vector3 translationVector) {
    if (translationVector!=null) {
      postTranslate(translationVector.toArray());
    }
  }

  /**
   * Translates the transformation matrix by the inverse of a vector.
   * @param translationVector The translation vector to multiply by the
   *  transformation matrix.
   */
  final public void translateByInverse(Vector3 translationVector) {
    if (translationVector!=null) {
      postTranslate(translationVector.negate().toArray());
    }
  }

  /**
   * Scales the transformation matrix by a vector.
   * @param scaleFactorVector The scaling vector to multiply by the
   *  transformation matrix.
   */
  final public void scaleBy(Vector3 scaleFactorVector) {
    if (scaleFactorVector!=null) {
      postScale(scaleFactorVector.toArray());
    }
  }

  /**
   * Rotates the transformation matrix by a vector.
   * @param rotationVector The rotation vector to multiply by the
   *  transformation matrix.
   */
  final public void rotateBy(Vector4f rotationVector) {
    if (rotationVector!=null) {
      postRotate(rotationVector.toArray());
    }
  }

  /**
   * Rotates the transformation matrix by the inverse of a vector.
   * @param rotationVector The rotation vector to multiply by the
   *  transformation matrix.
   */
  final public void rotateByInverse(Vector4f rotationVector) {
    if (rotationVector!=null) {
      postRotate(rotationVector.negated().toArray());
    }
  }

  /**
   * This matrix will be the result of multiplying it by the argument. This can be thought
   * of as rotating or scaling this matrix by the argument (remember that matrix
   * multiplication is not commmutative, and the order of multiplication is important.
   * @param argument The right-hand side matrix to multiply.
   */
  final public void multiply(Matrix4x4 argument) {
    float[][] retval;

    if (argument==null) return;

    // The product goes into a fresh array, so terms that are still needed are not overwritten
    // during the sum, even when argument is this matrix.
    retval=new float[4][4];
    retval[3][3]=1;

    // Only the first three rows are computed; the bottom row is always (0,0,0,1), whatever either
    // input holds there.
    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<4; jj++) {
        for (int kk=0; kk<4; kk++) {
          retval[ii][jj]+=matrix[ii][kk] * argument.matrix[kk][jj];
        }
      }
    }
    matrix=retval;
  }

  /**
   * This matrix will be the result of premultiplying it by the argument. This can be
   * thought of as rotating or scaling the argument by this matrix (remember that matrix
   * multiplication is not commmutative, and the order of multiplication is important.
   * @param argument The left-hand side matrix to multiply.
   */
  final public void premultiply(Matrix4x4 argument) {
    float[][] retval;

    if (argument==null) return;

    retval=new float[4][4];
    retval[3][3]=1;

    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<4; jj++) {
        for (int kk=0; kk<4; kk++) {
          // The order is argument × this, which is the reverse of multiply.
          retval[ii][jj]+=argument.matrix[ii][kk] * matrix[kk][jj];
        }
      }
    }
    matrix=retval;
  }

  private boolean differsFrom(float value, float compareToValue, float margin) {
    // A value lying exactly on compareToValue ± margin counts as equal.
    if (value > compareToValue+margin || value < compareToValue-margin) return true;
    return false;
  }

  /**
   * In float arithmetic 1.0f ± 5e-9f rounds back to 1.0f, so diagonal entries must equal 1
   * exactly. Only the off-diagonal entries get a real tolerance.
   */
  final private static float IDENTITY_TOLERANCE=5.0e-9f;

  /**
   * Queries if this matrix is identity.
   * @returns true if the matrix is the identity matrix
   */
  final public boolean isIdentity() {
    // The bottom row is not checked.
    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<4; jj++) {
        if (ii==jj && differsFrom(matrix[ii][jj], 1.0f, IDENTITY_TOLERANCE))
          return false;
        if (ii!=jj && differsFrom(matrix[ii][jj], 0.0f, IDENTITY_TOLERANCE))
          return false;
      }
    }

    return true;
  }

  /**
   * Transforms each set of three points in v by this matrix and returns the result in a
   * new array.
   * @param v The points to transform.
   * @return The transformed points.
   */
  final public float[] transformPoints(float[] v) {
    if (v==null) return null;

    float[] retval=new float[v.length];

    // v.length must be a multiple of three; a trailing partial triple reads past the end of the
    // array.
    for (int ii=0; ii<v.length; ii+=3) {
      for (int jj=0; jj<3; jj++) {
        for (int kk=0; kk<3; kk++) {
          retval[ii + jj]+=matrix[jj][kk] * v[ii + kk];
        }
        //translation
        retval[ii + jj]+=matrix[jj][3];
      }
    }
    return retval;
  }

  /**
   * Transforms vertexCount set of three points in v by this matrix and returns the
   * result in a new array.
   * @param v The points to transform.
   * @param vertexCount The number of vertices to transform
   * @return The transformed points.
   */
  final public float[] transformPointCount(float[] v, int vertexCount) {
    if (v==null) return null;

    // This reads the first vertexCount*3 values of v, so v must hold at least that many. Any extra
    // values are not copied.
    float[] retval=new float[vertexCount*3];

    int arrayCount=vertexCount*3;

    for (int ii=0; ii<arrayCount; ii+=3) {
      for (int jj=0; jj<3; jj++) {
        for (int kk=0; kk<3; kk++) {
          retval[ii + jj]+=matrix[jj][kk] * v[ii + kk];
        }
        //translation
        retval[ii + jj]+=matrix[jj][3];
      }
    }
    return retval;
  }

  /**
   * Transforms a vector by this matrix and returns the result.
   * @param v The vector to transform.
   * @return The transformed vector.
   */
  final public Vector3 transformVector(Vector3 v) {
    if (v==null) return null;
    float[] tempV=v.toArray();
    float[] retval=new float[3];
    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<3; jj++) {
        retval[ii]+=matrix[ii][jj]*tempV[jj];
      }
      // This adds the translation column, unlike rotateVector.
      retval[ii]+=matrix[ii][3];
    }

    return new Vector3(retval);
  }

  /**
   * Returns the matrix element row, col.
   * @param row The row in the matrix to fetch.
   * @param col The column in the matrix to fetch.
   * @return The matrix data at row, col.
   */
  final public float getElement(int row, int col) {
    return matrix[row][col];
  }

  /**
   * Converts this transformation matrix to an axis-angle representation.  The transform
   * must be a rotation (no scale or translate).
   * @return An axis-angle vector representing the rotation represented by this matrix.
   */
  final public float[] toAxisAngle() {
    double[][] rMat=new double[3][3];

    // Only the upper 3x3 is used. Translation is ignored, and any scale skews the result.
    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<3; jj++) {
        rMat[ii][jj]=matrix[ii][jj];
      }
    }

    double[] rotArray=rotationToAxisAngle(rMat);

    float[] retval=new float[4];
    retval[0]=(float)rotArray[0];
    retval[1]=(float)rotArray[1];
    retval[2]=(float)rotArray[2];
    retval[3]=(float)rotArray[3];

    return retval;
  }

  /**
   * Converts a rotation matrix to an axis-angle representation.
   * @param rotationMatrix The rotation matrix to convert to axis-angle form.
   * @return An array of four doubles representing the three axes plus the rotation angle
   * around that axis (measured in radians).
   */
  private static double[] rotationToAxisAngle(double[][] rotationMatrix) {
    if (rotationMatrix==null) return null;

    //trace is the sum of the elements of the major diagonal
    double trace=rotationMatrix[0][0] + rotationMatrix[1][1] + rotationMatrix[2][2];

    //test for zero rotation
    double c=3;
    // c holds the value 3 here and is reused later as the sign of the z component.
    if (c-trace < 0.00001) {
      double[] retval=new double[4];
      retval[0]=0;
      retval[1]=0;
      retval[2]=1;
      retval[3]=0;

      return retval;
    }

    double[] axisMagSqrd=new double[3];
    double kc;
    // squared axis components; remember the last one above 0.3
    int k=0;
    double j;
    for (int i=0; i<3; i++) {
      // Since R_ii − 1 = (1−cosθ)(u_i²−1) and c−trace = 2(1−cosθ), this yields u_i². For example,
      // a 90° turn about z gives 0 for x and 1 for z. Negative values from rounding are clamped to
      // 0.
      kc=2 * (rotationMatrix[i][i]-1) / (c-trace) + 1;
      axisMagSqrd[i]=kc > 0 ? kc : 0.0;
      // The three squares sum to 1, so at least one exceeds 1/3. k picks a well-conditioned
      // component for the angle-sign test.
      if (axisMagSqrd[i] > .3) {
        k=i;
      }
    }

    // if the x component is not zero, take the y and z signs relative to x
    if (axisMagSqrd[0] > .00000001 || axisMagSqrd[0] < -.00000001) {
      // R01+R10 = 2·ux·uy·(1−cosθ), so its sign gives the sign of y relative to x.
      j=rotationMatrix[0][1] + rotationMatrix[1][0]; // sign of the y component
      j=j >= 0 ? 1 : -1;
      c=rotationMatrix[0][2] + rotationMatrix[2][0]; // sign of the z component
      c=c >= 0 ? 1 : -1;
    }
    else {
      // x is zero: y is positive, z takes its sign relative to y
      j=1;
      c=rotationMatrix[1][2] + rotationMatrix[2][1];
      c=c > 0 ? 1 : -1;
    }

    // store the axis
    double[] retval=new double[4];
    // The x component is never negative; the angle sign below keeps the rotation matching.
    retval[0]=Math.sqrt(axisMagSqrd[0]);
    retval[1]=j * Math.sqrt(axisMagSqrd[1]);
    retval[2]=c * Math.sqrt(axisMagSqrd[2]);

    // Double.equals treats NaN as equal to NaN, which the primitive == comparison does not.
    if(new Double(retval[2]).equals(new Double(Double.NaN))) {
      System.out.println("NaN, rotMat: "+formatMatrix(rotationMatrix));
    }

    // store rotation angle
    double tr=0.5 * (trace -  1);
    int nextAxis=(k + 1) % 3;
    int nextAxis2=(k + 2) % 3; //get next two axies
    // At θ=π, sinθ is zero and the sign test below has nothing to go on.
    if (tr <= -0.999995) { //check if tr=-1
      retval[3]=Math.PI; // pi
    }
    else {
      double theta=Math.acos(tr);
      // R[k+2][k+1] − R[k+1][k+2] = 2·u_k·sinθ. If its sign matches the stored u_k, sinθ > 0;
      // otherwise the angle is negated.
      theta=((rotationMatrix[nextAxis2][nextAxis] -
          rotationMatrix[nextAxis][nextAxis2] > 0) ==
          (retval[k] > 0)) ? theta : -theta;
      retval[3]=theta;
    }

    return retval;
  }

  /**
   * Finds the euler angles (x, y and z rotations) that will produce a rotation
   * identical to the current one.
   */
  final public float[] toEulerAngles() {
    float thetaX, thetaY, thetaZ;
    float[] retval=new float[3];

    // The identity yields all zeros, and the asin is skipped.
    if (isIdentity()) return retval;

    // asin limits θy to [−π/2, π/2]. An entry pushed outside [−1, 1] by rounding gives NaN.
    thetaY=(float)(-Math.asin(matrix[2][0]));
    double cosThetaY=Math.cos(thetaY);

    if (Math.abs(cosThetaY) > 0.00001) {
      thetaX=(float)Math.atan2(-matrix[2][1]/cosThetaY, matrix[2][2]/cosThetaY);
      thetaZ=(float)Math.atan2(-matrix[1][0]/cosThetaY, matrix[0][0]/cosThetaY);
    }
    else {
      //when theta y is near ninety degrees, x is set to zero and z is solved alone
      thetaX=0;
      thetaZ=(float)Math.atan2(matrix[0][1], matrix[1][1]);
    }

    //flip and treat 0 to 2pi as have a range of 2pi instead of -pi to pi
    thetaX=-thetaX;
    thetaZ=-thetaZ;
    // Negative angles are moved into [0, 2π).
    if (thetaX < 0) thetaX+=2*Math.PI;
    if (thetaY < 0) thetaY+=2*Math.PI;
    if (thetaZ < 0) thetaZ+=2*Math.PI;

    //for z between 135 degrees and 2pi - 1 radians, turn z and x back by 180 degrees
    //and compensate on y
    if (thetaZ > 3 * Math.PI / 4 && thetaZ < 2 * Math.PI - 1) {
      thetaZ-=Math.PI;
      thetaX-=Math.PI;
      thetaY=(float)-(thetaY+Math.PI);
    }

    retval[0]=thetaX;
    retval[1]=thetaY;
    retval[2]=thetaZ;

    return retval;
  }

  /**
   * Returns a string containing this matrix.
   */
  @Override
  final public String toString() {
    String retval=new String("\n");
    for (int ii=0; ii<4; ii++) {
      for (int jj=0; jj<4; jj++) {
        retval=retval + matrix[ii][jj] + " ";
      }
      retval=retval + '\n';
    }
    return retval;
  }

  /**
   * Converts a matrix to a formatted string for a matrix.
   * @param matrix The matrix to convert to a string.
   * @return A string representation of matrix.
   */
  final public static String formatMatrix(double[][] matrix) {
    String retval=new String("\n");
    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<3; jj++) {
        retval=retval + matrix[ii][jj]+" ";
      }
      retval=retval + '\n';
    }
    return retval;
  }

  /**
   * Gets the translation vector of this matrix.
   * @return The vector representing this instance's translation transformation.
   */
  final public Vector3 getTranslation() {
    return new Vector3(matrix[0][3], matrix[1][3], matrix[2][3]);
  }

  /**
   * Calculates the determinant of this matrix.
   * @return The calculated determinant.
   */
  final public float determinant() {
    float retval=0;

    for (int ii=0; ii<3; ii++) {
      // These are the Sarrus terms of the upper 3x3. This equals the full determinant only when
      // the bottom row is (0,0,0,1).
      retval+=matrix[0][ii] * matrix[1][(ii + 1) % 3] * matrix[2][(ii + 2) % 3];
    }
    for (int ii=0; ii<3; ii++) {
      retval-=matrix[2][ii] * matrix[1][(ii + 1) % 3] * matrix[0][(ii + 2) % 3];
    }

    return retval;
  }

  /**
   * Calculates the requested cofactor of this transformation matrix.
   * @param row The row to exclude when calculating the minor.
   * @param column The column to exclude when calculating the minor.
   * @return The requested cofactor.
   */
  private float cofactor(int row, int column) {
    float retval=0;

    int[] rows=new int[3];
    int[] cols=new int[3];

    //get the rows and columns to use for this minor
    for (int ii=0; ii<4; ii++) {
      // rows and cols list the three indices that remain after removing row and column, in order.
      // Both arguments must be 0 to 3.
      if (ii < row) rows[ii]=ii; //same number before row
      else if (ii > row) rows[ii-1]=ii; //exclude row but use everything else
      if (ii < column) cols[ii]=ii; //same number before column
      else if (ii > column) cols[ii-1]=ii; //exclude column but use everything else
    }

    for (int ii=0; ii<3; ii++) {
      retval+=matrix[rows[0]][cols[ii]] * matrix[rows[1]][cols[(ii + 1) % 3]] *
          matrix[rows[2]][cols[(ii + 2) % 3]];
    }

    for (int ii=0; ii<3; ii++) {
      retval-=matrix[rows[2]][cols[ii]] * matrix[rows[1]][cols[(ii + 1) % 3]] *
          matrix[rows[0]][cols[(ii + 2) % 3]];
    }

    // Sign (−1)^(row+column).
    if ((row + column) % 2 == 1) retval=-retval;

    return retval;
  }

  final private static double INVERSE_TOLERANCE=1.0e-5;

  /**
   * Creates a matrix that is the inverse of this matrix. The created matrix is different
   * instance.
   * @return The inverse of this matrix.
   */
  final public Matrix4x4 inverse() {
    Matrix4x4 retval=new Matrix4x4();

    float determinant=determinant();

    // Written as a negation so that a NaN determinant also returns the default matrix, with only
    // the bottom-right entry set.
    if (!(Math.abs(determinant) > INVERSE_TOLERANCE)) return retval;

    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<4; jj++) {
        // The arguments are swapped (jj, ii), which transposes the cofactors into the adjugate.
        // The bottom row keeps (0,0,0,1) from the constructor.
        retval.matrix[ii][jj]=cofactor(jj, ii) / determinant;
      }
    }
    return retval;
  }

  /**
   * Returns a transformation matrix that will mirror coordinates about the mirrorAxis.
   * @param mirrorAxis The index (0, 1 or 2) of the coordinate that is negated.
   * @return The transformation matrix describing the mirror.
   */
  final public static Matrix4x4 mirror(int mirrorAxis) {
    Matrix4x4 retval=new Matrix4x4();
    for (int ii=0; ii<3; ii++) retval.matrix[ii][ii]=1;
    // mirrorAxis must be 0, 1 or 2; 3 would negate the bottom-right entry instead.
    retval.matrix[mirrorAxis][mirrorAxis]=-1;
    return retval;
  }

  /**
   * Rotates a vector by this transformation matrix and returns the result.
   * @param origVector The vector to rotate.
   * @return The rotated vector.
   */
  final public Vector3 rotateVector(Vector3 origVector) {
    if (origVector==null) return null;
    float[] tempV=origVector.toArray();
    float[] retval=new float[3];
    for (int ii=0; ii<3; ii++) {
      for (int jj=0; jj<3; jj++) {
        // No translation is added, unlike transformVector.
        retval[ii]+=matrix[ii][jj]*tempV[jj];
      }
    }

    return new Vector3(retval);
  }

  /**
   * Rotates a vector by this transformation matrix and returns the result scaled to
   * unit length, or a new default vector if the result has no length.
   * @param origVector The vector to rotate.
   * @return The rotated direction.
   */
  final public Vector3 rotateDirection(Vector3 origVector) {
    Vector3 temp;

    // origVector must not be null, since rotateVector returns null for it and length() is called
    // next.
    temp=rotateVector(origVector);
    float length=temp.length();
    if (length > 0) {
      temp.xValue/=length;
      temp.yValue/=length;
      temp.zValue/=length;
    }
    else {
      // A zero-length result gives a fresh vector instead of dividing by zero.
      temp=new Vector3();
    }

    return temp;
  }

  final public void setTranslation(Vector3 trans) {
    // Only the fourth column changes; rotation and scale stay. trans must not be null.
    matrix[0][3]=trans.xValue;
    matrix[1][3]=trans.yValue;
    matrix[2][3]=trans.zValue;
  }

  final public float[] toColumnMajor(float[] retval) {
    if (retval==null)retval=new float[16];

    // Element [r][c] goes to index c*4 + r. A supplied array is filled in place and needs at least
    // 16 elements.
    retval[0]=matrix[0][0];
    retval[1]=matrix[1][0];
    retval[2]=matrix[2][0];
    retval[3]=matrix[3][0];
    retval[4]=matrix[0][1];
    retval[5]=matrix[1][1];
    retval[6]=matrix[2][1];
    retval[7]=matrix[3][1];
    retval[8]=matrix[0][2];
    retval[9]=matrix[1][2];
    retval[10]=matrix[2][2];
    retval[11]=matrix[3][2];
    retval[12]=matrix[0][3];
    retval[13]=matrix[1][3];
    retval[14]=matrix[2][3];
    retval[15]=matrix[3][3];

    return retval;
  }

  final public void rotateInPlace(Vector3 vector) {
    // x and y are held in locals so that z is still computed from the original x and y.
    float first=matrix[0][0]*vector.xValue + matrix[0][1]*vector.yValue +
                matrix[0][2]*vector.zValue;
    float second=matrix[1][0]*vector.xValue + matrix[1][1]*vector.yValue +
                 matrix[1][2]*vector.zValue;
    vector.zValue=matrix[2][0]*vector.xValue +
                          matrix[2][1]*vector.yValue + matrix[2][2]*vector.zValue;
    vector.xValue=first;
    vector.yValue=second;
  }

  final public void transformInPlace(Vector3 vector) {
    // Like rotateInPlace, x and y are written last so all three rows use the original components.
    float first=matrix[0][0]*vector.xValue + matrix[0][1]*vector.yValue +
                matrix[0][2]*vector.zValue + matrix[0][3];
    float second=matrix[1][0]*vector.xValue + matrix[1][1]*vector.yValue +
                 matrix[1][2]*vector.zValue + matrix[1][3];
    vector.zValue=matrix[2][0]*vector.xValue + matrix[2][1]*vector.yValue +
                  matrix[2][2]*vector.zValue + matrix[2][3];
    vector.xValue=first;
    vector.yValue=second;
  }

}
