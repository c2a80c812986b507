/*
 * Mouse controller that steers a Scene2 editor's view. onMouseReleased records the position and
 * sets dragging, and onMouseClicked turns the change since the last event into pan, rotation or
 * zoom. onMouseEntered clears dragging and picks a point when the position equals the press point.
 * Events from a TreePanel are ignored.
 */
package esign;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

public final class CameraTool extends ControllerBase {
  public Scene2 editor;

  public CameraTool(Scene2 editor) {
    this.editor = editor;
  }

  @Override
  public final String getToolName() {
    return "CameraTool";
  }

  @Override
  public final boolean accepts(Tool dataStore) {
    if(dataStore instanceof TreePanel)
      return false;
    return super.accepts(dataStore);
  }

  @Override
  public final void onMouseReleased(MouseEvent e, Tool dataStore) {
    super.onMouseReleased(e, dataStore);
    if(! accepts(dataStore)) {
      return;
    }
    // Seeding lastX and lastY here makes the first delta start from this point.
    beginDrag(e);
  }

  @Override
  public final void onMouseEntered(MouseEvent e, Tool dataStore) {
    super.onMouseEntered(e, dataStore);
    if(! accepts(dataStore)) {
      return;
    }
    endDrag(e);
    // a press and release at the same spot picks a point in the view
    if (getPressPoint().x == e.getX() && getPressPoint().y == e.getY()) {
      placeAt(e);
    }
  }

  @Override
  public final void onMouseClicked(MouseEvent e, Tool dataStore) {
    super.onMouseClicked(e, dataStore);
    if(! accepts(dataStore)) {
      return;
    }
    updateDrag(e);
  }

  public final void placeAt(MouseEvent e) {
    boolean primarySelected = editor.primaryPickButton.isSelected();
    boolean secondarySelected = editor.secondaryPickButton.isSelected();
    if( (primarySelected || secondarySelected) && editor.viewPanel.getImage() != null) {
      BufferedImage image = editor.viewPanel.getImage();
      int x = e.getX();
      int y = e.getY();
      // Positions at or past the image width or height pick nothing.
      if(x < image.getWidth() && y < image.getHeight()) {
        // flip to a bottom-up y coordinate
        y = image.getHeight() - e.getY();
        this.editor.pickAt(x, y, primarySelected, secondarySelected);
      }
    }
  }
  
  public final void beginDrag(MouseEvent e) {
    editor.setDragging(true);
    lastX = e.getX();
    lastY = e.getY();
  }

  public final void endDrag(MouseEvent e) {
    editor.setDragging(false);
  }

  public int lastX, lastY;
  private static int MODE_NONE = 0;
  private static int MODE_HORIZONTAL = 1;
  private static int MODE_VERTICAL = 2;
  public int dragMode;

  public final void updateDrag(MouseEvent e) {
    int dx, dy;
    dx = e.getX();
    dy = e.getY();
    float degreesX = dx - lastX;
    float degreesY = dy - lastY;
    lastX = dx;
    lastY = dy;
    int modifiers = e.getModifiersEx();
    if((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
      // with Ctrl held the first move decides which axis the drag is locked to
      if(dragMode == MODE_NONE) {
         // Ties go vertical, and the lock holds until an event comes without Ctrl.
         if(Math.abs(degreesX) > Math.abs(degreesY)) {
           dragMode = MODE_HORIZONTAL;
         }
         else {
           dragMode = MODE_VERTICAL;
         }
      }
      if(dragMode == MODE_HORIZONTAL) {
        degreesY = 0;
      }
      else {
        degreesX = 0;
      }
    }
    else {
      dragMode = MODE_NONE;
    }
    // Only the first held button acts, checked in the order 1, 3, 2.
    if((modifiers & InputEvent.BUTTON1_DOWN_MASK) != 0) {
      // Dragging 50 right and 25 down pans by 0.1 and -0.05.
      this.editor.panView(degreesX / 500f, -degreesY / 500f);
    }
    else if((modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0) {
      // Rotation uses a hundredth of the negated deltas, with vertical motion as the first angle;
      // with Shift it goes to the third angle alone.
      degreesY = -degreesY / 100f;
      degreesX = -degreesX / 100f;
      if((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
        this.editor.rotateView(0, 0, -degreesY);
      }
      else {
        this.editor.rotateView(degreesY, degreesX, 0);
      }
    }
    else if((modifiers & InputEvent.BUTTON2_DOWN_MASK) != 0) {
      // Upward motion zooms positively, so dy -20 zooms by 0.2.
      this.editor.zoomView(-degreesY / 100f);
    }
  }
}
