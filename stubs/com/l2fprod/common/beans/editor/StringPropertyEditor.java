/*
 * Stand-in for the l2fprod property sheet (com.l2fprod.common.beans.editor.StringPropertyEditor),
 * which is not served by a registry: a text field editing a string value.
 */
package com.l2fprod.common.beans.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a string in a text field; each change of the text becomes the editor's value.
 */
public class StringPropertyEditor extends PropertyEditorSupport {

    private final JTextField field = new JTextField();

    private boolean updating;

    public StringPropertyEditor() {
        field.setBorder(null);
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                takeText();
            }

            public void removeUpdate(DocumentEvent e) {
                takeText();
            }

            public void changedUpdate(DocumentEvent e) {
                takeText();
            }
        });
    }

    private void takeText() {
        if (!updating) {
            super.setValue(field.getText());
        }
    }

    public void setValue(Object value) {
        super.setValue(value);
        updating = true;
        try {
            field.setText(value == null ? "" : value.toString());
        }
        finally {
            updating = false;
        }
    }

    public void setAsText(String text) {
        setValue(text);
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return field;
    }
}
