package com.belretra.assortment.editor;

import javax.swing.JComboBox;

/**
 * Combo for text and key/value items, edited as plain text.
 */
public class StringComboBox extends JComboBox {

	/**
	 * Creates an empty combo.
	 */
	public StringComboBox() {
		super();
	}
}
