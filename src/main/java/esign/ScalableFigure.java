package esign;

/**
 * DrawingSurface that supports scaling.
 */
public interface ScalableFigure extends DrawingSurface
{

	void setScale(double newScale);

}
