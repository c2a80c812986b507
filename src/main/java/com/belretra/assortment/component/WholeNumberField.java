/*
 * Text field whose document drops every non-digit character on insertion, so typed, pasted and
 * programmatically set text all end up as bare digits. setValue formats an int, shows it right
 * aligned and selects the whole content.
 */
package com.belretra.assortment.component;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Dieses Textfeld nimmt nur Ziffern auf. Beim Setzen eines Wertes
 * wird der gesamte Inhalt selektiert.
 */
public class WholeNumberField extends JTextField {
	
    private NumberFormat integerFormatter;

    public WholeNumberField(int value, int columns) {
        super(columns);
        Toolkit.getDefaultToolkit();
        
        // With Locale.US the formatter inserts grouping commas, so 12345 is formatted as "12,345";
        // insertString then strips the commas and the field shows "12345".
        integerFormatter = NumberFormat.getNumberInstance(Locale.US);
        integerFormatter.setParseIntegerOnly(true);
        setValue(value);
        setHorizontalAlignment(JTextField.RIGHT);
    }

    public final void setValue(int value) {
        setText(integerFormatter.format((long)value));
        // Selecting all lets the next keystroke replace the value instead of appending to it.
        selectAll();
    }

    @Override
    public final Document createDefaultModel() {
        return new PlainDocument() {
            @Override
            public final void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
                char[] source = str.toCharArray();
                char[] result = new char[source.length];
                int j = 0;

                // only digits are taken over
                for (int i = 0; i < result.length; i++) {
                    // Non-digits are skipped and j counts the kept characters, so "a1b2" inserts
                    // "12"; input with no digits inserts an empty string.
                    if (Character.isDigit(source[i]))
                        result[j++] = source[i];
                }
                
                super.insertString(offs, new String(result, 0, j), attributes);
            }
        };
    }
}
