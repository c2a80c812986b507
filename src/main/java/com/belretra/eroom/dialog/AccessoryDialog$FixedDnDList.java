package com.belretra.eroom.dialog;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/* List that replays a retained mouse event after the selection changed, for consistent dnd behavior */
public class AccessoryDialog$FixedDnDList extends JList {
	
	/**
	 * Last mouse event seen with button 1 held; it is replayed once after the next selection
	 * change.
	 */
	public MouseEvent pendingMouseEvent;
	
	public final void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
		super.fireSelectionValueChanged(firstIndex, lastIndex, isAdjusting);
		if(pendingMouseEvent != null) {
			// Calls the superclass directly so the replayed copy does not pass through the
			// override below and is not retained again.
			super.processMouseEvent(new MouseEvent(
				(Component) pendingMouseEvent.getSource(),
				pendingMouseEvent.getID(),
				pendingMouseEvent.getWhen(),
				pendingMouseEvent.getModifiers(),
				pendingMouseEvent.getX(),
				pendingMouseEvent.getY(), 
				pendingMouseEvent.getClickCount(),
				pendingMouseEvent.isPopupTrigger()));
			// Cleared so each retained event is replayed at most once.
			pendingMouseEvent = null;
		}
	}

	public final void processMouseEvent(MouseEvent e) {
		// retain event if firing selection to force consistent dnd behavior
		if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) pendingMouseEvent = e;
		super.processMouseEvent(e);
	}
}
