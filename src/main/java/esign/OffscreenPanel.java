package esign;

import com.belretra.util.Log;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import shout3d.Shout3DApplet;
import shout3d.Shout3DPanel;
import shout3d.core.Renderer;

/**
 * An extension of the Shout3DPanel to handle offscreen operations.
 * Offscreen operations are rendering operations to an Image
 * which is not displayed on the visible screen.
 */
public final class OffscreenPanel extends Shout3DPanel 
{
	private ShoutAppletHost applet;
	public SwitchableGraphics offscreenGraphics = null;
	public Dimension renderSize = null;
	public boolean renderDone = false;
	public boolean renderFinished = false;
	public boolean captureRequested = false;

	/**
	 * Constructs a OffscreenPanel for the supplied applet.
	 * @param host Shout3DApplet
	 */
	public OffscreenPanel(Shout3DApplet host) 
	{
		super(host);
		// host must be a ShoutAppletHost, otherwise this cast throws.
		applet = ((ShoutAppletHost) host);
	}

	/**
	 * Sets the initialized flag to true in the applet.
	 */
	public final void customInitialize() 
	{
		applet.setInitialized(true);
	}

	/**
	 * Overrides Shout3DPanel.onPostRender to notify any
	 * objects which are waiting on this panel that rendering is
	 * done.  Triggers the notification flag for captureImage.
	 * @param rndr Renderer
	 * @param obsv Object
	 */
	@Override
	public final void onPostRender(Renderer rndr, Object obsv) 
	{
		// renderSize is non-null only while captureImage runs; outside a capture, post-render
		// signals nothing. notifyAll wakes the waiting loop so it rechecks renderFinished.
		if (renderSize != null) 
		{
			synchronized (this) 
			{
				if (renderDone)
					renderFinished = true;
				notifyAll();
			}
		}
			
		super.onPostRender(rndr, obsv);

		if (renderSize != null) 
		{
			synchronized (this) 
			{
				if (captureRequested) 
				{
					renderDone = true;
					notifyAll();
				}
			}
		}
	}

	/**
	 * Returns the Image which results from performing a render to 
	 * an off screen graphics of the passed parameters.
	 * @param width 	int
	 * @param height	int
	 * @return Image
	 */
	public final Image captureImage(int width, int height) 
	{
		// AWT returns null here when the panel is not displayable; then nothing is rendered and
		// null is returned.
		Image image = createImage(width, height);
		if (image != null) 
		{
			synchronized (this) 
			{
				renderDone = false;
				renderFinished = false;
				renderSize = new Dimension(width, height);
				// offscreenGraphics must already exist, from getGraphics or paint, or this throws.
				offscreenGraphics.setAlternate(image.getGraphics());
				offscreenGraphics.useAlternate(true);
				getRenderer().addRenderObserver(this, null);
				renderOnce();
				captureRequested = true;
			}

			synchronized (this) 
			{
				try 
				{
					// The loop guards against spurious wakeups. While the applet's render loop is
					// paused, frames are driven from here.
					while (!renderFinished) 
					{
						if (applet.isRenderLoopPaused())
							applet.renderOnce();
						wait();
					}
				} 
				catch (InterruptedException e) 
				{
					// An interrupt ends the wait and the image is returned as it stands; the
					// interrupt status is restored for the caller.
					Log.e("getImage: Wait() failed");
					Thread.currentThread().interrupt();
				}
			}

			synchronized (this) 
			{
				// Cleanup hands drawing back to the panel and clears every flag, so the next
				// capture starts fresh.
				getRenderer().removeRenderObserver(this);
				offscreenGraphics.useAlternate(false);
				renderSize = null;
				renderDone = false;
				renderFinished = false;
				captureRequested = false;
			}
		}
		return image;
	}

	/**
	 * Returns the Graphics for this Panel, wrapped so that the
	 * output can be switched to an offscreen image.
	 * @return Graphics
	 */
	@Override
	public final Graphics getGraphics() 
	{
		if (offscreenGraphics == null)
			offscreenGraphics = new SwitchableGraphics(super.getGraphics());
		return offscreenGraphics;
	}

	/**
	 * Replaces Shout3DPanel.paint() with a version which
	 * updates the contained graphics and then calls RenderOnce().
	 * @param g Graphics
	 */
	@Override
	public final void paint(Graphics g) 
	{
		if (offscreenGraphics == null)
			offscreenGraphics = new SwitchableGraphics(super.getGraphics());
		// The target is refreshed on every paint, because super.getGraphics may return a different
		// object each time.
		offscreenGraphics.setTarget(super.getGraphics());
		renderOnce();
	}

	/**
	 * Reshapes the panel to the supplied parameters.
	 * Insures that the width and height are always at least 1.
	 * @param x int
	 * @param y int
	 * @param w int
	 * @param h int
	 */
	@Override
	public final void reshape(int x, int y, int w, int h) 
	{
		// Zero or negative sizes are raised to 1.
		if (w < 1)
			w = 1;
		if (h < 1)
			h = 1;
		super.reshape(x, y, w, h);
	}
}
