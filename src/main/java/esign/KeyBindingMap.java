package esign;

import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Just takes the middleman away from the KeyStroke. 
 * The one invariant it assures is: if there is a KeyBinding to this stroke, then the event is consumed 
 */
public final class KeyBindingMap  {

    private Map actionMap;
    private KeyBindingMap parent;

    public KeyBindingMap() {
        
    }


    /**
     * @param e the key stroke
     * @return true if the event was consumed
     */
    public final boolean dispatchKeyPressed(KeyEvent e) {
    	// This method builds the stroke with onKeyRelease false and dispatchKeyReleased with true,
    	// so presses and releases look up separate bindings.
    	if (runAction(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers(), false), e))
    	{
    	   e.consume();
    	   return true;
    	}
    	else     	
	        if (parent != null) 
	        {
	            // The parent is asked only when this map has no binding. A consuming parent stops
	            // the chain.
	            if (parent.dispatchKeyPressed(e)) 
	               return true; 
	        }
	        return false;
    }
    
    public final boolean dispatchKeyReleased(KeyEvent e) {
    	if (runAction(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers(), true), e))
    	{
    	   e.consume();
    	   return true;
    	}
    	else     	
	        if (parent != null) 
	        {
	            if (parent.dispatchKeyReleased(e)) 
	               return true; 
	        }
	        return false;
    }
    
/**
 * A bound but disabled action still returns true, so the event is consumed and the parent is not
 * asked.
 */
private boolean runAction(KeyStroke keyStroke, KeyEvent e) {
        if (actionMap == null) return false;
        Action action;
        if ((action = (Action) actionMap.get(keyStroke)) == null) 
        {
           return false;
        }
        if (action.isEnabled())
        	SwingUtilities.notifyAction(action, keyStroke, e, e.getSource(), e.getModifiers());
        return true;
    }
}
