/*
 * Node that keeps a Boolean per child in a lazily created map: true marks the child as a
 * horizontal line, false as a vertical one, and children without a value are ignored. Bounds come
 * from the lines' positions, and setting the selection stretches every line across the node.
 */
package esign;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LayoutWithValues extends SelectableNode {
	private Map valueMap;

	public final Object getValue(DrawingSurface drawingsurface) {
		return getValueMap().get(drawingsurface);
	}

	public final Map getValueMap() {
		if (valueMap == null)
			valueMap = new HashMap();
		return valueMap;
	}

	@Override
	public final IntRectangle getBounds() {
		DrawingSurface bend;
		Boolean horizontal;
		// Each range starts at 5, so the bounds always include coordinate 5. E.g. vertical lines
		// at x=20 and x=40 give i=5, j=40 and a width of 36 before inflating.
		int i = 5;
		int j = 5;
		int k = 5;
		int l = 5;
		for (Iterator iterator = children.iterator(); iterator.hasNext();)
			if ((horizontal = (Boolean) getValue(bend = (DrawingSurface) iterator.next())) != null)
				if (horizontal.booleanValue()) {
					int i1;
					l = Math.min(l, i1 = bend.getSelection().y);
					k = Math.max(k, i1);
				} else {
					int j1;
					i = Math.min(i, j1 = bend.getSelection().x);
					j = Math.max(j, j1);
				}

		IntRectangle intrectangle;
		if ((intrectangle = new IntRectangle(i, l, j - i + 1, k - l + 1)).width > 1)
			intrectangle.inflated(5, 0);
		if (intrectangle.height > 1)
			intrectangle.inflated(0, 5);
		return intrectangle;
	}

	@Override
	public final Dimension2 getSizeAt(int i, int j) {
		IntRectangle intrectangle;
		return new Dimension2((intrectangle = getBounds()).getMaxX(),
				intrectangle.getMaxY());
	}

	@Override
	public final void addChild(DrawingSurface drawingsurface) {
		// A child added again starts with no value, so it is ignored until setChildProperty
		// assigns one.
		getValueMap().remove(drawingsurface);
		super.addChild(drawingsurface);
	}

	@Override
	public final void setSelection(IntRectangle intrectangle) {
		DrawingSurface bend;
		Boolean horizontal;
		super.setSelection(intrectangle);
		for (Iterator iterator = children.iterator(); iterator.hasNext();)
			if ((horizontal = (Boolean) getValue(bend = (DrawingSurface) iterator
					.next())) != null)
				if (horizontal.booleanValue()) {
					// A horizontal line keeps its own y and takes the node's x and full width at
					// height 1; the shared IntRectangle.EMPTY is overwritten for each child before
					// being passed on.
					IntRectangle.EMPTY.setLocation(getSelection().x, bend.getSelection().y);
					IntRectangle.EMPTY.setSize2(getSelection().width, 1);
					bend.setSelection(IntRectangle.EMPTY);
				} else {
					// A vertical line keeps its own x and takes the node's y and full height at
					// width 1.
					IntRectangle.EMPTY.setLocation(bend.getSelection().x, getSelection().y);
					IntRectangle.EMPTY.setSize2(1, getSelection().height);
					bend.setSelection(IntRectangle.EMPTY);
				}

	}

	@Override
	public final void setChildProperty(DrawingSurface drawingsurface,
			Object obj) {
		// A null value is stored as null, which getValue returns like a missing entry, so the
		// child is then ignored.
		getValueMap().put(drawingsurface, obj);
	}
}
