/*
 * Adapts a Swing UndoableEdit to the NamedNode command interface. Its name is the edit's
 * presentation name, and it is visible only while the edit can be undone. activate redoes the
 * edit, onDeactivate undoes it, and onReset calls die so the edit cannot be undone or redone
 * afterwards.
 */
package esign;

import javax.swing.undo.UndoableEdit;

public final class UndoableEditWrapper extends NamedNode {
  public UndoableEdit edit;
  
  /**
   * Constructor.
   * 
   * @param pEdit
   */
  public UndoableEditWrapper(final UndoableEdit pEdit) {
    this.edit = pEdit;
    this.name = pEdit.getPresentationName();
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#isVisible()
   */
  @Override
  public final boolean isVisible() {
    return this.edit.canUndo();
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#onReset()
   */
  @Override
  public final void onReset() {
    this.edit.die();
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#activate()
   */
  @Override
  public final void activate() {
    this.edit.redo();
  }
  
  /* (non-Javadoc)
   * @see esign.NamedNode#deactivate()
   */
  @Override
  public final void onDeactivate() {
    this.edit.undo();
  }
}
