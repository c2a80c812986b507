/*
 * Reports whether the node can be selected by reading the enabled field of the wrapped TouchSensor
 * after calling ensureCreated(); Vrml97Writer writes this value as a TouchSensor's enabled field.
 */
package esign;

import shout3d.core.Node;
import shout3d.core.TouchSensor;

public final	class	TouchSensorNode extends FaceSetBase implements Selectable
{

//-------------------------------------------------------------------------
public				TouchSensorNode(Node fillBy)
{ super(fillBy); }

public final boolean		isSelectable()
{
	ensureCreated();
	return ((TouchSensor)node).enabled.getValue();
}


//-------------------------------------------------------------------------
}//class TouchSensorNode
