/*
 * Text cell editor for decimals that returns the field's text parsed to a BigDecimal, with 0 when
 * parsing throws any exception.
 */
package com.belretra.assortment.editor;

import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.DecimalNumberField;

import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;

public class NumericCellEditor extends DefaultCellEditor {

	public NumericCellEditor() {
		super(new DecimalNumberField(new BigDecimal(0), 2, true, false, false));
	}

	@Override
	public final Object getCellEditorValue() {
		BigDecimal value;
		try {
			value = Utilities.parseDecimal((String) super.getCellEditorValue());
		} catch (Exception e) {
			value = new BigDecimal(0.0D);
		}

		return value;
	}
}
