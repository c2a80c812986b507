package esign;

import com.belretra.assortment.TextureDatabase;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.IMarker;
import com.belretra.util.Marker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Chooses a pattern and the products laid in it: the patterns of the library as a tree, a preview
 * of the chosen pattern (drawn by a {@link PatternRenderer}; a click on a piece selects its row),
 * and a table of the pattern's pieces with the product of each (a double click, or the product
 * button, picks one in a {@link ProductItemSelectionDialog}). OK checks the choice against the
 * region with the pattern's {@link PatternValidator} and closes only if it can be laid; the chosen
 * pattern and its products are then {@link #getLayout()}.
 */
public final class PatternSelection
{
    /** Region kinds of {@link #mode}. */
    public static final int MAIN_AREA = 0, FRIEZE = 1;

    /** The pattern definitions, the unit names and the detail view. */
    public DialogContext owner;
    /** The products the pieces can be laid with. */
    public List products;
    /** The region the pattern is chosen for: {@link #MAIN_AREA} or {@link #FRIEZE}. */
    public int mode;
    /** The chosen pattern and its products. */
    public ItemBinding layout = new ItemBinding();
    public PatternRenderer rowRenderer = new PatternRenderer();
    /** The preview. */
    public JPanel rows = new PreviewPanel(this);
    public PatternTableModel rowModel = new PatternTableModel(this);
    public JTable table;
    public PatternTree tree;
    /** Shows the pieces with their textures instead of their numbers. */
    public JToggleButton toggleButton = new JToggleButton(localize("PatternSelection.textures"));
    public JButton productButton = new JButton(localize("PatternSelection.product"));
    public JButton ok = new JButton(localize("PatternSelection.ok"));
    public JButton cancel = new JButton(localize("PatternSelection.cancel"));
    /** The first problem of the last check, or empty. */
    public JLabel status = new JLabel(" ");
    /** false once the dialog is closed with an accepted OK. */
    public boolean canceled = true;
    /** All of the above, as the dialog shows it. */
    public JPanel panel = new JPanel(new BorderLayout(0, 5));
    /** The dialog of the last {@link #open}, or null. */
    public JDialog dialog;

    /**
     * @param context the pattern definitions ({@code context.validator.templates}) and unit names;
     *        the dialog becomes its detail view
     * @param products the ProductItems the pieces can be laid with
     * @param mode {@link #MAIN_AREA} or {@link #FRIEZE}
     */
    public PatternSelection(DialogContext context, List products, int mode)
    {
        this.owner = context;
        this.products = products;
        this.mode = mode;
        context.detail = this;

        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        final ArrayList templates = new ArrayList(context.validator.templates.values());
        Collections.sort(templates, new Comparator() {
            public int compare(Object a, Object b) {
                return patternName((LayoutTemplate) a).compareToIgnoreCase(patternName((LayoutTemplate) b));
            }
        });
        for (int i = 0; i < templates.size(); i++)
            root.add(new DefaultMutableTreeNode(templates.get(i), false) {
                public String toString() {
                    return patternName((LayoutTemplate) getUserObject());
                }
            });
        tree = new PatternTree(this, new DefaultTreeModel(root));
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                final Object node = tree.getLastSelectedPathComponent();
                final Object template = node == null ? null : ((DefaultMutableTreeNode) node).getUserObject();
                if (template instanceof LayoutTemplate && template != layout.model) {
                    layout.setModel((LayoutTemplate) template);
                    setLayout(layout);
                }
            }
        });

        table = new PieceTable(this, rowModel, columns());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new RowSelectionRefresher(this));
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    chooseProduct();
            }
        });
        rows.addMouseListener(new PreviewClickHandler(this));
        rows.setPreferredSize(new Dimension(320, 200));
        rowRenderer.offsetX = rowRenderer.offsetY = 8;

        toggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rowRenderer.labelMode = toggleButton.isSelected() ? PatternRenderer.LABEL_TEXTURE : PatternRenderer.LABEL_SOLID;
                rows.repaint();
            }
        });
        panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK), "toggle");
        panel.getActionMap().put("toggle", new ToggleAction(this));
        productButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseProduct();
            }
        });
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performOK();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                canceled = true;
                dialog.dispose();
            }
        });

        final JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, rows, new JScrollPane(table));
        final JPanel patterns = new JPanel(new BorderLayout(0, 3));
        patterns.add(new JLabel(localize("PatternSelection.patterns")), BorderLayout.NORTH);
        patterns.add(new JScrollPane(tree), BorderLayout.CENTER);
        final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, patterns, right);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(toggleButton);
        buttons.add(productButton);
        buttons.add(ok);
        buttons.add(cancel);
        final JPanel south = new JPanel(new BorderLayout());
        south.add(status, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(split, BorderLayout.CENTER);
        panel.add(south, BorderLayout.SOUTH);
    }

    /** The table's columns: number, product key, product name, reference or status. */
    private DefaultTableColumnModel columns()
    {
        final String[] headers = { "number", "key", "name", "status" };
        final DefaultTableColumnModel model = new DefaultTableColumnModel();
        for (int i = 0; i < headers.length; i++) {
            final TableColumn column = new TableColumn(i);
            column.setHeaderValue(localize("PatternSelection.column." + headers[i]));
            final int index = i;
            column.setCellRenderer(new DefaultTableCellRenderer() {
                protected void setValue(Object value) {
                    if (value instanceof ProductItem)
                        value = index == 1 ? (Object) ((ProductItem) value).getKey().name : ((ProductItem) value).getTitle();
                    else if (value instanceof IMarker)
                        value = ((IMarker) value).get("message");
                    super.setValue(value);
                }
            });
            model.addColumn(column);
        }
        return model;
    }

    /**
     * @return the pattern's name in the configuration's texts ("Pattern.&lt;type&gt;"), else its
     *         type name
     */
    public final String patternName(LayoutTemplate pattern)
    {
        final String text = pattern.typeName == null ? null : ApplicationConfig.getLocalizedString("Pattern." + pattern.typeName, true);
        return text != null ? text : pattern.typeName == null ? "" : pattern.typeName;
    }

    /**
     * @return the marker a row shows when its piece takes the product of piece n
     */
    public final IMarker getReferenceMarker(int n)
    {
        final Marker marker = new Marker("com.belretra.util.textmarker");
        marker.set("message", MessageFormat.format(localize("PatternSelection.reference"), new Object[] { Integer.toString(rowModel.rows[n].tableRow + 1) }));
        return marker;
    }

    /**
     * @return the chosen pattern and its products
     */
    public final ItemBinding getLayout()
    {
        return layout;
    }

    /**
     * Shows a pattern and its products: the pattern is selected in the tree, its pieces fill the
     * table and the preview.
     */
    public final void setLayout(ItemBinding layout)
    {
        this.layout = layout;
        rowModel.loadPattern(layout);
        if (layout.model != null) {
            for (Enumeration e = new PreorderEnumeration(this, tree.getModel(), tree.getModel().getRoot()); e.hasMoreElements();) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (node.getUserObject() == layout.model) {
                    final TreePath path = new TreePath(node.getPath());
                    tree.setSelectionPath(path);
                    tree.scrollPathToVisible(path);
                }
            }
        }
        refresh();
    }

    /**
     * Takes the products of the table into the layout and shows it again.
     */
    public final void applyLayout()
    {
        rowModel.savePattern(layout, TextureDatabase.getInstance());
        refresh();
    }

    /**
     * Draws the preview of the layout again (pieces without a product at the pattern's own size)
     * and checks it.
     */
    public final void refresh()
    {
        final ItemBinding view = new ItemBinding();
        layout.copyTo(view, false);
        if (view.model != null) {
            owner.validator.resolve(view);
            rowRenderer.setSource(view);
            rowRenderer.labelNames = rowRenderer.buildLabelMap(view);
            rowRenderer.setSize(2.0, 2.0 * Math.max(rows.getHeight(), 1) / Math.max(rows.getWidth(), 1));
            rowRenderer.refresh(false);
        }
        else
            rowRenderer.refresh(true);
        check();
        rows.repaint();
    }

    /**
     * Checks the layout against the region.
     *
     * @return true if it can be laid; else the first problem is shown in the status line
     */
    public final boolean check()
    {
        final ProblemLog problems = new ProblemLog();
        final boolean valid = owner.validator.validatorFor(layout).validate(layout, mode, problems,
            new DefaultMessageResources(ApplicationConfig.instance));
        if (!problems.entries.isEmpty())
            status.setText(String.valueOf(((Marker) problems.entries.get(0)).get("message")));
        else
            status.setText(valid ? " " : MessageFormat.format(localize("Parquet.invalid_pattern_definition"),
                new Object[] { patternName(layout.model) }));
        return valid && problems.entries.isEmpty();
    }

    /**
     * Lets the user pick the product of the selected row.
     */
    public final void chooseProduct()
    {
        final int row = table.getSelectedRow();
        if (row == -1)
            return;
        final ProductItem item = new ProductItemSelectionDialog(SwingUtilities.getWindowAncestor(panel), owner, products, true).open();
        if (item != null) {
            rowModel.setItem(item, row);
            rowModel.fireTableRowsUpdated(row, row);
            applyLayout();
        }
    }

    /**
     * Takes the table's products and closes the dialog if the layout can be laid in the region.
     */
    public final void performOK()
    {
        rowModel.savePattern(layout, TextureDatabase.getInstance());
        if (!check())
            return;
        canceled = false;
        dialog.dispose();
    }

    /**
     * Shows the selection as a dialog until it is closed.
     *
     * @param window the window the dialog belongs to
     * @return the chosen pattern and its products, or null if the dialog was cancelled
     */
    public final ItemBinding open(Window window)
    {
        dialog = new JDialog(window, localize("PatternSelection.title"), JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        canceled = true;
        dialog.setVisible(true);
        return canceled ? null : layout;
    }

    private static String localize(String key)
    {
        return ApplicationConfig.getLocalizedString(key);
    }

    public static final class PreviewPanel extends JPanel
    {
        public final PatternSelection patternSelection;

        @Override
        public final void paintComponent(Graphics g)
        {
            // The background is painted first; the rows are then drawn over it.
            super.paintComponent(g);
            patternSelection.rowRenderer.paint(patternSelection.rows, g);
        }

        public PreviewPanel(PatternSelection patternselection)
        {
            super();
            patternSelection = patternselection;
        }
    }

    public static final class RowSelectionRefresher implements ListSelectionListener
    {
        public final PatternSelection patternSelection;

        public final void valueChanged(ListSelectionEvent e)
        {
            // Every selection event refreshes the detail view, including adjusting ones.
            patternSelection.owner.detail.refresh();
        }

        public RowSelectionRefresher(PatternSelection patternselection)
        {
            patternSelection = patternselection;
        }

    }

    public static final class PreviewClickHandler extends MouseAdapter
    {
        public PreviewClickHandler(PatternSelection patternselection)
        {
            super();
            patternSelection = patternselection;
        }

        @Override
        public final void mouseClicked(MouseEvent mouseevent)
        {
            // −1 means no row was hit. A renderer row is mapped to a table row, which may itself be −1
            // or lie beyond the model's row count.
            int i = patternSelection.rowRenderer.regionIdAt(mouseevent.getX(), mouseevent.getY());
            if(i != -1)
                i = patternSelection.rowModel.getTableRowIndex(i);
            if(i != -1 && i < patternSelection.rowModel.getRowCount())
            {
                patternSelection.table.setRowSelectionInterval(i, i);
                // The selected row's first cell is scrolled into view.
                Rectangle rectangle = patternSelection.table.getCellRect(i, 0, false);
                if(rectangle != null)
                    patternSelection.table.scrollRectToVisible(rectangle);
            }
        }

        public final PatternSelection patternSelection;
    }

    public static final class PatternTree extends JTree
    {

        public final void expandTree()
        {
            // getRowCount is read on each pass, so rows revealed by expanding are expanded too.
            for(int i = 0; i < getRowCount(); i++)
                expandRow(i);

        }

        public final void collapseTree()
        {
            // Rows are collapsed from the bottom up, because collapsing a row shifts the indexes of
            // the rows below it.
            for(int i = getRowCount() - 1; i >= 0; i--)
                collapseRow(i);

        }

        @Override
        public final void scrollPathToVisible(TreePath treepath)
        {
            // Scrolling is skipped until the tree has a size.
            if(getWidth() > 0 && getHeight() > 0)
                super.scrollPathToVisible(treepath);
        }

        public PatternTree(PatternSelection patternselection, TreeModel treemodel)
        {
            super(treemodel);
            patternSelection = patternselection;
            // A row height of zero lets each row take its renderer's preferred height.
            setRowHeight(0);
            setVisibleRowCount(1);
            setRootVisible(false);
            setShowsRootHandles(true);
            expandTree();

        }

        public final PatternSelection patternSelection;
    }

    public static final class PreorderEnumeration
        implements Enumeration
    {

        public final boolean hasMoreElements()
        {
            // The stack never holds an exhausted enumeration, so only its top needs checking.
            return !stack.empty() && ((Enumeration)stack.peek()).hasMoreElements();
        }

        public final Object nextElement()
        {
            // Calling this after the walk ends throws EmptyStackException.
            Enumeration enumeration = (Enumeration)stack.peek();
            Object obj = enumeration.nextElement();
            int i = model.getChildCount(obj);
            Vector vector = new Vector(i);
            for(int j = 0; j < i; j++)
                vector.add(model.getChild(obj, j));

            Enumeration enumeration1 = vector.elements();
            // The finished enumeration is popped before the children are pushed, so children come next
            // and the remaining siblings are resumed afterwards. This gives a depth-first preorder
            // walk.
            if(!enumeration.hasMoreElements())
                stack.pop();
            if(enumeration1.hasMoreElements())
                stack.push(enumeration1);
            return obj;
        }

        public Stack stack;
        public TreeModel model;

        public PreorderEnumeration(PatternSelection patternselection,
                TreeModel treemodel, Object obj)
        {
            super();
            model = treemodel;
            Vector vector = new Vector(1);
            vector.add(obj);
            stack = new Stack();
            // A one-element enumeration holding obj, so the root itself is returned first.
            stack.push(vector.elements());
        }
    }

    public static final class ToggleAction extends AbstractAction
    {
        public final PatternSelection patternSelection;

        public ToggleAction(PatternSelection patternselection)
        {
            super();
            patternSelection = patternselection;
        }

        public final void actionPerformed(ActionEvent actionevent)
        {
            // This fires the button's own action listeners, just as a user click would.
            patternSelection.toggleButton.doClick();
        }
    }

    public static final class PieceTable extends JTable
    {
        @Override
        public final boolean getScrollableTracksViewportHeight()
        {
            // Outside a viewport the table keeps its preferred height.
            Component component = getParent();
            // When shorter than the viewport the table stretches to fill it, so empty space below the
            // rows still belongs to the table.
            if(component instanceof JViewport)
                return component.getHeight() > getPreferredSize().height;
            else
                return false;
        }

        public PieceTable(PatternSelection patternselection, TableModel tablemodel, TableColumnModel tablecolumnmodel)
        {
            super(tablemodel, tablecolumnmodel);
            patternSelection = patternselection;
        }

        public final PatternSelection patternSelection;
    }
}
