/*
 * A tool node for one pattern and sort order. Its state is an IndexedItem holding the value, the
 * sort order and the pattern. Its default command comes from the pattern for that state, and
 * syncState stores the cursor point in the state.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public final class ItemNode
extends AbstractMoveTool {

	public Object value;
	public EdgeSource pattern;
	public int sortOrder;

	public ItemNode()
	{
	}

	public ItemNode(EdgeSource pattern, int sortOrder)
	{
		this.pattern = pattern;
		this.sortOrder = sortOrder;
	}

	@Override
	public final List getPointsCache()
	{
		List points = new ArrayList();
		points.add(this.pattern);
		return points;
	}

	@Override
	public final AttributeHolder createState()
	{
		IndexedItem state = new IndexedItem();
		state.value = this.value;
		state.index = this.sortOrder;
		state.owner = this.pattern;
		return state;
	}

	@Override
	public final NamedNode getDefaultCommand()
	{
		return this.pattern.getCommand(getState());
	}

	@Override
	public final String getToolName()
	{
		// value must be set before this is called, because a null value throws
		// NullPointerException.
		return this.value.toString();
	}

	@Override
	public final void syncState()
	{
		IndexedItem state = (IndexedItem) getState();
		state.location = getCursorPoint();
	}
}
