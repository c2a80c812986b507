/*
 * Lets the user pick one catalogue product from a modal dialog. The given products are copied into
 * a Glazed Lists event list, filtered by a matcher editor tied to the text field, and sorted by
 * header clicks. They are then shown through a three- or four-column table format in a
 * single-selection table. A selection listener keeps OK enabled only while a row is selected, and
 * a double click acts as OK under the same condition. performOK stores the chosen row's product in
 * selectedItem and disposes the dialog, so open(), which blocks while the modal dialog is visible,
 * can return it.
 */
package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Picks one catalogue product out of a list: a filter field (key, name, unit and, where shown, the
 * manufacturer), the products as a sortable table, OK and Cancel. OK (or a double click) is
 * enabled only while a product is selected.
 */
public final class ProductItemSelectionDialog extends JDialog
{
    /** The products, filtered by the filter field and sorted by the table's header. */
    public SortedList products;
    public JTextField filterField = new JTextField(20);
    public JTable table;
    public JButton ok = new JButton(ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.ok"));
    public JButton cancel = new JButton(ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.cancel"));
    /** The product chosen with OK, or null. */
    public ProductItem selectedItem;

    /**
     * @param owner the window the dialog belongs to
     * @param context the units the table names
     * @param items the ProductItems to choose from
     * @param showManufacturer true to show (and filter by) the manufacturer
     */
    public ProductItemSelectionDialog(Window owner, DialogContext context, List items, boolean showManufacturer)
    {
        // Application modality makes setVisible(true) in open() block until performOK or Cancel
        // disposes the dialog.
        super(owner, ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.title"), ModalityType.APPLICATION_MODAL);
        // The items are copied into a fresh event list, so later changes to the caller's list do
        // not reach the table.
        final EventList source = new BasicEventList();
        source.addAll(items);
        // Each text change in filterField re-filters the copy, matching the typed text against the
        // strings ProductFilterator supplies for each product.
        final FilterList filtered = new FilterList(source,
            new TextComponentMatcherEditor(filterField, new ProductFilterator(this, context, showManufacturer)));
        // A null comparator keeps the filtered order until a header click gives the list a
        // comparator.
        products = new SortedList(filtered, null);
        // The same showManufacturer flag goes to the filterator above, so the manufacturer is
        // searchable exactly when it has a column.
        final AdvancedTableFormat format = showManufacturer
            ? (AdvancedTableFormat) new FourColumnFormat(context)
            : new ThreeColumnFormat(context);
        table = new JTable(new EventTableModel(products, format));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The chooser sorts the products list itself by one column at a time, using the format's
        // column comparators.
        TableComparatorChooser.install(table, products, TableComparatorChooser.SINGLE_COLUMN);
        table.addMouseListener(new DoubleClickListener(this));
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow() is -1 when nothing is selected, for example after a filter
                // change removes the selected row.
                ok.setEnabled(table.getSelectedRow() != -1);
            }
        });
        // Nothing is selected when the dialog opens, so OK starts disabled and is only enabled by
        // the listener above.
        ok.setEnabled(false);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performOK();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing the choice makes open() return null after Cancel.
                selectedItem = null;
                dispose();
            }
        });

        final JPanel filterPanel = new JPanel(new BorderLayout(5, 0));
        filterPanel.add(new JLabel(ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.filter")), BorderLayout.WEST);
        filterPanel.add(filterField, BorderLayout.CENTER);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        final JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(filterPanel, BorderLayout.NORTH);
        content.add(new JScrollPane(table), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK, which only acts while a row is selected.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Takes the selected product and closes the dialog.
     */
    public final void performOK()
    {
        final int row = table.getSelectedRow();
        // The view row goes through the table's index conversion before indexing products. A
        // missing selection yields null rather than an exception.
        selectedItem = row == -1 ? null : (ProductItem) products.get(table.convertRowIndexToModel(row));
        dispose();
    }

    /**
     * Shows the dialog until it is closed.
     *
     * @return the product chosen, or null if the dialog was cancelled
     */
    public final ProductItem open()
    {
        // Reset first so that a choice from an earlier showing is not returned if the dialog is
        // closed another way.
        selectedItem = null;
        setVisible(true);
        return selectedItem;
    }

    /**
     * Double clicks act as OK. Checking ok.isEnabled() ignores double clicks while no row is
     * selected.
     */
    public static final class DoubleClickListener extends MouseAdapter {
        public final ProductItemSelectionDialog dialog;

        public DoubleClickListener(ProductItemSelectionDialog this$dialog) {
            super();
            this.dialog = this$dialog;
        }

        @Override
        public final void mouseClicked(MouseEvent event) {
            if (event.getClickCount() == 2 && this.dialog.ok.isEnabled()) {
                this.dialog.performOK();
            }

        }
    }

    /**
     * Three columns: key, title and display unit.
     */
    public static final class ThreeColumnFormat implements AdvancedTableFormat {
        public DialogContext context;

        public ThreeColumnFormat(DialogContext context) {
            this.context = context;
        }

        public final int getColumnCount() {
            return 3;
        }

        public final String getColumnName(int column) {
            String columnName = null;
            switch (column) {
                case 0:
                    columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.serviceKey");
                    break;
                case 1:
                    columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.name");
                    break;
                case 2:
                    columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.unit");
                    break;
                default:
            }

            return columnName;
        }

        /**
         * Columns outside 0 to 2 and products without a "unit" property give a null cell. The unit
         * code is turned into its display text through the context's unit formatter.
         */
        public final Object valueAt(ProductItem baseObject, int column) {
            Object result;
            String unitCode;
            result = null;
            switch (column) {
                case 0:
                    result = baseObject.getKey();
                    break;
                case 1:
                    result = baseObject.getTitle();
                    break;
                case 2:
                    unitCode = (String) baseObject.getProperty("unit");
                    if (unitCode != null) {
                        result = this.context.units.formatter.toDisplayString(unitCode);
                    }
                    break;
                default:
            }

            return result;
        }

        public final Class getColumnClass(int column) {
            return String.class;
        }

        /**
         * Every column is compared by natural order, so each column's values must be mutually
         * Comparable for header sorting to work.
         */
        public final Comparator getColumnComparator(int column) {
            return GlazedLists.comparableComparator();
        }

        /**
         * This bridges the raw TableFormat call to the typed valueAt.
         */
        public final Object getColumnValue(Object baseObject, int column) {
            return this.valueAt((ProductItem) baseObject, column);
        }
    }

    /**
     * Like the three-column format, but with the "manufacturer" property in column 1, which moves
     * title and unit to columns 2 and 3.
     */
    public static final class FourColumnFormat implements AdvancedTableFormat {
        public DialogContext context;

        public FourColumnFormat(DialogContext context) {
            this.context = context;
        }

        public final int getColumnCount() {
            return 4;
        }

        public final String getColumnName(int column) {
            String columnName = null;
            switch (column) {
                case 0:
                    columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.key");
                    break;
                case 1:
                    columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.manufacturer");
                    break;
                case 2:
                    columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.name");
                    break;
                case 3:
                    columnName = ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.tableHeader.unit");
                    break;
                default:
            }

            return columnName;
        }

        /**
         * Column indexes here must stay in step with getColumnName above. For example, column 3 is
         * the unit, formatted as in the three-column table.
         */
        public final Object valueAt(ProductItem baseObject, int column) {
            Object result = null;
            String unitCode;
            switch (column) {
                case 0:
                    result = baseObject.getKey();
                    break;
                case 1:
                    result = baseObject.getProperty("manufacturer");
                    break;
                case 2:
                    result = baseObject.getTitle();
                    break;
                case 3:
                    unitCode = (String) baseObject.getProperty("unit");
                    if (unitCode != null) {
                        result = this.context.units.formatter.toDisplayString(unitCode);
                    }
                    break;
                default:
            }

            return result;
        }

        public final Class getColumnClass(int column) {
            return String.class;
        }

        public final Comparator getColumnComparator(int column) {
            return GlazedLists.comparableComparator();
        }

        public final Object getColumnValue(Object baseObject, int column) {
            return this.valueAt((ProductItem) baseObject, column);
        }
    }

    /**
     * Supplies the texts a product can be found by in the filter field.
     */
    public static final class ProductFilterator implements TextFilterator {
        public DialogContext context;
        public boolean includeManufacturer;

        public ProductFilterator(ProductItemSelectionDialog this$dialog, DialogContext context, boolean includeManufacturer) {
            this.context = context;
            this.includeManufacturer = includeManufacturer;
        }

        /**
         * The product matches if the typed text matches any of these strings. These are the key's
         * name, the manufacturer when included and present, the title, and the unit in the same
         * display form the table shows.
         */
        public final void addFilterStrings(List baseList, ProductItem baseValue) {
            String manufacturer;
            baseList.add(baseValue.getKey().name);
            if (this.includeManufacturer) {
                manufacturer = (String) baseValue.getProperty("manufacturer");
                if (manufacturer != null) {
                    baseList.add(manufacturer);
                }
            }

            baseList.add(baseValue.getTitle());
            // The unit code is read into the same local variable used for the manufacturer. A
            // missing unit adds no string.
            manufacturer = (String) baseValue.getProperty("unit");
            if (manufacturer != null) {
                baseList.add(this.context.units.formatter.toDisplayString(manufacturer));
            }

        }

        /**
         * This bridges the raw TextFilterator call to the typed method above.
         */
        public final void getFilterStrings(List baseList, Object baseValue) {
            this.addFilterStrings(baseList, (ProductItem) baseValue);
        }
    }
}
