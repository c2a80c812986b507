/*
 * A right-aligned text field for decimal values that keeps only digits, dots, the locale decimal
 * separator and, when the flags allow, minus and percent signs from any inserted text. The
 * constructor stores the flags before calling setText, because setText reads trimZeros to decide
 * whether to cut trailing fractional zeros before it swaps '.' for the locale separator and
 * selects the text.
 */
package com.belretra.assortment.component;

import com.belretra.assortment.Utilities;

import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DecimalNumberField extends JTextField {
	
	public boolean trimZeros;
	public boolean allowNegative;
	public boolean allowPercent;
	
	public DecimalNumberField(BigDecimal value, int digits, boolean trimZeros, boolean allowNegative, boolean allowPercent) {
		super(digits);
		this.trimZeros = trimZeros;
		this.allowNegative = allowNegative;
		this.allowPercent = allowPercent;
		setText(value.toString());
		setHorizontalAlignment(JTextField.RIGHT);
	}

	/**
	 * Trimming runs only if the text holds a dot, and either trimZeros is set or the text starts
	 * with "0". With trimZeros, "12.500" becomes "12.5" and "3.000" becomes "3". Without it,
	 * "0.50" still becomes "0.5".
	 */
	public final void setText(String text) {
		// remove trailing zeros
		if ((trimZeros || text.startsWith("0")) && text.indexOf('.') != -1) {
			// trim trailing zeros
			while (text.endsWith("0")) {
				text = text.substring(0, text.length()-1);
			}
			// Once the zeros are gone, a bare trailing dot is dropped by cutting at the dot, which
			// leaves the integer part.
			if (text.endsWith(".")) {
				text = text.substring(0, text.indexOf('.'));
			}
		}
		// replace dot by the locale decimal separator
		super.setText(text.replace('.', Utilities.symbols.getDecimalSeparator()));
		// select all
		selectAll();
	}

	public final Document createDefaultModel() {
		return new PlainDocument() {
			// Each inserted character is kept or dropped on its own, and j counts the kept ones,
			// so only the first j slots of result are used. For example, "1a5" becomes "15". Only
			// the set of characters is checked, not their order or count.
			public final void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
				char[] source = str.toCharArray();
				char[] result = new char[source.length];
				int j = 0;
				
				for (int i = 0; i < result.length; i++) {
					if (Character.isDigit(source[i])  ||
							source[i] == '.' || source[i] == Utilities.symbols.getDecimalSeparator() ||
							(allowNegative && source[i] == '-') || 
							(allowPercent && source[i] == '%'))
						result[j++] = source[i];
				}
				super.insertString(offset, new String(result, 0, j), a);
			}
		};
	}
}
