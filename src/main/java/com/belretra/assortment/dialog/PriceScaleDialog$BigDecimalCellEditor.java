package com.belretra.assortment.dialog;

import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.DecimalNumberField;

import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;

public class PriceScaleDialog$BigDecimalCellEditor extends DefaultCellEditor {

  public PriceScaleDialog$BigDecimalCellEditor () {
    super(new DecimalNumberField(new BigDecimal("0"), 2, false, true, false));
  }

  @Override
  public final Object getCellEditorValue () {
    return parseValue((String) super.getCellEditorValue());
  }

  public final Object parseValue (String value) {
    BigDecimal returnValue = null;
    try {
      if (value != null && value.length() > 0) {
        returnValue = Utilities.parseDecimal(value);
      }
    } catch (Exception e) {
    }
    return returnValue;
  }
}
