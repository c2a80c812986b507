package com.belretra.assortment.component;

import javax.swing.JTextField;

/**
 * <p>a text field that selects all its text whenever the text is set</p>
 */
public class FocusTextField extends JTextField {

	public final void setText(String text) {
		// Selecting everything lets the next keystroke replace the whole value.
		super.setText(text);
		selectAll();
	}

}
