/*
 * Copies the "Artikelnummer" value into "ArtikelnummerIntern" for rows whose internal value is
 * null or empty, so an existing internal number is never overwritten.
 */
package com.belretra.assortment;

import com.belretra.assortment.model.AssortmentTableModel;

import javax.swing.event.TableModelEvent;

public class ItemNumberFormula extends DefaultColumnFormula {
		
		public ItemNumberFormula() {
			// no params
		}
		
		/**
		 * An all-columns event refills every row; an edit to "Artikelnummer" refills only rows
		 * firstRow through lastRow. For example, an edit of rows 2 to 4 checks exactly those three
		 * rows. Changes to any other column are ignored.
		 */
		public final void tableChanged(TableModelEvent e) {
      String action;
      AssortmentTableModel model = table.getAssortmentModel();
      if (e.getColumn() == TableModelEvent.ALL_COLUMNS)  {
        for (int i = 0; i < model.getRowCount(); i++) {
          fillInternalArticleNumber(i);
        }
      } else if ((action = model.getColumnIdentifier(e.getColumn())).equals("Artikelnummer")) {
        for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
          fillInternalArticleNumber(i);
        } 
      }
		}
		
		private void fillInternalArticleNumber(int row) {
      AssortmentTableModel model = table.getAssortmentModel();
      int interneArtikelnummer = model.getColumnIndex("ArtikelnummerIntern");
      String oldnumber;
      if ((oldnumber = (String)model.getValueAt(row, interneArtikelnummer)) == null ||
          oldnumber.length() == 0) {
        model.setValueAt(model.getValueAt(row, model.getColumnIndex("Artikelnummer")),
                         row, interneArtikelnummer);
      }
		}
}
