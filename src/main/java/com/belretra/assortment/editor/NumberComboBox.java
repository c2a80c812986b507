/*
 * Combo box for decimal values that uses a NumberComboBoxEditor in decimal mode and replaces a
 * selected String with its parsed decimal before listeners hear of the change.
 */
package com.belretra.assortment.editor;

import com.belretra.assortment.Utilities;

import javax.swing.JComboBox;

public class NumberComboBox extends JComboBox {

	public NumberComboBox() {
		this.setEditor(new NumberComboBoxEditor(false));
	}

	@Override
	public final void selectedItemChanged() {
		Object selected;
		if ((selected = this.getSelectedItem()) instanceof String) {
			this.setSelectedItem(Utilities.parseDecimal((String) selected));
		}

		super.selectedItemChanged();
	}
}
