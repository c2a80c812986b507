/*
 * Stand-in for the l2fprod property sheet (com.l2fprod.common.propertysheet.PropertySheetPanel),
 * which is not served by a registry: a small working Swing replacement, a table of the properties
 * (name and value), each value edited through the editor its editor factory gives. Only the
 * members the project uses.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table of properties: one row per property (sub-properties indented below their parent), in
 * mode 1 grouped below a row for each category.
 */
public class PropertySheetPanel extends JPanel {

    /** Mode showing the properties grouped by category. */
    private static final int VIEW_AS_CATEGORIES = 1;

    private Property[] properties = new Property[0];

    private int mode;

    /** Rows: a Property, or a String naming a category. */
    private final List rows = new ArrayList();

    private final List depths = new ArrayList();

    private PropertyEditorFactory editorFactory = new PropertyEditorFactory() {
        public PropertyEditor createPropertyEditor(Property property) {
            // the value's type picks the editor, so a property without a value has none
            return property.getValue() == null ? null : PropertyEditorManager.findEditor(property.getType());
        }
    };

    private PropertyRendererFactory rendererFactory = new PropertyRendererFactory() {
        private final TableCellRenderer renderer = new DefaultTableCellRenderer();

        public TableCellRenderer createTableCellRenderer(Property property) {
            return createTableCellRenderer(property.getValue() == null ? Object.class : property.getType());
        }

        // This default factory gives the same plain renderer for every type, so each value shows
        // as its text, where the l2fprod default renderer registry chooses a renderer by the
        // value's type, such as a check box for booleans.
        public TableCellRenderer createTableCellRenderer(Class type) {
            return renderer;
        }
    };

    private final SheetModel model = new SheetModel();

    private final JTable table;

    public PropertySheetPanel() {
        super(new BorderLayout());
        table = new JTable(model) {
            public TableCellRenderer getCellRenderer(int row, int column) {
                Object r = rows.get(row);
                if (column == 1 && r instanceof Property) {
                    TableCellRenderer renderer = rendererFactory.createTableCellRenderer((Property) r);
                    if (renderer != null) {
                        return renderer;
                    }
                }
                return super.getCellRenderer(row, column);
            }

            public TableCellEditor getCellEditor(int row, int column) {
                return new ValueEditor(editorFactory.createPropertyEditor((Property) rows.get(row)));
            }
        };
        // The panel holds only this table in a scroll pane, while the l2fprod panel also has a
        // toolbar for switching between the category and flat views and an area showing the
        // selected property's description.
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Sets the mode: 1 groups the properties by category, any other value lists them flat. */
    public void setMode(int mode) {
        this.mode = mode;
        rebuild();
    }

    public PropertyEditorFactory getEditorFactory() {
        return editorFactory;
    }

    public void setEditorFactory(PropertyEditorFactory factory) {
        editorFactory = factory;
    }

    public PropertyRendererFactory getRendererFactory() {
        return rendererFactory;
    }

    public void setRendererFactory(PropertyRendererFactory factory) {
        rendererFactory = factory;
        table.repaint();
    }

    /** Shows the given properties. */
    public void setProperties(Property[] properties) {
        this.properties = properties == null ? new Property[0] : properties;
        rebuild();
    }

    /** Has each property read its value from the given object, then shows the properties anew. */
    public void readFromObject(Object data) {
        for (int i = 0; i < properties.length; i++) {
            properties[i].readFromObject(data);
        }
        rebuild();
    }

    private void rebuild() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        rows.clear();
        depths.clear();
        // Categories appear in the order their first property is met, and properties with a null
        // category get no heading row and no indent. For example, properties p1 in A, p2 with no
        // category and p3 in A give the rows A, p1 and p3 at depth 1, then p2 at depth 0. Every
        // category and sub-property row stays shown, three spaces of indent per level, where the
        // l2fprod table lets each category and parent property be folded.
        if (mode == VIEW_AS_CATEGORIES) {
            List categories = new ArrayList();
            for (int i = 0; i < properties.length; i++) {
                if (!categories.contains(properties[i].getCategory())) {
                    categories.add(properties[i].getCategory());
                }
            }
            for (int c = 0; c < categories.size(); c++) {
                Object category = categories.get(c);
                if (category != null) {
                    rows.add(category);
                    depths.add(Integer.valueOf(0));
                }
                for (int i = 0; i < properties.length; i++) {
                    if (category == null ? properties[i].getCategory() == null : category.equals(properties[i].getCategory())) {
                        addRows(properties[i], category == null ? 0 : 1);
                    }
                }
            }
        }
        else {
            for (int i = 0; i < properties.length; i++) {
                addRows(properties[i], 0);
            }
        }
        model.fireTableDataChanged();
    }

    private void addRows(Property property, int depth) {
        rows.add(property);
        depths.add(Integer.valueOf(depth));
        Property[] sub = property.getSubProperties();
        if (sub != null) {
            for (int i = 0; i < sub.length; i++) {
                addRows(sub[i], depth + 1);
            }
        }
    }

    private final class SheetModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        public Object getValueAt(int row, int column) {
            Object r = rows.get(row);
            if (!(r instanceof Property)) {
                return column == 0 ? r : null;
            }
            Property p = (Property) r;
            if (column == 1) {
                return p.getValue();
            }
            StringBuffer name = new StringBuffer();
            for (int i = ((Integer) depths.get(row)).intValue(); i > 0; i--) {
                name.append("   ");
            }
            return name.append(p.getDisplayName()).toString();
        }

        public boolean isCellEditable(int row, int column) {
            Object r = rows.get(row);
            return column == 1 && r instanceof Property && ((Property) r).isEditable()
                    && editorFactory.createPropertyEditor((Property) r) != null;
        }

        public void setValueAt(Object value, int row, int column) {
            ((Property) rows.get(row)).setValue(value);
            fireTableRowsUpdated(row, row);
        }
    }

    /**
     * Edits a value through a property editor: its own component where it has one, else a text
     * field read through setAsText.
     */
    private static final class ValueEditor extends AbstractCellEditor implements TableCellEditor {
        private final PropertyEditor editor;

        private final JTextField text = new JTextField();

        ValueEditor(PropertyEditor editor) {
            this.editor = editor;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
            editor.setValue(value);
            if (editor.supportsCustomEditor()) {
                return editor.getCustomEditor();
            }
            text.setText(editor.getAsText());
            return text;
        }

        public boolean stopCellEditing() {
            if (!editor.supportsCustomEditor()) {
                try {
                    editor.setAsText(text.getText());
                }
                catch (IllegalArgumentException e) {
                    return false;
                }
            }
            return super.stopCellEditing();
        }

        public Object getCellEditorValue() {
            return editor.getValue();
        }
    }
}
