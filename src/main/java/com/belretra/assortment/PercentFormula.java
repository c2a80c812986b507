/*
 * Keeps a target column equal to a reference column times a configured factor, rounded half-up to
 * two decimals.
 */
package com.belretra.assortment;

import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.util.ApplicationConfig;
import com.belretra.xml.Element;

import java.math.BigDecimal;

import javax.swing.event.TableModelEvent;

public class PercentFormula extends DefaultColumnFormula implements AssortmentManagerConstants {
	
	private String referenceColumn = null;
	private String targetColumn = null;
	private BigDecimal percent = null;
	
	public PercentFormula() {}	
	
	/**
	 * For example, a percent attribute of "0.19" is parsed exactly as BigDecimal 0.19; a missing
	 * or non-numeric attribute makes the BigDecimal constructor throw.
	 */
	@Override
	public final void configure(Element params, String target) {
    referenceColumn = params.getAttribute("reference");
		percent = new BigDecimal(params.getAttribute("percent"));
    targetColumn = target;
	}
	
	public final void tableChanged(TableModelEvent e) {
		AssortmentTableModel model = table.getAssortmentModel();
    // For the "ServiceTable" the formula runs only when Settings.ComputeParquet reads "true",
    // ignoring case. A missing property counts as false and skips it.
    if ("ServiceTable".equals(table.getKeyPrefix()) &&
        Boolean.valueOf(ApplicationConfig.getProperty("Settings.ComputeParquet")).booleanValue() == false) {
        return;
		}
    // An all-columns event recomputes every row; an edit to the reference column recomputes rows
    // firstRow through lastRow; other columns are ignored.
    if (e.getColumn() == TableModelEvent.ALL_COLUMNS)  {
      for (int i = 0; i < model.getRowCount(); i++) {
        updatePercentValue(i);
      }
    } else if (e.getColumn() == model.getColumnIndex(referenceColumn))  {
      for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
        updatePercentValue(i);
      } 
    }
	}
	
	private void updatePercentValue(int row) {
    AssortmentTableModel model = table.getAssortmentModel();
    // The reference cell must hold a non-null BigDecimal. For example, 12.50 × 0.19 = 2.3750,
    // which rounds to 2.38.
    BigDecimal value = ((BigDecimal)model.getValueAt(row, model.getColumnIndex(referenceColumn))).multiply(percent);
    
    value = value.setScale(2, BigDecimal.ROUND_HALF_UP);
    model.setValueAt(value, row, model.getColumnIndex(targetColumn));
	}
}
