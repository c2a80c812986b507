/*
 * Document listener for a text field of the panel. After every insert, removal or attribute change
 * in the text, it selects the first entry of the panel's list. The size check skips empty lists,
 * where there is no index 0 to select.
 */
package esign;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Selects the first list entry whenever the text changes.
 */
public final class TextFieldListener implements DocumentListener {
  private final MasterDetailPanel panel;
  
  /**
   * Constructor.
   * 
   * @param pPanel
   */
  TextFieldListener(final MasterDetailPanel pPanel) {
    this.panel = pPanel;
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  public void insertUpdate(final DocumentEvent pEvent) {
    if (panel.getList().getModel().getSize() != 0) {
      panel.getList().setSelectedIndex(0);
    }
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  public void removeUpdate(final DocumentEvent pEvent) {
    if (panel.getList().getModel().getSize() != 0) {
      panel.getList().setSelectedIndex(0);
    }
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  public void changedUpdate(final DocumentEvent pEvent) {
    if (panel.getList().getModel().getSize() != 0) {
      panel.getList().setSelectedIndex(0);
    }
  }
}
