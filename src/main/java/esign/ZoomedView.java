package esign;

/**
 * Container that scales its children by a zoom factor.
 */
public final class ZoomedView extends IndexedContainer implements
		ScalableFigure {

	/**
	 * Contains the scaling factor for the current zoom figure.
	 */
	public double zoom = 1.0;

	/**
	 * Overridden to scale the client area down by the current zoom level.
	 */
	@Override
	public final IntRectangle getSelectedBounds() {
		IntRectangle r = super.getSelectedBounds();
		// Compound division by a double casts back to int and truncates: width 5 at zoom 2 becomes
		// 2.
		r.width /= zoom;
		r.height /= zoom;
		r.y /= zoom;
		r.x /= zoom;
		return r;
	}

	/**
	 * Transforms point coordinates using the current zoom gain.
	 */
	@Override
	public final Dimension2 getPointAt(int x, int y) {
		x /= zoom;
		y /= zoom;
		Dimension2 p = super.getPointAt(x, y);
		int xo = getSelection().y;
		int yo = getSelection().x;
		// Scaling is done about the figure's own origin: shift to 0,0, scale, then shift back.
		return p.offset(-xo, -yo).scaleUniform(zoom).translateInPlace(xo, yo);
	}

	/**
	 * Transforms dimension values using the current zoom gain.
	 */
	@Override
	public final Dimension2 getSizeAt(int x, int y) {
		x /= zoom;
		y /= zoom;
		Dimension2 p = super.getSizeAt(x, y);
		int xo = getSelection().y;
		int yo = getSelection().x;
		return p.offset(-xo, -yo).scaleUniform(zoom).translateInPlace(xo, yo);
	}

	/**
	 * Paints the children through a scaled renderer when the zoom is not 1.
	 */
	@Override
	public final void drawFeedback(Graphics2 n) {
		if (children.isEmpty()) {
			return;
		}
		// At zoom 1 the plain painting path is used and no ScaledRenderer is created.
		if (zoom == 1.0) {
			super.drawFeedback(n);
			return;
		}
		ScaledRenderer renderer = new ScaledRenderer(n);
		boolean flag = getModel() == null || getModel().isEnabled();
		// The clip is set only when the border is not opaque.
		if (!flag) {
			renderer.setClip(super.getSelectedBounds());
		}
		renderer.scaleBy(zoom);
		renderer.restore();
		super.drawFeedback(renderer);
		renderer.resetClip();
		n.dispose();

	}

	public final void setScale(double scale) {
		// An unchanged scale skips the invalidation, update and relayout.
		if (this.zoom == scale) {
			return;
		}
		this.zoom = scale;
		invalidate();
		update();
		layout();
	}

	/**
	 * Scales the given listener by the inverse of the current zoom.
	 */
	@Override
	public final void addModelListener(SizeListener sl) {
		// The inverse of the zoom is used: zoom 2 gives the listener a scale of 0.5.
		sl.setScale(1.0 / zoom);
	}

	/**
	 * Scales the given listener by the current zoom.
	 */
	@Override
	public final void notifyModelChanged(SizeListener sl) {
		sl.setScale(zoom);
	}

}
