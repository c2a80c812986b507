/*
 * Draws combo-box list entries with the standard list renderer, switching to italics for items
 * that have no key or that the editor's combo does not contain.
 */
package com.belretra.assortment.renderer;

import com.belretra.assortment.editor.ComboBoxCellEditor;
import com.belretra.assortment.model.KeyValueModel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class KeyValueCellRenderer extends DefaultListCellRenderer {

    public KeyValueCellRenderer(final ComboBoxCellEditor editor) {

        this.editor = editor;
    }

    public ComboBoxCellEditor editor = null;
    public Font font = null;

    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value,
                                                        final int index, final boolean isSelected,
                                                        final boolean cellHasFocus) {

        Component component = super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);

        if (value != null) {

            // Non-null values must be KeyValueModel instances.
            KeyValueModel item = (KeyValueModel) value;

            if (item.key == null || !editor.containsItem(value)) {

                // The italic font is derived once from the first list rendered and cached in the
                // public field, so later lists reuse it even if their own font differs.
                if (font == null) {

                    font = list.getFont().deriveFont((Font.ITALIC));
                }

                component.setFont(font);
            }
        }

        return component;
    }
}
