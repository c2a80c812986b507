package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the zoom of a view and tells its listeners each new zoom.
 */
public class ZoomController
{
	/**
	 * The listeners (DoubleValueCallback), told each new zoom.
	 */
	public List listeners = new ArrayList();

	/**
	 * Registers a listener that is told each new zoom.
	 */
	public final void addListener(DoubleValueCallback listener)
	{
		listeners.add(listener);
	}
}
