/*
 * Cell editor for prices that parses the field's text as a decimal, with zero as the fallback, and
 * always returns it at scale 2.
 */
package com.belretra.assortment.editor;

import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.DecimalNumberField;

import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;

public class PriceCellEditor extends DefaultCellEditor {

	public PriceCellEditor(boolean acceptNegativeNumbers) {
		// Only the negative-number flag comes from the caller; the remaining field settings are
		// fixed.
		super(new DecimalNumberField(new BigDecimal("0"), 2, false, acceptNegativeNumbers, false));
	}

	@Override
	public final Object getCellEditorValue() {
		String priceString = (String) super.getCellEditorValue();

		BigDecimal result;
		try {
			result = Utilities.parseDecimal(priceString);
		} catch (Exception e) {
			result = new BigDecimal("0.0");
		}

		// Half-up rounding: 12.345 becomes 12.35, 12.344 becomes 12.34, and unparsable
		// input becomes 0.00.
		return result.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
