/*
 * Routes AWT focus, key and mouse events from one component to DrawingSurface objects, using
 * rootCandidate as the root for hit lookups. Each mouse event first runs updateHover, which picks
 * the cursor target and the hit node and builds lastEvent. When the surface under the pointer
 * changes, it calls notifyRemoved on the old surface and notifyAdded on the new one. The handler
 * then forwards lastEvent to hovered. The pending flag, set by setHovered, freezes retargeting
 * until resetPending runs. rootCandidate must be set through onShapeDeselected before any mouse
 * event, because updateHover uses it without a null check.
 */
package esign;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class InputController extends InputHandler2
{

  @Override
  public void focusGained(FocusEvent focusevent)
  {
    // Restores the surface the focus manager remembers. When none is remembered, it asks the
    // manager for the next node from the root.
    DrawingSurface baseevent = getFocusManager().current;
    if (baseevent == null)
      baseevent = getFocusManager().nextNode(rootCandidate, focused);
    setFocused(baseevent);
  }

  @Override
  public void focusLost(FocusEvent focusevent) {
    setFocused((DrawingSurface) null);
  }

  @Override
  public void keyPressed(KeyEvent keyevent) {
    // Key events reach only the focused surface; with no focus they are dropped.
    if (focused != null) {
      KeyEvent2 listener = new KeyEvent2(this, focused, keyevent);
      focused.addFocusListener(listener);
    }
  }

  @Override
  public void keyReleased(KeyEvent keyevent) {
    if (focused != null) {
      KeyEvent2 listener = new KeyEvent2(this, focused, keyevent);
      focused.removeFocusListener(listener);
    }
  }

  @Override
  public void mousePressed(MouseEvent mouseevent) {
    updateHover(mouseevent);
    // With no surface under the pointer, hovered is null and the press is dropped.
    if (hovered != null)
      hovered.addBoundsListener(lastEvent);
  }

  @Override
  public void mouseReleased(MouseEvent mouseevent) {
    updateHover(mouseevent);
  }

  @Override
  public void mouseClicked(MouseEvent mouseevent) {
    // Clears the hit node first. It then builds a fresh event for the hovered surface, notifies
    // that surface, ends any pending lock and forgets hovered, so the next mouse event resolves
    // the target from scratch.
    setLastHit(null, mouseevent);
    if (hovered != null) {
      int i = mouseevent.getModifiersEx();
      lastEvent = new FigureMouseEvent(mouseevent.getX(), mouseevent
          .getY(), this, hovered, mouseevent.getButton(), i);
      hovered.notifyRemoved(lastEvent);
      resetPending();
      hovered = null;
    }
  }

  @Override
  public void mouseMoved(MouseEvent mouseevent) {
    updateHover(mouseevent);
    if (hovered != null) {
      hovered.notifyResized(lastEvent);
      // If the surface marks the event handled, it holds the hover: setHovered sets pending, and
      // later events keep targeting it until resetPending.
      if (lastEvent.handled)
        setHovered(hovered);
    }
  }

  @Override
  public void mouseEntered(MouseEvent mouseevent) {
    updateHover(mouseevent);
    if (hovered != null)
      hovered.notifyMoved(lastEvent);
  }

  @Override
  public void mouseExited(MouseEvent mouseevent) {
    updateHover(mouseevent);
    if (hovered != null)
      hovered.removeBoundsListener(lastEvent);
  }

  @Override
  public void mouseDragged(MouseEvent mouseevent) {
    updateHover(mouseevent);
    if (hovered != null)
      hovered.notifyChanged(lastEvent);
    // A drag always ends the pending lock, and the second updateHover then retargets to whatever
    // is under the pointer now.
    resetPending();
    updateHover(mouseevent);
  }

  public final TreeWalker getFocusManager()
  {
    if (focusManager == null)
      focusManager = new TreeWalker();
    return focusManager;
  }

  private void updateHover(MouseEvent mouseevent)
  {
    // Target resolution runs first; updateTarget does nothing while pending.
    updateTarget(mouseevent);
    int i = mouseevent.getModifiersEx();
    // While pending, hovered is kept and only lastEvent is rebuilt with the new coordinates.
    if (pending) {
      if (hovered != null) {
        lastEvent = new FigureMouseEvent(mouseevent.getX(), mouseevent
            .getY(), this, hovered, mouseevent.getButton(), i);
      }
      return;
    }
    // Each side of a change gets its own event built from the same coordinates, so lastEvent ends
    // up aimed at the new surface.
    DrawingSurface baseevent = rootCandidate.getParentAt(mouseevent
        .getX(), mouseevent.getY());
    if (baseevent != hovered) {
      if (hovered != null) {
        lastEvent = new FigureMouseEvent(mouseevent.getX(), mouseevent
            .getY(), this, hovered, mouseevent.getButton(), i);
        hovered.notifyRemoved(lastEvent);
      }
      hovered = baseevent;
      if (hovered != null) {
        lastEvent = new FigureMouseEvent(mouseevent.getX(), mouseevent
            .getY(), this, hovered, mouseevent.getButton(), i);
        hovered.notifyAdded(lastEvent);
      }
      return;
    }
    // Same surface: only lastEvent is refreshed. With nothing under the pointer, lastEvent keeps
    // its previous value.
    if (hovered != null) {
      lastEvent = new FigureMouseEvent(mouseevent.getX(), mouseevent
          .getY(), this, hovered, mouseevent.getButton(), i);
      return;
    }
  }

  public final void resetPending() {
    pending = false;
  }

  /**
   * Drops every reference this controller holds to the given surface. It clears the focus
   * manager's remembered node even when that surface was not focused.
   */
  @Override
  public final void onShapeSelected(DrawingSurface hitevent) {
    if (focused == hitevent)
      setFocused((DrawingSurface) null);
    if (hovered == hitevent)
      hovered = null;
    if (cursorTarget == hitevent)
      cursorTarget = null;
    if (lastHit == hitevent)
    {
      lastHit = null;
    }
    getFocusManager().current = null;
  }

  public void setHovered(DrawingSurface hitevent) {
    pending = true;
    hovered = hitevent;
  }

  @Override
  public final void onComponentChanged(Component component) {
    // control can be set only once: passing the same component again does nothing, and a different
    // one throws.
    if (component == control) {
      return;
    }
    else
    {
      if (control != null) {
        throw new RuntimeException("Can not set control again once it has been set");
      }
      control = component;
    }
  }

  public void setCursor(Cursor cursor1) {
    // A null new cursor with a non-null current one passes the reference test, so equals is never
    // called on null. The same reference is skipped.
    if (cursor1 == null && cursor == null)
      return;
    if (cursor1 != cursor
        || !cursor1.equals(cursor)) {
      cursor = cursor1;
      if (control != null) {
        control.setCursor(cursor1);
      }
    }
  }

  public final void setCursorTarget(DrawingSurface hitevent) {
    // Only a changed target recomputes the cursor, through reset.
    if (cursorTarget == hitevent) {
      return;
    } else {
      cursorTarget = hitevent;
      reset();
      return;
    }
  }

  public final void setFocused(DrawingSurface baseevent)
  {
    if (baseevent == focused) {
      return;
    }
    // The same pair of old and new focus is handed to both the old surface and the new one.
    // focused is updated before either call.
    OperandPair propertychangelistener = new OperandPair(focused, baseevent);
    DrawingSurface baseevent1 = focused;
    focused = baseevent;
    if (baseevent1 != null) {
      baseevent1.removeMouseListener(propertychangelistener);
    }
    // Losing focus leaves the manager's remembered node in place, so focusGained can restore it.
    if (baseevent != null) {
      getFocusManager().current = baseevent;
    }
    if (focused != null) {
      focused.addMouseListener(propertychangelistener);
    }
  }

  public final void setLastHit(BaseNode2 node2, MouseEvent mouseevent) {
    lastHit = node2;
  }

  @Override
  public final void onShapeDeselected(DrawingSurface hitevent) {
    // The given surface becomes the root for every hit lookup in updateHover and updateTarget.
    rootCandidate = hitevent;
  }

  @Override
  public final void reset()
  {
    // The cursor comes from the current cursor target; with no target the cursor is cleared.
    Cursor cursor1 = null;
    if (cursorTarget != null) {
      cursor1 = cursorTarget.getCursor();
    }
    setCursor(cursor1);
  }

  public final void updateTarget(MouseEvent mouseevent)
  {
    if (pending)
      return;
    // The hit node is re-resolved only when the new cursor target differs from the last hit.
    setCursorTarget(rootCandidate.getChildAt(mouseevent
        .getX(), mouseevent.getY()));
    if ((BaseNode2) cursorTarget != lastHit)
      resolveTarget(mouseevent);
  }

  public final void resolveTarget(MouseEvent mouseevent)
  {
    // Walks up from the cursor target to the first node that has its own cursor. If none has one,
    // the walk stops at the topmost node, the one with no parent. Example: a target without a
    // cursor whose parent has one records the parent.
    BaseNode2 node2 = null;
    if (cursorTarget != null) {
      boolean flag = false;
      node2 = (BaseNode2) cursorTarget;
      do {
        if (flag || node2.parent == null)
          break;
        if (node2.getCursor() != null)
          flag = true;
        else
          node2 = (BaseNode2) node2.parent;
      } while (true);
    }
    setLastHit(node2, mouseevent);
  }

  /**
   * Freezes hover retargeting; set by setHovered and cleared by resetPending.
   */
  public boolean pending;
  private DrawingSurface rootCandidate;
  public DrawingSurface hovered;

  private DrawingSurface cursorTarget;
  public DrawingSurface focused;
  private DrawingSurface lastHit;
  /**
   * Rebuilt by updateHover and forwarded by the mouse handlers to hovered.
   */
  public FigureMouseEvent lastEvent;
  private TreeWalker focusManager = new TreeWalker();
  private Cursor cursor;
  public Component control;

}
