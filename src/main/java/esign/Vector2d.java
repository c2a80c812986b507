/*
 * Mutable two-component double vector. Methods with one or two vector arguments write their result
 * into this. invert and normalizeVector return new vectors and leave this unchanged.
 */
package esign;

import java.io.Serializable;

/**
 * A 2-element vector represented by double precision floating point x,y values.
 *
 */
public class Vector2d implements Serializable, Cloneable {
    
	/** The x and y coordinates of the Vector2d */
    public double x, y ;

    public Vector2d() {
    }

    public Vector2d( double x, double y ) {
        this.x = x;
        this.y = y;
    }
    
    public Vector2d( Vector2d v1 ) {
        this.x = v1.x;
        this.y = v1.y;
    }

    public void set( double x1, double y1 ) {
        this.x = x1;
        this.y = y1;
    }
    
    public void set( Vector2d v1 ) {
        this.x = v1.x;
        this.y = v1.y;
    }

    public double[] getValueAsArray(){
        return new double[] { x,y };
    }
    
    @Override
    public String toString() {
        return "Vector2d " + super.toString() + ": x=" + x + " y=" + y;
    }

    /**
     * Exact == comparison: 0.0 equals -0.0, and a NaN component never equals anything.
     */
    public boolean equals( Vector2d p1 ) {
        if (p1 == null)
            return false;
        if ((x == p1.x) && (y == p1.y))
            return true;
        else
            return false;
    }
    
    @Override
    public boolean equals( Object p1 ) {
        if ((p1 == null) || !( p1 instanceof Vector2d))
            return false;
        
        Vector2d v = (Vector2d)p1;
        if ((x == v.x) && (y == v.y))
            return true;
        else
            return false;
    }
    
    public Vector2d invert() {
        return new Vector2d( -x, -y );
    }
    
    public double getEuklidNorm() {
        
        double q = x*x + y*y;

        if (q < 0.0){
            return 0.0;
        }
        
        return Math.sqrt( q );
    }
    
    /**
     * The zero vector comes back as an unchanged copy instead of being divided by zero.
     */
    public Vector2d normalizeVector() {
        Vector2d res = new Vector2d( x, y );
        
        if ((x != 0.0) || (y != 0.0)) {
            double len = res.getEuklidNorm();
            res.x /= len;
            res.y /= len;
        }
        
        return res;
    }

	public final double dot(Vector2d v1){
	    
	    return (this.x*v1.x + this.y*v1.y);
	}
	
	public final double length(){
	    
	    return Math.sqrt(this.x*this.x + this.y*this.y);
	}
	
	public final double lengthSquared(){
	    
	    return (this.x*this.x + this.y*this.y);
	}

	public final void normalize(Vector2d v1){
	    double norm;

	    // Nothing guards against zero length: a zero vector makes norm infinite and both
	    // components NaN.
	    norm = 1.0/Math.sqrt(v1.x*v1.x+v1.y*v1.y);
	    this.x = v1.x*norm;
	    this.y = v1.y*norm;
	}

	public final void normalize()
	{
	   double norm;

	   // Same as the one-argument form, so a zero vector also becomes NaN here.
	   norm = 1.0/Math.sqrt(this.x*this.x+this.y*this.y);
	   this.x *= norm;
	   this.y *= norm;
	}

	  public final double angle(Vector2d v1) {
	      // Rounding can push the cosine slightly past ±1, so it is clamped to keep acos defined.
	      // The result is in radians, from 0 to π; a zero-length vector gives NaN.
	      double vDot = this.dot(v1) / (this.length()*v1.length());
	      if( vDot < -1.0) vDot = -1.0;
	      if( vDot >  1.0) vDot =  1.0;
	      return(Math.acos(vDot));
	  }

	public final void get(double[] v)
	{
	   v[0] = this.x;
	   v[1] = this.y;
	}
	
	public final void add(Vector2d  v1, Vector2d v2){
	    
	    this.x = v1.x + v2.x;
	    this.y = v1.y + v2.y;
	}
	
	public final void add(Vector2d v1){
	    
	    this.x += v1.x;
	    this.y += v1.y;
	}

	public final void sub(Vector2d  v1, Vector2d v2){
	    
	    this.x = v1.x - v2.x;
	    this.y = v1.y - v2.y;
	}

	public final void sub(Vector2d v1){

	    this.x -= v1.x;
	    this.y -= v1.y;
	}

