/*
 * Mouse listener on a quote table that hands the quote in a left double-clicked row to the owning
 * QuoteManagerDialog. mousePressed stores the row under the pointer. mouseReleased resolves that
 * stored row through the table's Glazed Lists model, so a press must come before the release it
 * belongs to.
 */
package esign;

import ca.odell.glazedlists.swing.EventTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public final class ButtonMouseListener extends MouseAdapter {
  private JTable table;
  private int clickedRow;
  private Quote selectedQuote;
  private final MasterDetailPanel panel;
  
  public ButtonMouseListener(final MasterDetailPanel pPanel,final JTable pTable) {
    super();
    this.panel = pPanel;
    this.table = pTable;
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    // nothing
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseExited(MouseEvent e) {
    // nothing
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  @Override
  public void mousePressed(final MouseEvent pEvent) {
    // rowAtPoint returns -1 when the press falls outside every row, and the bounds check on
    // release rejects that value.
    clickedRow = table.rowAtPoint(pEvent.getPoint());
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseReleased(final MouseEvent pEvent) {
    final EventTableModel model = (EventTableModel) table.getModel();
    // The row stored at press time is checked against the current row count before it is looked
    // up, so a stale or negative index never reaches getElementAt.
    if ((clickedRow >= 0) && (clickedRow < model.getRowCount())) {
      selectedQuote = (Quote) model.getElementAt(clickedRow);
      if (SwingUtilities.isLeftMouseButton(pEvent)) {
        if (pEvent.getClickCount() >= 2) {
          ((QuoteManagerDialog) panel.getOwner()).selectQuote(selectedQuote);
        }
      }
    }
  }
}
