/*
 * Checks how typed text becomes cell values. The price and whole-number editors are driven through
 * their text fields, DefaultCellParser produces the type of its default value, ComboBoxCellEditor
 * turns typed text into a matching item or a new keyless one, and KeyValueModel.setKey refuses bad
 * keys and keeps its old key. The type helper clears the field and inserts the text at the caret,
 * as a keystroke does, then asks the editor for its value.
 */
package com.belretra.assortment.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belretra.assortment.editor.ComboBoxCellEditor;
import com.belretra.assortment.editor.PriceCellEditor;
import com.belretra.assortment.editor.WholeNumberCellEditor;
import com.belretra.assortment.model.KeyValueModel;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Cells typed by a user: price, number and key/value cells are parsed to their values, bad input
 * is refused.
 */
public class CellParsingTest {

    /** Types the text into an editor's field as a user would. */
    private static Object type(DefaultCellEditor editor, String text) {
        JTextField field = (JTextField) editor.getComponent();
        // The field is cleared first so replaceSelection below inserts into an empty document
        // instead of beside old text.
        field.setText("");
        field.replaceSelection(text);
        return editor.getCellEditorValue();
    }

    @Test
    public void priceCellIsParsedToTwoDecimalsAndRefusesOtherCharacters() {
        // With false the editor drops the minus sign and the currency letters, and -12.345 EUR
        // comes out as 12.35 with two decimals.
        assertEquals(new BigDecimal("12.35"), type(new PriceCellEditor(false), "-12.345 EUR"));
        // With true the minus sign is kept, and -3.1 is padded to the scale of two as -3.10.
        assertEquals(new BigDecimal("-3.10"), type(new PriceCellEditor(true), "-3.1"));
        // Text with two decimal points cannot be parsed and yields zero at scale two, not an
        // exception.
        assertEquals("unparsable text gives zero", new BigDecimal("0.00"), type(new PriceCellEditor(false), "1.2.3"));
    }

    @Test
    public void numberCellIsParsedThroughTheColumnDefault() throws Exception {
        // The letter in 4x2 is dropped and the digits give 42.
        assertEquals(new Integer(42), type(new WholeNumberCellEditor(), "4x2"));
        // The default value's type decides the result type: an Integer default parses 42 to an
        // Integer, a BigDecimal default parses 1.5 to a BigDecimal.
        DefaultCellParser parser = new DefaultCellParser(new Integer(0));
        assertEquals(new Integer(42), parser.parse("42"));
        // A null input converts to the default value itself.
        assertEquals(new Integer(0), parser.convert(null));
        assertEquals(new BigDecimal("1.5"), new DefaultCellParser(new BigDecimal(0)).parse("1.5"));
    }

    @Test
    public void numberParserRefusesText() throws Exception {
        DefaultCellParser parser = new DefaultCellParser(new Integer(0));
        assertFalse(parser.isValid("zwoelf"));
        try {
            // A failed parse arrives wrapped in InvocationTargetException, the wrapper of
            // reflective calls, with NumberFormatException as its cause.
            parser.parse("zwoelf");
            fail("text is no number");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
    }

    @Test
    public void keyValueCellTypedByUserPicksTheItem() {
        KeyValueModel[] items = { new KeyValueModel("oak", "Eiche"), new KeyValueModel("beech", "Buche") };
        ComboBoxCellEditor editor = ComboBoxCellEditor.create(items, true, false);
        JComboBox combo = (JComboBox) editor.getComponent();
        JTextField field = (JTextField) combo.getEditor().getEditorComponent();

        // Surrounding spaces are ignored: " Eiche " matches the item whose value is Eiche and
        // yields its key oak.
        field.setText(" Eiche ");
        // postActionEvent commits the field's text as the Enter key would.
        field.postActionEvent();
        KeyValueModel value = (KeyValueModel) editor.getCellEditorValue();
        assertEquals("oak", value.key);
        assertEquals("Eiche", value.getValue());

        field.setText("Ahorn");
        field.postActionEvent();
        value = (KeyValueModel) editor.getCellEditorValue();
        // Text that matches no item yields a new model with a null key and the typed text as its
        // value.
        assertNull("new text has no key", value.key);
        assertEquals("Ahorn", value.getValue());
    }

    @Test
    public void keyValueKeyRefusesBadCharactersAndLength() {
        KeyValueModel model = new KeyValueModel("oak", "Eiche");
        // The first key holds a space, the second has 33 characters; each must be refused with
        // IllegalArgumentException and leave the key at oak.
        for (String bad : new String[] { "oak tree", "abcdefghijklmnopqrstuvwxyz0123456" }) {
            try {
                model.setKey(bad);
                fail(bad);
            } catch (IllegalArgumentException e) {
                assertEquals("oak", model.key);
            }
        }
    }
}
