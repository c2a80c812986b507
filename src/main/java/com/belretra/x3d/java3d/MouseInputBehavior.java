package com.belretra.x3d.java3d;

import esign.Described;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.WakeupOnAWTEvent;

/**
 * The behaviour that Java 3D wakes on a click in the view: the touch sensors beside the shape
 * under the mouse are set off through the browser.
 */
public class MouseInputBehavior extends Behavior {

  private final Java3DBrowser browser;
  private final WakeupOnAWTEvent click = new WakeupOnAWTEvent(MouseEvent.MOUSE_CLICKED);

  public MouseInputBehavior(Java3DBrowser browser) {
    this.browser = browser;
  }

  public final void initialize() {
    wakeupOn(click);
  }

  public final void processStimulus(Enumeration criteria) {
    while (criteria.hasMoreElements()) {
      AWTEvent[] events = ((WakeupOnAWTEvent) criteria.nextElement()).getAWTEvent();
      for (int i = 0; i < events.length; i++) {
        MouseEvent e = (MouseEvent) events[i];
        Described[] path = browser.createPicker().findNodes(e.getX(), e.getY());
        for (int j = 0; path != null && j < path.length; j++) {
          if (path[j] instanceof Group) touch((Group) path[j]);
        }
      }
    }
    wakeupOn(click);
  }

  // Sets off the touch sensors among the group's children.
  private void touch(Group group) {
    Described[] children = group.getChildren();
    for (int i = 0; children != null && i < children.length; i++) {
      if (children[i] instanceof TouchSensor) {
        browser.onTouchSensor((com.sun.j3d.loaders.vrml97.impl.TouchSensor) ((TouchSensor) children[i]).baseNode);
      }
    }
  }
}
