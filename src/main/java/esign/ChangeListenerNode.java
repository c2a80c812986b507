/*
 * Calls update() on every property change event, whatever its name or values, so it can be
 * registered with any PropertyChangeSupport.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class		ChangeListenerNode extends ShapeListeningTool implements PropertyChangeListener
{

public int		changeCount;

@Override
public SubTool createPart()
{
	return null;
}

@Override
public final void propertyChange(PropertyChangeEvent e)
{
	update();
}


//---------------------------------------------------------------------------
}//class ChangeListenerNode
