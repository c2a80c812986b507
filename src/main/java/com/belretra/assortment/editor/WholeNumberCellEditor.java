/*
 * Cell editor for whole numbers that returns the field's text as an Integer, with 0 when the text
 * is not a valid int, for example when it is empty or out of range.
 */
package com.belretra.assortment.editor;

import com.belretra.assortment.component.WholeNumberField;

import javax.swing.DefaultCellEditor;

public class WholeNumberCellEditor extends DefaultCellEditor {

	public WholeNumberCellEditor() {
		super(new WholeNumberField(0, 2));
	}

	@Override
	public final Object getCellEditorValue() {
		Integer value;
		try {
			value = new Integer((String) super.getCellEditorValue());
		} catch (NumberFormatException e) {
			value = new Integer(0);
		}

		return value;
	}
}
