package com.belretra.assortment.dialog;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class InteriorManagerDialog$2 extends JTable {

  public InteriorManagerDialog$2(InteriorManagerDialog dialog, TableModel tm, TableColumnModel cm) {
    super(tm, cm);
  }

  /**
   * Stretches the table to fill a taller viewport, so the empty space below the rows belongs to
   * the table. Taller content keeps its preferred height and scrolls.
   */
  @Override
  public final boolean getScrollableTracksViewportHeight() {
    Component parent = getParent();
    if (parent instanceof JViewport) {
      if (parent.getHeight() > getPreferredSize().height) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }
}
