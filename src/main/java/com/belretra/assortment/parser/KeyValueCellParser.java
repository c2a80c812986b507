/*
 * Parses cell input into combo-box items. A DefaultCellParser, chosen by the sample item's value
 * type, converts the raw value, and its text is then matched against item values in the column's
 * ComboBoxCellEditor, yielding a clone of the match.
 */
package com.belretra.assortment.parser;

import com.belretra.assortment.editor.ComboBoxCellEditor;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.util.Log;

import javax.swing.ComboBoxModel;

public class KeyValueCellParser implements TableCellParser {

    private TableCellParser delegate = null;
    private AssortmentTableColumn column = null;

    public KeyValueCellParser(final KeyValueModel sample, final AssortmentTableColumn column) {

        Object transform = sample.getValue();
        this.column = column;

        // Only String and Number samples get a delegate; a Number class without a String
        // constructor is logged and leaves the delegate unset.
        if (transform instanceof String) {

            delegate = new DefaultCellParser((String) transform);
        } else if (transform instanceof Number) {

            try {

                delegate = new DefaultCellParser((Number) transform);

            } catch (NoSuchMethodException e) {

                Log.severe(e);
            }
        }
    }

    public final boolean isValid(final Object value) {

        try {

            convert(value);
            return true;
        } catch (final Exception e) {

            return false;
        }
    }

    public final Object convert(final Object value) throws Exception {

        Object converted = delegate.convert(value);
        final String key = converted.toString();

        final ComboBoxCellEditor editor = (ComboBoxCellEditor) column.getCellEditor();
        final ComboBoxModel model = editor.getComboModel();

        // Matching compares text, so an Integer 7 matches an item whose value prints as "7";
        // searching from the end means the last of duplicate values wins.
        for (int i = model.getSize() - 1; i >= 0; --i) {

            KeyValueModel item = (KeyValueModel) model.getElementAt(i);

            if (item.getValue().toString().equals(key)) {

                return item.clone();
            }
        }

        // An empty key, or any text in an editable combo, becomes a new unlisted model instead of
        // an error.
        if (key.length() > 0 && !editor.isComboEditable()) {

            throw new TableCellParserException("No ComboBox item found for " + "value '"
                    + value.toString() + "' in column '" + column.getIdentifier() + "'.");
        }

        return new KeyValueModel(converted);
    }

    public final Object findByKey(final String key) {

        final ComboBoxCellEditor editor = (ComboBoxCellEditor) column.getCellEditor();
        final ComboBoxModel model = editor.getComboModel();

        for (int i = model.getSize() - 1; i >= 0; --i) {

            KeyValueModel item = (KeyValueModel) model.getElementAt(i);

            // Unlike convert, this matches the item's key field rather than its value, skips items
            // with a null key and returns null when nothing matches.
            if (item.key != null && item.key.equals(key)) {
                return item.clone();
            }
        }

        return null;
    }
}
