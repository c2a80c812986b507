package com.belretra.assortment.renderer;

import com.belretra.assortment.Utilities;
import com.belretra.assortment.model.KeyValueModel;

import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class NumericCellRenderer extends DefaultTableCellRenderer {

	public NumericCellRenderer() {

		setHorizontalAlignment(JLabel.RIGHT);
	}

	/**
	 * Strings are parsed and KeyValueModels unwrapped first. The resulting value must be a
	 * BigDecimal for the cast to succeed; null is shown empty.
	 */
	@Override
	public final void setValue(Object value) {

		if (value instanceof String) {

			value = Utilities.parseDecimal((String) value);

		} else if (value instanceof KeyValueModel) {

			value = ((KeyValueModel) value).getValue();
		}

		super.setValue(value == null ? null : Utilities.formatDecimal((BigDecimal) value, true));
	}
}
