package esign;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JViewport;

public final class QuoteObjectTable extends JTable {
  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.JTable#getScrollableTracksViewportHeight()
   */
  @Override
  public boolean getScrollableTracksViewportHeight() {
    // The table stretches to the viewport height only while the viewport is taller than its
    // preferred height, so a short table leaves no blank gap. Once the rows outgrow it, the scroll
    // pane scrolls.
    Component parent = getParent();
    
    if (parent instanceof JViewport) {
      final JViewport vp = (JViewport) parent;
      
      if (vp.getHeight() > getPreferredSize().height) {
        return true;
      }
      
      return false;
    }
    
    return false;
  }
  
  /*
   * (non-Javadoc)
   * @see javax.swing.JTable#getColumnClass(int)
   */
  @Override
  public Class getColumnClass(final int pColumn) {
    // Each column's class is taken from its value in the first row, so row 0 must exist and hold a
    // non-null value in that column.
    return getValueAt(0,pColumn).getClass();
  }
}
