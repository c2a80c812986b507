/*
 * Base for column formulas: it holds the table a formula works on, set through setTable, and a
 * configure hook that does nothing by default.
 */
package com.belretra.assortment;

import com.belretra.assortment.component.DefaultAssortmentTable;
import com.belretra.xml.Element;

public abstract class DefaultColumnFormula implements IColumnFormula {
  
  public DefaultAssortmentTable table;

  public final void setTable(DefaultAssortmentTable table) {
    this.table = table;
  }
  
  public void configure(Element configParams, String targetColumn) {
  }
}
