package esign;

import shout3d.core.Node;
import shout3d.core.Picker;

/**
 * Wraps a Picker. Every pick also records pick info slot 0 as the last pick.
 */
public final class PickSelector implements ChildNodeProvider
{

	/** The picker that interprets a pick. */
	public Picker picker;

	/** The last pick detected. */
	private Vector3 lastPick=null;

	/**
	 * Construct a selection mechanism on top of a shout3d picker.
	 * 
	 * @param picker
	 *           the shout3d picker
	 */
	public PickSelector(Picker picker)
	{
		super();
		this.picker=picker;
		// request pick info for index 0 on every pick
		this.picker.setPickInfo(0, true);
	}

	public final Described[] findNodes(int x, int y)
	{
		Node[] nodes;
		float[] pickInfo;
		nodes=this.picker.pickClosest(x, y);
		// collect info on what was picked.
		pickInfo=picker.getPickInfo(0);
		// The last pick is replaced on every pick. It is null only before the first pick.
		lastPick=new Vector3(pickInfo);
		return FaceSetBase.createNodes(nodes);
	}

	public final Described[] findNodes(Vector3 start, Vector3 end)
	{
		float[] st={start.xValue, start.yValue, start.zValue};
		float[] en={end.xValue, end.yValue, end.zValue};
		Node[] nodes=this.picker.pickClosestFromTo(st, en);
		// collect info on what was picked.
		float[] pickInfo=picker.getPickInfo(0);
		lastPick=new Vector3(pickInfo);
		return FaceSetBase.createNodes(nodes);
	}

	public final Vector3 getSize()
	{
		return lastPick;
	}
}
