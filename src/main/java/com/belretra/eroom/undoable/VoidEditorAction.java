/*
 * Base for undoable editor actions that, when built, record which room objects the action touches
 * and a description taken from the editor's current parameter. With a multi-selection, every
 * selected object is copied into targets. Otherwise the single edited object is the only target.
 */
package com.belretra.eroom.undoable;

import com.belretra.eroom.MultiSelection;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.editor.VoidEditor;
import com.belretra.util.AbstractUndoableAction;

import java.util.List;

public abstract class VoidEditorAction extends AbstractUndoableAction {
  public MultiSelection selection;
  public RoomObject[] targets;
  public String description;
  public VoidEditorAction(VoidEditor editor) {
    // remember objects to undo
    selection = editor.getMultiSelection();
    if (selection != null) {
      List objects = selection.getObjects();
      int n = objects.size();
      targets = new RoomObject[n];
      for (int i = 0; i < n; i++)
        targets[i] = (RoomObject)objects.get(i);
    }
    else
      targets = new RoomObject[] {editor.getRoomObject()};
    
    // remember action string
    description = PropertiesPanel.getString(editor.getParameter());
  }
  public String getDescription() {
    return description;
  }
}
