/*
 * Cell editor for a price that may be a percentage; it returns a formatted String, not a number.
 */
package com.belretra.assortment.editor;

import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.DecimalNumberField;

import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;

public class PriceCellPercentageEditor extends DefaultCellEditor {

	public PriceCellPercentageEditor(boolean acceptNegativeNumbers) {
		super(new DecimalNumberField(new BigDecimal("0"), 2, false, acceptNegativeNumbers, true));
	}

	@Override
	public final Object getCellEditorValue() {
		String percentageSymbol = Utilities.percentSymbol();
		String result = "";
		BigDecimal value = null;
		String priceString = (String) super.getCellEditorValue();
		// A trailing percent symbol is removed and remembered. A plain value is rounded half-up to
		// two places and formatted with formatDecimal(..., false). A percentage keeps its scale,
		// is formatted with formatDecimal(..., true) and gets the symbol back. Text that fails to
		// parse gives "0".
		if (priceString.endsWith(percentageSymbol)) {
			priceString = priceString.substring(0, priceString.length() - 1);
			result = percentageSymbol;
		}

		try {
			value = Utilities.parseDecimal(priceString);
			return result.equals("")
					? Utilities.formatDecimal(value.setScale(2, BigDecimal.ROUND_HALF_UP), false) : Utilities.formatDecimal(value, true)
							+ result;
		} catch (Exception e) {
			return "0";
		}
	}
}
