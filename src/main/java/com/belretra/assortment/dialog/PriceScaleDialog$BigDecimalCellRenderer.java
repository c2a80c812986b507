package com.belretra.assortment.dialog;

import com.belretra.assortment.Utilities;

import java.math.BigDecimal;

import javax.swing.table.DefaultTableCellRenderer;

public class PriceScaleDialog$BigDecimalCellRenderer extends DefaultTableCellRenderer {

  public PriceScaleDialog$BigDecimalCellRenderer () {
    setHorizontalAlignment(RIGHT);
  }

  /**
   * BigDecimal values are formatted and right-aligned. Other values, including null, pass through
   * unchanged.
   */
  @Override
  public final void setValue (Object value) {
    if (value instanceof BigDecimal) {
      value = Utilities.formatDecimal((BigDecimal) value, true);
    }
    super.setValue(value);
  }
}
