/*
 * A tree of item filters where each node may carry a pattern name, variant and scale. findMatch
 * walks the tree depth-first and returns the first leaf that the item passes, where the item must
 * also pass every ancestor's filter.
 */
package esign;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterGroup
{
	public String name;
	public String variant;
	public Double scale;
	/**
	 * The default filter accepts every item, so a group built without a filter acts as a
	 * catch-all.
	 */
	public ItemFilter filter = new ItemFilter()
	{
		public final boolean matches(NumericValue item)
		{
			return true;
		}
	};
	public ArrayList children;
	public FilterGroup parent;

	public FilterGroup()
	{
	}
	public FilterGroup(ItemFilter filter)
	{
		this.filter = filter;
	}
	public final void addChild(FilterGroup group)
	{
		if (this.children == null)
			this.children = new ArrayList();
		this.children.add(group);
		group.parent = this;
	}

	/**
	 * Returns null when this filter rejects the item or no child matches; a node with children is
	 * never returned itself.
	 */
	public final FilterGroup findMatch(NumericValue item)
	{
		if (this.filter.matches(item))
			if (this.children == null || this.children.size() == 0)
				return this;
			else
				for (Iterator it = this.children.iterator(); it.hasNext();)
				{
					FilterGroup group = (FilterGroup) it.next();
					FilterGroup found;
					if ((found = group.findMatch(item)) != null)
						return found;
				}
		return null;
	}
}