	public final void negate(Vector2d v1){

	    this.x = -(v1.x);
	    this.y = -(v1.y);
	}

	public final void negate(){

	    this.x = -(this.x);
	    this.y = -(this.y);
	}

	public final void scale( double s, Vector2d v1){
	    
	    this.x = s*v1.x;
	    this.y = s*v1.y;
	}

	public final void scale( double s){

	    this.x *= s;
	    this.y *= s;
	}
  public final void scaleAdd( double s, Vector2d  v1, Vector2d v2){
	    
	    // Sets this to s*v1 + v2; for example, s = 2, v1 = (1,3) and v2 = (4,0) gives (6,6).
	    this.x = s*v1.x + v2.x;
	    this.y = s*v1.y + v2.y;
	}

	public final void scaleAdd( double s, Vector2d  v1){
	    
	    // Sets this to s*this + v1, scaling the current value before adding.
	    this.x = s*this.x + v1.x;
	    this.y = s*this.y + v1.y;
	}


	/**
	 * Each component must differ by no more than epsilon, with the bound inclusive.
	 */
	public boolean epsilonEquals(Vector2d  v1, double epsilon){
		double diff;

		diff = this.x - v1.x;
		if(Math.abs(diff) > epsilon) {
			return false;
		}
		diff = this.y - v1.y;
		return (Math.abs(diff) <= epsilon);

	}

	/**
	 * Each component of v1 is limited to [min, max]. max is checked first, so if min > max, values
	 * above max become max.
	 */
	public final void clamp(double min, double max, Vector2d  v1){
	  if( v1.x > max ) {
		  this.x = max; 
	  } else if(v1.x < min) {
		  this.x = min;
	  }        
	  else
       this.x = v1.x;

	  if( v1.y > max ) {
		  this.y = max;
	  } else if(v1.y < min) {
		  this.y = min;
	  }
	  else
       this.y = v1.y;


	}

	public final void clampMin(double min, Vector2d v1){

		 if(v1.x < min) {
			  this.x = min;
		  }        
		  else
	       this.x = v1.x;

		 if(v1.y < min) {
			  this.y = min;
		  }        
		  else
	       this.y = v1.y;
	}

	public final void clampMax(double max, Vector2d v1){

		   
		  if( v1.x > max ) {
			  this.x = max; 
		  }
		  else{
			  this.x = v1.x;
		  }

		  if( v1.y > max ) {
			  this.y = max;
		  } else {
			  this.y = v1.y;
		  }
	}

	public final void absolute(Vector2d  v1){
	    this.x = Math.abs(v1.x);
	    this.y = Math.abs(v1.y);

	}

	public final void clamp(double min, double max){
	    
	  if( this.x > max ) {
		  this.x = max; 
	  }
	  else if(this.x < min) {
		  this.x = min;
	  }        

	  if( this.y > max ) {
		  this.y = max;
	  } else if(this.y < min) {
		  this.y = min;
	  }
	  
	}

	public final void clampMin(double min){

		 if(this.x < min) {
			 this.x = min;
		  }        

		 if(this.y < min) {
			 this.y = min;
		  }        

	}

	public final void clampMax(double max){

	  if( this.x > max ) {
		  this.x = max; 
	  }

	  if( this.y > max ) {
		  this.y = max;
	  } 

	}

	public final void absolute(){
	    this.x = Math.abs(this.x);
	    this.y = Math.abs(this.y);
	}
	
	public final void interpolate(Vector2d  v1, Vector2d v2, double alpha){
	    
	   // An alpha of 0 gives v1 and 1 gives v2, and alpha is not clamped. For example, (0,0) and
	   // (10,4) with alpha 0.25 give (2.5,1).
	   this.x = (1-alpha)*v1.x + alpha*v2.x;
	   this.y = (1-alpha)*v1.y + alpha*v2.y;

	}

	public final void interpolate(Vector2d  v1, double alpha){

	   this.x = (1-alpha)*this.x + alpha*v1.x;
	   this.y = (1-alpha)*this.y + alpha*v1.y;

	}

	 @Override
	 public Object clone() {
	     try {
	         // The class implements Cloneable, so Object.clone makes a field-for-field copy, and
	         // the catch is not expected to run.
	         return super.clone();
	     } catch (CloneNotSupportedException e) {
	         throw new InternalError();
	     }
	 }
}
