package esign;

/**
 * This class represents a bounding box denoted by min and max x,y rectangle coordinates.
 */
public final class BoundingBox 
{

	public double minX,maxX,minY,maxY,width,height;

	public BoundingBox(double minX,double maxX,double minY,double maxY)
	{
		set(minX,maxX,minY,maxY);
	}

	/**
	 * Sets the boxes dimensions.
	 * 
	 * @param minX		x start position of the bounds.
	 * @param maxX		x end position of the bounds.
	 * @param minY		y start position of the bounds.
	 * @param maxY		y end position of the bounds.
	 */
	public final void set(double minX,double maxX,double minY,double maxY)
	{
		this.minX=minX;
		this.maxX=maxX;
		this.minY=minY;
		this.maxY=maxY;
		// width and height are absolute, so a box built with min and max swapped still reports a
		// positive size; maxExtent does not use them.
		this.width=Math.abs(maxX-minX);
		this.height=Math.abs(maxY-minY);
	}

	/**
	 * @return maximum length of bounds extent.
	 */
	public final double maxExtent()
	{
		// Signed differences, unlike width and height: with min and max swapped both are negative.
		// On a tie the height is returned.
		double widthTmp=maxX-minX;
		double heightTmp=maxY-minY;
		if(widthTmp>heightTmp) 
			return widthTmp;
		return heightTmp;
	}

	// True if the box has no area.
	public final boolean isEmpty()
	{ 
		// A box with zero width or height, such as a single point or a line, counts as empty, so
		// overlaps and overlapsBy return false for it.
		if(width<=0 || height<=0)
			return true;
		return false;
	}

	// Checks if the boxes overlap, with the borders widened by extraTolerance
	public final boolean overlaps(BoundingBox otherBox,double extraTolerance)
	{ 
		if(isEmpty() || otherBox.isEmpty()) 
			return false;

		final double minXextra=minX-extraTolerance;
		final double minYextra=minY-extraTolerance;
		final double maxXextra=maxX+extraTolerance;
		final double maxYextra=maxY+extraTolerance;

		// Strict comparisons, so boxes that only touch at the widened border do not overlap.
		// Example: this box spans x 0..10, tolerance 1, other minX 11 gives false.
		if((otherBox.maxX>minXextra)
			&&(otherBox.maxY>minYextra)
			&&(otherBox.minX<maxXextra)
			&&(otherBox.minY<maxYextra))
			return true;
		else
			return false;
	}
    
	// Checks if the overlapping area is at least margin wide and high
	public final boolean overlapsBy(BoundingBox box,double margin)
	{
		if(isEmpty() || box.isEmpty()) 
			return false;
		
		double minXC=Math.max(box.minX, minX),
			   minYC=Math.max(box.minY, minY),
			   maxXC=Math.min(box.maxX, maxX),
			   maxYC=Math.min(box.maxY, maxY);
		
		// For boxes that do not meet, these differences are negative, so only a margin at or below
		// that negative gap passes.
		if(maxXC-minXC>=margin && maxYC-minYC>=margin)
			return true;
		else
			return false;
	}
	
	/**
	 * This Factory method calculates the bounds of a given route
	 * 
	 * @param pt 	closed ring of regions, walked through next
	 * @return Bounding Box of the ring
	 */
	public static final BoundingBox fromShapeLoop(PolygonRegion pt)
	{
		// Coordinates are fixed-point ints and are converted only once, at the end. The next links
		// must lead back to pt, or the loop never ends.
		int minX=pt.loops.minX;
		int maxX=pt.loops.maxX;
		int minY=pt.loops.minY;
		int maxY=pt.loops.maxY;

		PolygonRegion temp=pt;
		do
		{
			if(temp.loops.minX<minX)
				minX=temp.loops.minX;
			if(temp.loops.maxX>maxX)
				maxX=temp.loops.maxX;
			if(temp.loops.minY<minY)
				minY=temp.loops.minY;
			if(temp.loops.maxY>maxY)
				maxY=temp.loops.maxY;
		}
		while(((temp=temp.next)!=pt));

		return new BoundingBox(PolygonRegion.fromFixed(minX),PolygonRegion.fromFixed(maxX),PolygonRegion.fromFixed(minY),PolygonRegion.fromFixed(maxY));
	}

	/**
	 * This Factory method calculates the bounds of a given point array
	 * 
	 * @param pts 	points as x,y pairs
	 * @return Bounding Box of the points
	 */
	public static final BoundingBox fromPoints2D(double[][]pts)
	{
		// pts needs at least one point; an empty array throws. Starting the loops at 0 revisits
		// the seed point, which changes nothing.
		double minX=pts[0][0];
		double maxX=pts[0][0];
		double minY=pts[0][1];
		double maxY=pts[0][1];

		for(int i=0;i<pts.length;i++)
		{
			if(minX>pts[i][0])
				minX=pts[i][0];
			if(maxX<pts[i][0])
				maxX=pts[i][0];
		}

		for(int i=0;i<pts.length;i++)
		{
			if(minY>pts[i][1])
				minY=pts[i][1];
			if(maxY<pts[i][1])
				maxY=pts[i][1];
		}

		return new BoundingBox(minX,maxX,minY,maxY);
	}

	/**
	 * This Factory method calculates the bounds of a given point array
	 * 
	 * @param pts		points in float numeric format, three values per point
	 * @return Bounding Box of the first and third value of each point
	 */
	public static final BoundingBox fromFloatArray(float[]pts)
	{
		// pts holds at least one point of three values; the second value of each point is skipped.
		// A length that is not a multiple of three can index past the end.
		double minX=pts[0];
		double minY=pts[2];

		for(int i=3;i<pts.length;i+=3)
		{
			if(minX>pts[i])
				minX=pts[i];

			if(minY>pts[i+2])
				minY=pts[i+2];
		}

		double maxX=pts[0];
		double maxY=pts[2];

		for(int i=3;i<pts.length;i+=3)
		{
			if(maxX<pts[i])
				maxX=pts[i];
			if(maxY<pts[i+2])
				maxY=pts[i+2];
		}

		return new BoundingBox(minX,maxX,minY,maxY);
	}

	/**
	 * This Factory method calculates the bounds of a given point array
	 * 
	 * @param pts		points in double numeric format, three values per point
	 * @return Bounding Box of the first and third value of each point
	 */
	public static final BoundingBox fromDoubleArray(double[]pts)
	{
		// Same rules as fromFloatArray: at least three values, a length that is a multiple of
		// three, and the middle value of each point ignored.
		double minX=pts[0];
		double minY=pts[2];

		for(int i=3;i<pts.length;i+=3)
		{
			if(minX>pts[i])
				minX=pts[i];

			if(minY>pts[i+2])
				minY=pts[i+2];
		}

		double maxX=pts[0];
		double maxY=pts[2];

		for(int i=3;i<pts.length;i+=3)
		{
			if(maxX<pts[i])
				maxX=pts[i];
			if(maxY<pts[i+2])
				maxY=pts[i+2];
		}

		return new BoundingBox(minX,maxX,minY,maxY);
	}
}
