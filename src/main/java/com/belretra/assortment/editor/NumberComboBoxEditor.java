/*
 * Combo box editor that holds a whole-number or decimal text field, chosen by the constructor
 * flag, and converts between that field's text and Integer or BigDecimal items.
 */
package com.belretra.assortment.editor;

import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.DecimalNumberField;
import com.belretra.assortment.component.WholeNumberField;

import java.math.BigDecimal;

import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class NumberComboBoxEditor extends BasicComboBoxEditor {
	private boolean whole;

	public NumberComboBoxEditor(boolean whole) {
		this.whole = whole;
		if (this.whole) {
			// Both fields override setBorder with an empty body, so borders set on them have no
			// effect inside the combo box.
			this.editor = new WholeNumberField(0, 2) {

				@Override
				public final void setBorder(Border b) {
				}
			};
		} else {
			this.editor = new DecimalNumberField(new BigDecimal(0), 2, true, false, false) {

				@Override
				public final void setBorder(Border b) {
				}
			};
		}

	}

	@Override
	public final void setItem(Object item) {
		// A BigDecimal is shown through formatDecimal; any other item uses the basic editor's
		// handling.
		if (item instanceof BigDecimal) {
			this.editor.setText(Utilities.formatDecimal((BigDecimal) item, true));
		} else {
			super.setItem(item);
		}

	}

	@Override
	public final Object getItem() {
		if (this.whole) {
			try {
				return new Integer(this.editor.getText());
			} catch (NumberFormatException e) {
				return new Integer(0);
			}
		} else {
			try {
				return Utilities.parseDecimal(this.editor.getText());
			} catch (NumberFormatException e) {
				return new BigDecimal(0.0D);
			}
		}
	}
}
