/*
 * Visitor that takes the target's layer bounds or selection, shrunk by one on each axis. It
 * notifies the visited surface that this rectangle was removed, shifts it by the surface's bounds
 * offset, grows it, and notifies it as added again.
 */
package esign;

public final class OutlineEffect implements Visitor3 {

	public DrawingSurface target;
	
	public OutlineEffect(DrawingSurface target) {
		this.target = target;
	}
	
	public final void visit(DrawingSurface o) {
		Margins b = o.getBoundsRect();
		
		IntRectangle r;
		if (target instanceof FigureLayer) {
			r = ((FigureLayer)target).getLayerBounds();
		} else {
			r = target.getSelection();
		}
		
		r = new PreciseRect(r.resizedCopy(-1, -1));
		target.removeBoundsListener(r);
		o.notifyRemoved(r);
		
		r.translate(-b.left, -b.top);
		r.resize(b.vertical() + 1, b.horizontal() + 1);
		
		o.notifyAdded(r);
	}
	
}
