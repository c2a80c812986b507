/*
 * Lays out children from per-child rectangle constraints kept in cellMap. A width or height of -1
 * in a constraint stands for the child's own size from getSizeAt. computeResult measures the union
 * of the constraints plus the parent's insets, and removeNode places each child at its constraint,
 * offset by the parent's location.
 */
package esign;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

public class LayoutMapper
	extends CachedEvaluator {

	public Map cellMap = new HashMap();

	@Override
	public final Dimension2 computeResult(
		DrawingSurface tt, int action, int direction) {
		IntRectangle rr = new IntRectangle();
		ListIterator aa = tt.getChildren().listIterator();
		while (aa.hasNext()) {
			DrawingSurface cc = (DrawingSurface) aa.next();
			IntRectangle tmp = (IntRectangle) cellMap.get(cc);
			if (tmp == null) continue;
			// The stored constraint is copied before the -1 sizes are filled, so the stored value
			// keeps its -1 markers.
			if (tmp.width == -1 || tmp.height == -1) {
				Dimension2 dd = cc.getSizeAt(tmp.width, tmp.height);
				tmp = tmp.copy();
				if (tmp.width == -1) tmp.width = dd.width;
				if (tmp.height == -1) tmp.height = dd.height;
			}
			rr.union(tmp);
		}
		// For example, a 35 by 13 union with left and right insets of 2 and top and bottom insets
		// of 1 gives 39 by 15. The size is never smaller than the result already held for this
		// parent.
		Dimension2 size = rr.getSize();
		Margins insets = tt.getBoundsRect();
		return new Dimension2(
			size.width + insets.left + insets.right,
			size.height + insets.top + insets.bottom
		).expandToInclude(getResult(tt));
	}

	@Override
	public final Object findNode(DrawingSurface child) {
		return cellMap.get(child);
	}
	public IntPoint getAnchorContext(DrawingSurface tt) {
		return tt.getSelectedBounds().getLocation();
	}
	/**
	 * Children without a constraint keep their current selection.
	 */
	public final void removeNode(DrawingSurface parent) {
		Iterator aa = parent.getChildren().iterator();
		IntPoint update = getAnchorContext(parent);
		while (aa.hasNext()) {
			DrawingSurface cc = (DrawingSurface) aa.next();
			IntRectangle tmp = (IntRectangle) findNode(cc);
			if (tmp == null) continue;
			if (tmp.width == -1 || tmp.height == -1) {
				Dimension2 dd = cc.getSizeAt(tmp.width, tmp.height);
				tmp = tmp.copy();
				if (tmp.width == -1) tmp.width = dd.width;
				if (tmp.height == -1) tmp.height = dd.height;
			}
			cc.setSelection(tmp.translatedCopy(update));
		}
	}
	/**
	 * Adding a child drops any constraint held for it, so it starts unconstrained.
	 */
	@Override
	public final void addNode(DrawingSurface tt) {
		super.addNode(tt);
		cellMap.remove(tt);
	}
	@Override
	public final void updateNode(DrawingSurface cc, Object value) {
		super.updateNode(cc, value);
		// A null value leaves the previous constraint in place.
		if (value != null) cellMap.put(cc, value);
	}
}
