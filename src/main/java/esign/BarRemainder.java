package esign;

/**
* Remains holds information about the remains after positioning a bar in the PolygonRegion
* area.
*/
public final class BarRemainder
{
	public int barsAdded;
	public double area;
	public double usableRemainder;
	public int barKind;
	public int usableBorder;
	/** What befell the bar: 0 laid whole, 1 not laid (outside the area), 2 laid cut at its edge. */
	public int status;

	/**
	 * The fourth argument is ignored; the last one sets usableBorder.
	 */
	public BarRemainder(int bA, double a, double uR, int ignored, int kOfBar, int aB)
	{
		barsAdded=bA;
		area=a;
		usableRemainder=uR;
		barKind=kOfBar;
		usableBorder=aB;
	}

	/**
	 * -1 marks area, remainder and kind as not computed. usableBorder stays 0.
	 */
	public BarRemainder(int bA)
	{
		barsAdded=bA;
		area=-1;
		usableRemainder=-1;
		barKind=-1;
	}

	@Override
	public final String toString()
	{
		return  new String(
		"\nRemainder:"+
		 "\n  barAdded: "+barsAdded+
		 "\n  Area: "+area+"\n"+
		"    usableRemainder: "+usableRemainder+
		"\n KindOfBar: "+barKind+
		"\n usableForWhichBorder: "+ usableBorder+"\n");
	}
}
