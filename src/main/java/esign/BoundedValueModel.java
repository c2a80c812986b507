/*
 * Keeps an integer value clamped to a range given by minimum, maximum and extent, and reports each
 * change as a property change event. setRange installs the new bounds, fires one event per bound
 * that changed, and then passes the current value back through setValue, so the value is clamped
 * to the new range. Listeners are held by the shared PropertyChangeSupport.
 */
package esign;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final	class		BoundedValueModel
{

public PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
public int minimum = 0;
public int maximum = 100;
public int extent = 20;
public int value = 0;

public final void addChangeListener(PropertyChangeListener l)
{ changeSupport.addPropertyChangeListener(l); }

public final void fireChange(String name,int o,int n)
{ changeSupport.firePropertyChange(name,o,n); }

public final void removeChangeListener(PropertyChangeListener l)
{ changeSupport.removePropertyChangeListener(l); }

public final void setRange(int min, int ext, int max)
{
        int oldMinimum = minimum;
        int oldExtent = extent;
        int oldMaximum = maximum;

        maximum = max;
        minimum = min;
        extent = ext;

        if(oldMaximum != maximum)
		fireChange("maximum", oldMaximum, maximum);
        if(oldExtent != extent)
		fireChange("extent", oldExtent, extent);
        if(oldMinimum != minimum)
		fireChange("minimum", oldMinimum, minimum);

        // The bound events above are all fired before this one, so listeners see the new range
        // before any value event it causes.
        setValue(value);
}

public final void setValue(int v)
{
        int adjusted;

        // The largest allowed value is maximum - extent; for example, with 0, 100 and 20,
        // setValue(95) gives min(80, 95) = 80 and max(0, 80) = 80. If maximum - extent is below
        // minimum, minimum wins.
        adjusted = Math.max(minimum, Math.min(maximum - extent, v));
        // An unchanged value fires no event.
        if (this.value == adjusted) return;

        int oldValue = value;
        value = adjusted;

	fireChange("value",oldValue,adjusted);
}

@Override
public final String			toString()
{
	return
	  super.toString()
	+ " (" + minimum + ", " + maximum + ", " + extent + ", " + value +")";
}


//---------------------------------------------------------------------------
}//class BoundedValueModel
