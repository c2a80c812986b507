/*
 * Builds Command2 buttons for an EdgeSource control and appends them to a caller's list. The plain
 * variants give each LevelNode button the move cursor and its own SelectionMoveTool, while the
 * WithCursor variants give every button they make the caller's SubTool and cursor. The add-all
 * methods put one ShapeEditor base button first, then four LevelNode buttons with ids 20, 12, 9
 * and 17 in that order.
 */
package esign;

import java.awt.Cursor;
import java.util.List;

/**
 * Creates buttons and adds them to lists.
 */
public final class ButtonFactory {

  public final static void addButtons(EdgeSource control, List buttons,
      SubTool widget, Cursor cursor) {
    // The four ids and their order match addDefaultButtons, so both variants fill lists in the
    // same order.
    buttons.add(ButtonFactory.createButtonWithCursor(control, 20, widget, cursor));
    buttons.add(ButtonFactory.createButtonWithCursor(control, 12, widget, cursor));
    buttons.add(ButtonFactory.createButtonWithCursor(control, 9, widget, cursor));
    buttons.add(ButtonFactory.createButtonWithCursor(control, 17, widget, cursor));
  }

  public final static void addDefaultButtons(EdgeSource control, List buttons) {
    buttons.add(ButtonFactory.createButton(control, 20));
    buttons.add(ButtonFactory.createButton(control, 12));
    buttons.add(ButtonFactory.createButton(control, 9));
    buttons.add(ButtonFactory.createButton(control, 17));
  }

  public final static void addButton(EdgeSource control, List buttons, int id) {
    buttons.add(ButtonFactory.createButton(control, id));
  }

  public final static void addAllButtons(EdgeSource control, List buttons) {
    ButtonFactory.addBaseButton(control, buttons);
    ButtonFactory.addDefaultButtons(control, buttons);
  }

  public final static void addAllButtonsWithCursor(EdgeSource control,
      List buttons, SubTool widget, Cursor cursor) {
    ButtonFactory.addBaseButtonWithCursor(control, buttons, widget, cursor);
    ButtonFactory.addButtons(control, buttons, widget, cursor);
  }

  public final static void addBaseButton(EdgeSource control, List buttons) {
    buttons.add(ButtonFactory.createBaseButton(control));
  }

  public final static void addBaseButtonWithCursor(EdgeSource control,
      List buttons, SubTool widget, Cursor cursor) {
    buttons.add(ButtonFactory.createBaseButtonWithCursor(control, widget, cursor));
  }

  public final static Command2 createButton(EdgeSource control, int id) {
    // Each call makes a new SelectionMoveTool, so no two default buttons share one.
    LevelNode button;
    (button = new LevelNode(control, id)).setCursor(PlugCursors.MOVE_CURSOR);
    (button).cachedPart = new SelectionMoveTool(control);
    return button;
  }

  public final static Command2 createButtonWithCursor(EdgeSource control,
      int id, SubTool widget, Cursor cursor) {
    // The same widget instance becomes the cachedPart of every button built from one addButtons
    // call.
    LevelNode button;
    (button = new LevelNode(control, id)).setCursor(cursor);
    (button).cachedPart = widget;
    return button;
  }

  public final static Command2 createBaseButton(EdgeSource control) {
    // The base button gets neither a cursor nor a cachedPart here, unlike
    // createBaseButtonWithCursor.
    return new ShapeEditor(control);
  }

  public final static Command2 createBaseButtonWithCursor(EdgeSource control,
      SubTool widget, Cursor cursor) {
    ShapeEditor button;
    (button = new ShapeEditor(control)).cachedPart = widget;
    button.setCursor(cursor);
    return button;
  }

}
