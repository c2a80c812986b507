package esign;

/**
 * Vector4f represents a float value of a Vector4f which is an extension of a Vector.
 * An Vector4f vector consists of following values Vector[x,y,z,alpha] and is used to 
 * define rotation vectors for example
 */
public final class Vector4f extends Vector3
{
	/**
	 * The alpha value of the Vector.
	 */
	public float alpha;

	/**
	 * Defaultconstructor for Vector4f
	 */
	public Vector4f()
	{
		// A default vector points along Z with alpha 0. It is not the zero vector.
		super(0,0,1);
		this.alpha = 0;
	}
	
	/**
	 * Creates a new Vector4f with the components of given parameter.
	 * Throws an IllegalArgumentException when array size is wrong.
	 * @params v a float array of at least size 4
	 */
	public Vector4f(float[] v) throws IllegalArgumentException
	{
		// Elements after the fourth are ignored. A null or shorter array throws.
		if (v != null && v.length >= 4) 
			set(v[0],v[1],v[2],v[3]);
		else throw new IllegalArgumentException("Wrong array length of argument");
	}
	
	/**
	 * Creates a new Vector with the given components.
	 * @params x component of the new Vector4f
	 * @params y component of the new Vector4f
	 * @params z component of the new Vector4f
	 * @params alpha Component of the new Vector4f
	 */
	public Vector4f(float x, float y, float z, float alpha)
	{
		set(x,y,z,alpha);
	}
	
	/**
	 * Creates an Array of floats with the components of the vector.
	 * The order is x,y,z,alpha.
	 */
	@Override
	public final float[] toArray()
	{
		float[] res = new float[4];
		res[0] = this.xValue;
		res[1] = this.yValue;
		res[2] = this.zValue;
		res[3] = this.alpha;

		return res;
	}
	
	
	/**
	 * Sets all four components of this vector.
	 */
	private void set(float x, float y, float z, float alpha)
	{
		super.set(x,y,z);
		this.alpha = alpha;
	}
	
	/**
	 * Returns an String class instance of this Vector in the following form:
	 * Vector4f: x=xValue y=yValue z=zValue alpha=alphaValue
	 */
	@Override
	public final String toString()
	{
		return new String("Vector4f: x="+this.xValue+" y="+this.yValue+" z="+this.zValue+" alpha="+this.alpha);
	}
	
	/**
	 * @return the vector turned by alpha about this axis (which must be of length 1)
	 */
	public final Vector3 apply(Vector3 v)
	{
		double cos = Math.cos(alpha), sin = Math.sin(alpha);
		Vector3 cross = Vector3.cross(this, v);
		double dot = Vector3.dot(this, v) * (1 - cos);
		return new Vector3((float) (v.xValue * cos + cross.xValue * sin + xValue * dot),
			(float) (v.yValue * cos + cross.yValue * sin + yValue * dot),
			(float) (v.zValue * cos + cross.zValue * sin + zValue * dot));
	}

	/**
	 * Returns a new Vector4f with the same x, y and z and the negated alpha.
	 */
	public final Vector4f negated()
	{
		// x, y and z of the default vector are overwritten, so its (0,0,1) does not leak into the
		// result. Only alpha changes sign.
		Vector4f res = new Vector4f();
		res.xValue = this.xValue;
		res.yValue = this.yValue;
		res.zValue = this.zValue;
		res.alpha = -this.alpha;
		
		return res;
	}

    /**
     * Returns True if the Vector is along the X-axis.
     * Within the tolerance x has to be 1 or -1 while y and z have to be 0.
     * @params tolerance e.g. 0.1
     * @return boolean true if Vector is along X-axis
     */
    public final boolean isAlongX(float tolerance)
    {
        // Either sign counts and alpha is not considered. For example, (-0.95, 0.05, 0) with
        // tolerance 0.1 is along X.
        if (((isNear(this.xValue, 1, tolerance)) || (isNear(this.xValue, -1, tolerance))) && 
                (isNear(this.yValue, 0, tolerance)) && 
                (isNear(this.zValue, 0, tolerance))) 
            return true;
        else
            return false;
    }    

	/**
	 * Returns True if the Vector is along the Y-axis.
	 * Within the tolerance y has to be 1 or -1 while x and z have to be 0.
	 * @params tolerance e.g. 0.1
	 * @return boolean true if Vector is along Y-axis
	 */
	public final boolean isAlongY(float tolerance)
	{
		// Same rule as isAlongX, with y as the unit component.
		if ((isNear(this.xValue, 0, tolerance)) && 
			((isNear(this.yValue, 1, tolerance))  || (isNear(this.yValue, -1, tolerance))) && 
			(isNear(this.zValue, 0, tolerance))) 
			return true;
		else
			return false;
	}
	
	/**
	 * Returns True if the Vector is along the Z-axis.
	 * Within the tolerance z has to be 1 or -1 while x and y have to be 0.
	 * @params tolerance e.g. 0.1
	 * @return boolean true if Vector is along Z-axis
	 */
	public final boolean isAlongZ(float tolerance)
	{
		// Same rule as isAlongX, with z as the unit component.
		if ((isNear(this.xValue, 0, tolerance)) && 
			(isNear(this.yValue, 0, tolerance)) && 
			((isNear(this.zValue, 1, tolerance)) || (isNear(this.zValue, -1, tolerance))))
			return true;
		else
			return false;
	}
	/**
	 * Returns true if the given float value is near to b based on the given tolerance value.
	 * e.g a=1 b=1 tolerance=0.1 -> returns true
	 * e.g a=1 b=0 tolerance=0.1 -> returns false
	 * @params float a
	 * @params float b to check agains
	 * @params float tolerance e.g. 0.1
	 * @return boolean true if value is near to b, else false 
	 */
	private boolean isNear(float a, float b, float tolerance)
	{
		// Both bounds are inclusive. A negative tolerance leaves no value between them, so every
		// test returns false.
		if (( a <= (b+tolerance) ) && ( a >= (b-tolerance) ))
			return true;
		else 
			return false;
	}
	
	
		
}
