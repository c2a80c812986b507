package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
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
        super(owner, ApplicationConfig.getLocalizedString("ProductItemSelectionDialog.title"), ModalityType.APPLICATION_MODAL);
        final EventList source = new BasicEventList();
        source.addAll(items);
        final FilterList filtered = new FilterList(source,
            new TextComponentMatcherEditor(filterField, new ProductItemSelectionDialog$6(this, context, showManufacturer)));
        products = new SortedList(filtered, null);
        final AdvancedTableFormat format = showManufacturer
            ? (AdvancedTableFormat) new ProductItemSelectionDialog$4(context)
            : new ProductItemSelectionDialog$3(context);
        table = new JTable(new EventTableModel(products, format));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableComparatorChooser.install(table, products, TableComparatorChooser.SINGLE_COLUMN);
        table.addMouseListener(new ProductItemSelectionDialog$1(this));
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                ok.setEnabled(table.getSelectedRow() != -1);
            }
        });
        ok.setEnabled(false);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performOK();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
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
        selectedItem = null;
        setVisible(true);
        return selectedItem;
    }
}
