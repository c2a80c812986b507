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
	 * The zooms that zooming in and out steps through, ascending.
	 */
	public double[] zoomLevels = {0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0};

	/**
	 * The current zoom.
	 */
	public double zoom = 1.0;

	/**
	 * The names of the zooms that fit the whole contents, their width or their height into the view.
	 */
	public static final String FIT_ALL = "Fit all", FIT_WIDTH = "Fit width", FIT_HEIGHT = "Fit height";

	/**
	 * Registers a listener that is told each new zoom.
	 */
	public final void addListener(DoubleValueCallback listener)
	{
		listeners.add(listener);
	}

	/**
	 * Sets the zoom and tells the listeners if it changed.
	 */
	public final void setZoom(double newZoom)
	{
		if(newZoom == zoom)
			return;
		zoom = newZoom;
		for(int i = 0; i < listeners.size(); i++)
			((DoubleValueCallback)listeners.get(i)).accept(zoom);
	}

	/**
	 * Whether a zoom level lies above the current zoom.
	 */
	public final boolean canZoomIn()
	{
		return zoom < zoomLevels[zoomLevels.length - 1];
	}

	/**
	 * Whether a zoom level lies below the current zoom.
	 */
	public final boolean canZoomOut()
	{
		return zoom > zoomLevels[0];
	}

	/**
	 * Sets the next zoom level above the current zoom.
	 */
	public final void zoomIn()
	{
		for(int i = 0; i < zoomLevels.length; i++)
		{
			if(zoomLevels[i] > zoom)
			{
				setZoom(zoomLevels[i]);
				return;
			}
		}
	}

	/**
	 * Sets the next zoom level below the current zoom.
	 */
	public final void zoomOut()
	{
		for(int i = zoomLevels.length - 1; i >= 0; i--)
		{
			if(zoomLevels[i] < zoom)
			{
				setZoom(zoomLevels[i]);
				return;
			}
		}
	}

	/**
	 * The figure that shows the zoom, and the view it is scrolled in.
	 */
	public ScalableFigure pane;
	public PointPairFigure viewport;

	/**
	 * A zoom that scales the figure: each new zoom is set on it.
	 */
	public ZoomController(ScalableFigure pane, PointPairFigure viewport)
	{
		this.pane = pane;
		this.viewport = viewport;
		addListener(new DoubleValueCallback()
		{
			public void accept(double value)
			{
				ZoomController.this.pane.setScale(value);
			}
		});
	}
}
