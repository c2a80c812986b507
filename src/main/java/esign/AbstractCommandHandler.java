/*
 * Supplies element-controller defaults from shared static objects: getHandleResult overwrites and
 * returns the one public sharedState rectangle, so each call replaces the previous result, and
 * isEnabled reports false.
 */
package esign;

public abstract class AbstractCommandHandler implements ElementController
{

	private final static Dimension2 sharedTool = new Dimension2();
	public static IntRectangle sharedState = new IntRectangle();


	public final static IntRectangle getHandleResult(DrawingSurface target, Margins clientArea)
	{
		sharedState.setRect(target.getSelection());
		return sharedState.applyInsets(clientArea);
	}


	public final Dimension2 getSize(DrawingSurface target)
	{
		return sharedTool;
	}


	public boolean isEnabled()
	{
		return false;
	}

}
