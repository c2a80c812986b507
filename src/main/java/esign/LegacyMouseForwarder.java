/*
 * Turns each AWT mouse and motion event on a component into an old-style java.awt.Event with the
 * matching id and passes it to the component's handleEvent, so handleEvent-based code still sees
 * mouse input. The constructor registers the instance as both listeners on the given component,
 * which is then the event source cast back in every handler. Modifiers and key are always 0 and
 * the argument null, so button and modifier-key state is not carried over.
 */
package esign;

import com.belretra.util.Log;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public final class LegacyMouseForwarder extends MouseAdapter
        implements MouseMotionListener {
  /**
   * When true, each converted event is handed again to the parent container's handleEvent after
   * the component has had it.
   */
  private boolean forwardToParent = false;

  public LegacyMouseForwarder(Component component) {
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    Component component = (Component) event.getSource();
    Log.log(8L, "Received AWT 1.1 Event! Converting and resending as 1.0 Event");
    // Coordinates come straight from the MouseEvent and so stay relative to the source component.
    Event oldEvent = new Event(component, event.getWhen(), Event.MOUSE_DOWN,
            event.getX(), event.getY(), 0, 0, null);
    oldEvent.clickCount = 1;
    component.handleEvent(oldEvent);
    if (forwardToParent)
      component.getParent().handleEvent(oldEvent);
  }

  @Override
  public final void mouseEntered(MouseEvent event) {
    Component component = (Component) event.getSource();
    Event oldEvent = new Event(component, event.getWhen(), Event.MOUSE_ENTER,
            event.getX(), event.getY(), 0, 0, null);
    oldEvent.clickCount = 1;
    component.handleEvent(oldEvent);
    if (forwardToParent)
      component.getParent().handleEvent(oldEvent);
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    Component component = (Component) event.getSource();
    Event oldEvent = new Event(component, event.getWhen(), Event.MOUSE_EXIT,
            event.getX(), event.getY(), 0, 0, null);
    oldEvent.clickCount = 1;
    component.handleEvent(oldEvent);
    if (forwardToParent)
      component.getParent().handleEvent(oldEvent);
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    Component component = (Component) event.getSource();
    // Unlike press, enter and exit, the release, move and drag handlers leave clickCount unset.
    Event oldEvent = new Event(component, event.getWhen(), Event.MOUSE_UP,
            event.getX(), event.getY(), 0, 0, null);
    component.handleEvent(oldEvent);
    if (forwardToParent)
      component.getParent().handleEvent(oldEvent);
  }

  @Override
  public final void mouseMoved(MouseEvent event) {
    Component component = (Component) event.getSource();
    Event oldEvent = new Event(component, event.getWhen(), Event.MOUSE_MOVE,
            event.getX(), event.getY(), 0, 0, null);
    component.handleEvent(oldEvent);
    if (forwardToParent)
      component.getParent().handleEvent(oldEvent);
  }

  @Override
  public final void mouseDragged(MouseEvent event) {
    Component component = (Component) event.getSource();
    Event oldEvent = new Event(component, event.getWhen(), Event.MOUSE_DRAG,
            event.getX(), event.getY(), 0, 0, null);
    component.handleEvent(oldEvent);
    if (forwardToParent)
      component.getParent().handleEvent(oldEvent);
  }
}
