package esign;

import java.util.Vector;

import shout3d.core.Node;
import shout3d.core.TouchSensor;

public final	class	TouchSensorNode extends FaceSetBase implements Selectable
{

static
{
	new Vector();
}


//-------------------------------------------------------------------------
public				TouchSensorNode(Node fillBy)
{ super(fillBy); new Vector(); }

/**
 * Forces the underlying node to be created before reading it; node must be a TouchSensor. Returns
 * that sensor's enabled flag.
 */
public final boolean		isSelectable()
{
	ensureCreated();
	return ((TouchSensor)node).enabled.getValue();
}


//-------------------------------------------------------------------------
}//class TouchSensorNode
