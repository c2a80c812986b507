/*
 * Fires onHover with the last mouse-move event once the pointer has rested; every move restarts a
 * single-shot Swing timer, and an exit or press stops it and drops the stored event.
 */
package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Calls onHover once the mouse has rested for 750 ms without leaving or
 * being pressed.
 */
public abstract class HoverTracker {
public HoverTracker() {
	super();
	// Single-shot, so one rest gives one onHover until the mouse moves again.
	this.hoverTimer.setRepeats(false);
}
public abstract void onHover(MouseEvent event);
public void mouseExited(MouseEvent mouseEvent) {
	this.hoverTimer.stop();
	this.lastMouseEvent = null;
}
public void mousePressed(MouseEvent mouseEvent) {
	this.hoverTimer.stop();
	this.lastMouseEvent = null;
}
public void mouseMoved(MouseEvent mouseEvent) {
	this.lastMouseEvent = mouseEvent;
	this.hoverTimer.restart();
}
public Timer hoverTimer = new Timer(750, new ActionListener() {
	public final void actionPerformed(ActionEvent e) {
		onHover(lastMouseEvent);
	}
});
public MouseEvent lastMouseEvent;
}
