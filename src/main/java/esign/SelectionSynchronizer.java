/*
 * Keeps the selection the same across several editor controllers. When one controller reports a
 * new selection, each other controller selects its own edit parts for the same models, and the
 * last match becomes the primary part.
 */
package esign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SelectionSynchronizer implements Visitor {
 private List		 items		= new ArrayList();
 /**
  * Set during propagation, so selection events raised by the controllers being updated are not
  * sent back around.
  */
 private boolean	propagating	= false;
 private int		 suspendCount	= 0;

 public final void addItem(EditorController editorController) {
  editorController.addListener(this);
  items.add(editorController);
 }

 public final EditPart lookupItem(EditorController item, EditPart source) {
  // Matches parts through their model: the other controller's registry maps each model to that
  // controller's edit part.
  Object found = item.getEditPartRegistry().get(source.getModel2());
  if (found != null) {
   return (EditPart) found;
  } else {
   return null;
  }
 }

 @Override
 public final void visit(ModelChangeEvent event) {
  // Updating the other controllers fires their own events; this guard stops those nested calls.
  if (propagating) {
   return;
  }
  EditorController item = (EditorController) event.getSourceModel();
  if (suspendCount > 0) {
   return;
  }
  propagate(item, event.change);
 }

 private void propagate(EditorController source, Selection newSelection) {
  propagating = true;
  for (int i = 0; i < items.size(); i++) {
   // The controller that raised the event is skipped, because it already holds the selection.
   if (items.get(i) != source) {
    updateItem((EditorController) items.get(i), newSelection);
   }
  }
  propagating = false;
 }

 private void updateItem(EditorController item, Selection newSelection) {
  List selection = new ArrayList();
  for (Iterator i = newSelection.iterator(); i.hasNext();) {
   EditPart selected = (EditPart) i.next();
   EditPart found;
   // Selected parts whose model has no part in this controller are dropped.
   if ((found = lookupItem(item, selected)) != null) {
    selection.add(found);
   }
  }
  item.setModel(new Selection(selection));
  if (selection.size() > 0) {
   // The last matched part becomes the active one, and an empty match list activates nothing.
   item.activatePart((EditPart) selection.get(selection.size() - 1));
  }
 }
}
