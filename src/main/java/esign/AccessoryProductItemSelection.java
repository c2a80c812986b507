/*
 * Lets the user pick accessory products from a catalog category tree and enter a quantity, or a
 * yes/no choice, for each product. The constructor builds the tree, selection and table models,
 * and setBaseCategory later replaces the tree root with the category hierarchy. createUI, reached
 * through getUI, puts a JTree and a JTable in a split pane. Selecting a tree node or a combo query
 * calls selectCategory or showProducts, which reconfigure the value column, size the product
 * column and load the rows into DataModel. DataModel keeps the entered values per product key
 * across category changes until clearValues is called.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.NumberFormatter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AccessoryProductItemSelection
    implements TreeSelectionListener
{
    private static Logger lg = Logger.getLogger("com.belretra.parkettstudio.ui.AccessoryProductItemSelection");

    //==== Definitions
    public static final class CategoryNode extends DefaultMutableTreeNode
        implements Comparable
    {
        /**
         * One shared Collator for the default locale, so every node sorts its children with the
         * same locale-aware rules rather than by raw character codes.
         */
        public static Collator collator = Collator.getInstance();

        /**
         * Only read and written through the accessors here; nothing in this class acts on the
         * separator flag itself.
         */
        public boolean separator = false;
        public String name = null;
        public Icon icon = null;

        public CategoryNode(Object userObject)
            { super(userObject); }

        /**
         * Returns null when the user object is not a TreeNode4, as with List or QueryHolder
         * query nodes, so callers must check.
         */
        public TreeNode4 getCategory()
        {
            if (userObject == null || !(userObject instanceof TreeNode4))
                return null;
            return (TreeNode4)userObject;
        }

        public Icon getIcon()
            { return icon; }
        // accepts null
        public void setIcon(Icon icon)
            { this.icon = icon; }

        public String getName()
            { return name; }
        public void setName(String name)
            { this.name = name; }

        public boolean hasSeparator()
            { return separator; }
        public void setSeparator(boolean separator)
            { this.separator = separator; }

        /**
         * This label is shown in the tree and the combo and is also the sort key; name is used
         * only when there is no TreeNode4.
         */
        public String toString()
        {
            TreeNode4 cat = getCategory();
            if (cat == null)
                return name;
            return cat.title;
        }

        /**
         * Sorts only the direct children, in place, by compareTo; buildCategoryNode calls this at
         * every level, so the whole tree ends up ordered.
         */
        public void sort()
        {
            if (children == null)
                return;
            Collections.sort((Vector) children);
        }

        /**
         * Throws ClassCastException unless o is a CategoryNode; the labels are compared through
         * toString, so nodes order by category title, or by name when there is no TreeNode4.
         */
        public int compareTo(Object o)
        {
            CategoryNode n = (CategoryNode)o;

            String myValue = toString();
            String nValue = n.toString();
            // Reference equality catches two null labels (result 0); after that, a null label
            // sorts before any non-null one, so a nameless query node comes first.
            if (myValue == nValue)
                return 0;
            if (myValue == null)
                return -1;
            if (nValue == null)
                return 1;
            return collator.compare(myValue, nValue);
        }
    }

    /**
     * Combo box model holding a flattened, preorder list of query nodes, with a parallel depths
     * array that a renderer can use for indentation.
     */
    public final class QueryListModel
        extends AbstractListModel
        implements ComboBoxModel
    {
        public Vector queries = new Vector();
        public int[] depths = null; // depths of queries starting with 0 

        public CategoryNode selectedQuery = null;

        public QueryListModel()
            { }

        public void clear()
        {
            queries.clear();
            depths = null;
            selectedQuery = null;
        }

        /**
         * Appends node's subtree in preorder and extends depths to match. With flat true the node
         * itself is kept and the depth is its level in its tree; with flat false the top node is
         * skipped and each level is lowered by one, so a root R with child A and grandchild A1
         * yields A at depth 0 and A1 at depth 1.
         */
        public void add(CategoryNode node, boolean flat)
        {
            int oldSize = queries.size();
            // add enumerated nodes to vector
            Enumeration enums = node.preorderEnumeration();
            if (!flat)
            {
                if (enums.hasMoreElements())
                    enums.nextElement(); // skip top node
            }
            while (enums.hasMoreElements())
                queries.add(enums.nextElement());

            // build depth array
            int[] oldDepths = depths;
            // depths is rebuilt one longer for each added node; the old entries are copied over so
            // earlier depths stay aligned with their queries.
            depths = new int[queries.size()];
            if (oldDepths != null)
                System.arraycopy(oldDepths, 0, depths, 0, oldSize);

            for (int i = oldSize; i < queries.size(); i++)
            {
                CategoryNode n = (CategoryNode)queries.get(i);
                depths[i] = flat? n.getLevel(): n.getLevel() - 1;
            }

            // The first add after clear selects the first entry, which fires contentsChanged;
            // later adds only announce the appended interval.
            if (queries.size() > 0)
            {
                if (selectedQuery == null)
                    setSelectedItem(queries.get(0));
                else
                    fireIntervalAdded(this, oldSize, queries.size() - 1);
            }
        }

        /**
         * Any index outside the array, including the -1 a combo uses for its selected cell, gives
         * depth 0 instead of throwing.
         */
        public int getDepth(int idx)
        {
            if (depths == null || idx < 0 || idx >= depths.length)
                return 0;
            return depths[idx];
        }

        // ==== ComboBoxModel implementation
        public void setSelectedItem(Object anItem)
        {
            // Throws ClassCastException for anything that is not a CategoryNode; the (-1, -1)
            // range is the usual Swing signal that the selection changed.
            selectedQuery = (CategoryNode)anItem;
            fireContentsChanged(this, -1, -1);
        }

        public Object getSelectedItem()
        {
            return selectedQuery;
        }

        public int getSize()
            { return queries.size(); }

        public Object getElementAt(int index)
            { return queries.elementAt(index); }
    }

    /**
     * Models are built here, but Swing components are only built in createUI. The root wraps an
     * empty TreeNode4 until setBaseCategory replaces it.
     */
    public AccessoryProductItemSelection(CatalogManager catalogM)
    {
        catalog = catalogM;
        // The hidden root starts as an empty category with no children, so createUI has nothing to
        // preselect until setBaseCategory has run.
        treeModel = new DefaultTreeModel(new CategoryNode(new TreeNode4()));
        selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Built through a public factory method; showProducts only fills the table when the model
        // it returns is a DataModel.
        tableModel = createProductTableModel();
        columnModel = new DefaultTableColumnModel();
        initColumns();
        productFinder = new NearestSearch(catalogM);
    }

    public TableModel createProductTableModel()
    {
        return new DataModel();
    }

    /**
     * Two-column model: column 0 is the ProductItem itself, column 1 is the value stored for it.
     * values is keyed by the product key's name, so entries survive a switch to another category,
     * and two items sharing a key name share one value.
     */
    final class DataModel extends AbstractTableModel
    {
        public final String ZERO_STR = "0";
        public final BigDecimal ZERO = new BigDecimal(ZERO_STR);

        public List productItems = new ArrayList();
        public boolean calcQuantityMode;
        public HashMap values = new HashMap(); // calcQuantityMode ? Boolean : BigDecimal

        public void setProductItems(List productItems1, boolean calcQuantity)
        {
            productItems = productItems1;
            calcQuantityMode = calcQuantity;
            fireTableDataChanged();
        }

        public int getColumnCount()
            { return 2; }

        public int getRowCount()
            { return productItems.size(); }

        /**
         * Column 1 falls back to Boolean.FALSE in checkbox mode or ZERO in quantity mode, so
         * renderers never get null for an item with nothing entered.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (columnIndex == 0)
                return productItems.get(rowIndex);
            ProductItem pi = (ProductItem)productItems.get(rowIndex);
            String mcKey = pi.getKey().name;

            Object result = values.get(mcKey);
            if (result == null)
            {
                if (calcQuantityMode)
                    result = Boolean.FALSE;
                else
                    result = ZERO;
            }
            return result;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == 0)
                return false;
            return true;
        }

        /**
         * Keeps values sparse: null, FALSE in checkbox mode or the string "0" in quantity mode
         * removes the entry, and getValueAt then returns the default again.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            ProductItem pi = (ProductItem)productItems.get(rowIndex);
            String mcKey = pi.getKey().name;

            if (aValue == null)
                values.remove(mcKey);
            else
            {
                String strValue = aValue.toString();
                if ((calcQuantityMode && Boolean.FALSE.equals(aValue)) ||
                    (!calcQuantityMode && ZERO_STR.equals(strValue)))
                    values.remove(mcKey);
                else
                {
                    // In quantity mode the value is rebuilt from its string form, so a Double such
                    // as 2.5 from the quantity editor is stored as BigDecimal 2.5; text that is
                    // not a number throws NumberFormatException here.
                    if (!calcQuantityMode)
                        aValue = new BigDecimal(strValue);
                    values.put(mcKey, aValue);
                }
            }
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        public void clearValues()
            { values.clear(); }
    }

    /**
     * Column 1 is created bare; its header, renderer and editor are set by configureValueColumn
     * each time products are shown.
     */
    public void initColumns()
    {
        final int PRODUCT_COLUMN = 0;
        final int VALUE_COLUMN = 1;

        TableColumn col;

        col = new TableColumn(PRODUCT_COLUMN);
        col.setHeaderValue(localize("AccessoryProductItemSelection.item"));
        col.setCellRenderer(new ItemCellRenderer());
        columnModel.addColumn(col);

        col = new TableColumn(VALUE_COLUMN);
        columnModel.addColumn(col);
    }


    /**
     * Configures renderer and editor of value column.
     * @param calcQuantity value column contains checkboxes if true and quantities otherwise.
     */
    public final void configureValueColumn(boolean calcQuantity)
    {
        // Replaces renderer and editor on every call, so switching between a checkbox category and
        // a quantity category changes how the same column looks and edits.
        TableColumn col = columnModel.getColumn(1);
        if (calcQuantity)
        {
            col.setHeaderValue(localize("AccessoryProductItemSelection.use"));
            col.setCellRenderer(new CheckBoxRenderer());
            // Checkbox editor: only Boolean.TRUE ticks the box, so a missing or FALSE value shows
            // unticked.
            col.setCellEditor(new DefaultCellEditor(new JCheckBox())
                {
                    private JCheckBox checkBox = (JCheckBox)getComponent();

                    public Component getTableCellEditorComponent(
                            JTable table, Object value, boolean isSelected, int row, int column)
                    {
                        checkBox.setSelected((value != null) && Boolean.TRUE.equals(value));
                        return checkBox;
                    }
                });
        }
        else
        {
            col.setHeaderValue(localize("AccessoryProductItemSelection.quantity"));
            col.setCellRenderer(new TableCellRenderer()
                {
                    private JTextField textField;
                    private DecimalFormat format;
                    {
                        String maxSizeDisplayString = "1234";
                        // Field width is 4 + 3 = 7 columns, the same size createQuantityEditor
                        // uses, so rendered and edited cells line up.
                        int fieldSize = maxSizeDisplayString.length() + 3;
                        textField = new JTextField(fieldSize);
                        textField.setHorizontalAlignment(JTextField.TRAILING);
                        format = new DecimalFormat();
                    }
                    public Component getTableCellRendererComponent(
                        JTable table, Object aValue, boolean isSelected, boolean hasFocus, int row, int column)
                    {
                        // Throws ClassCastException for any value that is not a BigDecimal;
                        // DataModel stores BigDecimal in quantity mode and returns ZERO otherwise.
                        BigDecimal value = (BigDecimal)aValue;
                        boolean enabled = table.isEnabled();
                        if (value == null)
                            value = new BigDecimal("0");
                        textField.setText(format.format(value));
                        textField.setEnabled(enabled);
                        textField.getCaret().setVisible(hasFocus && enabled);
                        return textField;
                    }
                });
            col.setCellEditor(createQuantityEditor());
        }
    }

    public Category getBaseCategory()
        { return baseCategory; }

    /**
     * Builds the node tree first; if the base category is unknown to the catalog, it logs and
     * leaves baseCategory, the tree and the query list unchanged.
     */
    public void setBaseCategory(Category cat)
    {
        CategoryNode n = buildCategoryNode(catalog.model, cat);
        if (n == null)
        {
            lg.severe("unable to create Category hierarchy");
            return;
        }

        baseCategory = cat;
        treeModel.setRoot(n);
        // The query list is rebuilt only when a queryModel has been set: static queries go in
        // first with their own top node, then the base tree without its root.
        if (queryModel != null)
        {
            queryModel.clear();
            for (int i = 0; i < staticQueries.size(); i++)
                queryModel.add((CategoryNode)staticQueries.get(i), true);
            queryModel.add(n, false);
        }
    }

    public void addStaticQuery(CategoryNode q)
    {
        staticQueries.add(q);
    }

    /**
     * Recursively wraps cat and its descendants in CategoryNodes. Returns null when cat is not in
     * the hierarchy, and children that are missing are skipped, so the tree may hold fewer nodes
     * than keys.
     */
    public CategoryNode buildCategoryNode(CategoryHierarchy hierarchy, Category cat)
    {
        TreeNode4 catInfo = hierarchy.get(cat);
        if (catInfo == null)
            return null;
        CategoryNode node = new CategoryNode(catInfo);

        // getLevel's result is used here as the number of children, so childKeysInRange is asked
        // for indexes 0 to childCount - 1.
        int childCount = hierarchy.getLevel(cat);
        if (childCount > 0)
        {
            Category[] childKeys = hierarchy.childKeysInRange(cat, 0, childCount - 1);
            for (int i = 0; i < childCount; i++)
            {
                CategoryNode child = buildCategoryNode(hierarchy, childKeys[i]);
                if (child != null)
                    node.add(child);
            }
            node.sort();
        }
        return node;
    }

    /**
     * Dispatches on the node's user object: a category goes through selectCategory, while a
     * product List or a QueryHolder's items are shown directly in checkbox mode. A null or other
     * object does nothing.
     */
    public void setQueryNode(CategoryNode query)
    {
        Object o = query.getUserObject();
        if (o == null)
            return;
        if (o instanceof TreeNode4)
        {
            selectCategory((TreeNode4)o);
            return;
        }
        if (o instanceof List)
        {
            showProducts((List)o, true);
            return;
        }
        if (o instanceof QueryHolder)
        {
            showProducts(((QueryHolder)o).getProductItems(), true);
            return;
        }
    }

    public final void selectCategory(TreeNode4 cat)
    {
        // Remembers the current category, then asks the finder for that one category's products,
        // sorted.
        currentCategory = cat.key;

        List items = new ArrayList();
        items.add(currentCategory);
        List productItemList = productFinder.findSortedMcs(items);
        // Boolean.valueOf is true only for "true" in any case, so an absent or different
        // calcQuantity property gives quantity mode.
        boolean calcQuantity = Boolean.valueOf((String)cat.getProperty("calcQuantity")).booleanValue();
        showProducts(productItemList, calcQuantity);
    }

    /**
     * Configures the value column before the rows are replaced, so the table never draws new
     * values with the old renderer. Column sizing is skipped until createUI has made the table.
     */
    public void showProducts(List mcs, boolean calcQuantity)
    {
        if (!(tableModel instanceof DataModel))
            return;
        configureValueColumn(calcQuantity);
        if (table != null)
            sizeColumns(mcs);
        (((DataModel)tableModel)).setProductItems(mcs, calcQuantity);
    }

    /**
     * Sizes only column 0, using the product with the longest getDescription(0). An empty list leaves
     * widths unchanged. Index 0 is the starting candidate, so the loop stops at 1.
     */
    public void sizeColumns(List mcs)
    {
        if (mcs.size() > 0)
        {
            ProductItem[] maxValues = new ProductItem[table.getColumnCount()];

            for (int i = 0; i < maxValues.length; i++)
                maxValues[i] = null;

            maxValues[0] = (ProductItem)mcs.get(0);
            String maxTxt = maxValues[0].getDescription(0);
            int maxTxtLen = maxTxt.length();

            // use the item with the longest text to size the first column
            for (int i = mcs.size() - 1; i > 0; i--)
            {
                ProductItem pi = (ProductItem)mcs.get(i);
                String test = pi.getDescription(0);
                int testLen = test.length();
                if (testLen > maxTxtLen)
                {
                    maxTxtLen = testLen;
                    maxValues[0] = pi;
                }
            }
            fitColumnWidths(maxValues, null);
        }
    }

    /**
     * For each column with a non-null sample, renders it with the column's renderer and sets the
     * preferred width to its width + 5, widened to the header when headerValues says so. A
     * 120-pixel sample gives 125. maxValues must have at least as many entries as the table has
     * columns.
     */
    public final void fitColumnWidths(Object[] maxValues, boolean[] headerValues)
    {
        JTableHeader head = table.getTableHeader();
        TableCellRenderer headRenderer = null;
        if (head != null)
            headRenderer = head.getDefaultRenderer();

        TableColumnModel cm = table.getColumnModel();
        int rowHeight = table.getRowHeight();

        // Row height only grows: it starts at the table's current height and takes the tallest
        // rendered sample.
        for (int i = cm.getColumnCount() - 1; i >= 0; i--)
        {
            if (maxValues[i] == null)
                continue;

            TableColumn col = cm.getColumn(i);
            TableCellRenderer renderer = col.getCellRenderer();
            if (renderer == null)
                continue;

            Component comp = renderer.getTableCellRendererComponent(
                    table, maxValues[i], false, true, 0, i);
            Dimension dim = comp.getPreferredSize();
            // add small fixed offset
            dim.width += 5;

            // get header size
            if (headerValues != null && headerValues[i])
            {
                TableCellRenderer headerRenderer = col.getHeaderRenderer();
                if (headerRenderer == null)
                    headerRenderer = headRenderer;
                if (headerRenderer != null)
                {
                    comp = headerRenderer.getTableCellRendererComponent(
                        table, col.getHeaderValue(), false, false, -1, i);
                    dim.width = Math.max(dim.width, comp.getPreferredSize().width);
                }
            }
            col.setPreferredWidth(dim.width);
            rowHeight = Math.max(rowHeight, dim.height);
        }
        table.setRowHeight(rowHeight);
    }

    /**
     * Returns products whose lowercased key name or title contains every whitespace-separated
     * term, so "Oak Strip" needs both "oak" and "strip" to occur, in either field. Each category
     * node of the current tree, root included, is searched on its own. The HashSet drops items
     * found under several categories, so the result order is not sorted.
     */
    public List executeSearchQuery(String query)
    {
        HashSet items = new HashSet(); // put resulting products here so that they don't get duplicated
        List list = new ArrayList(); // temporarily store categories to search here
        List terms = new ArrayList(); // store search terms

        // build search term list
        StringTokenizer tok = new StringTokenizer(query);
        while (tok.hasMoreTokens())
            terms.add(tok.nextToken().toLowerCase());
        if (terms.size() == 0)
            return null; // search requests without criteria are not allowed
        final String[] searchTerms = new String[terms.size()];
        terms.toArray(searchTerms);

        // do search query
        String[] fields = null; // reused for each product
        final CategoryNode searchRoot = (CategoryNode)treeModel.getRoot();
        // Nodes without a TreeNode4 are skipped, so only real categories are searched.
        for (Enumeration en = searchRoot.preorderEnumeration(); en.hasMoreElements(); )
        {
            CategoryNode node = (CategoryNode)en.nextElement();
            TreeNode4 cat = node.getCategory();
            if (cat == null)
                continue;
            // list holds exactly one category key per pass and is cleared afterward, then reused
            // at the end for the result.
            list.add(cat.key);
            List products = productFinder.findSortedMcs(list);

            for (int i = 0; i < products.size(); i++)
            {
                ProductItem item = (ProductItem)products.get(i);
                fields = fillSearchFields(item, fields);

                boolean itemOK = true;

                // check search items
                for (int iTerm = 0; iTerm < searchTerms.length; iTerm++)
                {
                    boolean termOK = false;
                    for (int iField = 0; iField < fields.length; iField++)
                    {
                        // Terms are ANDed and fields ORed: the first field holding a term
                        // satisfies it, and the first term that fails ends the check for that
                        // item.
                        if (fields[iField].contains(searchTerms[iTerm]))
                        {
                            termOK = true;
                            break;
                        }
                    }
                    itemOK = itemOK & termOK;
                    if (itemOK == false)
                        break;
                }
                if (itemOK)
                    items.add(item);
            }
            list.clear();
        }
        list.addAll(items);
        return list;
    }

    /**
     * Reuses the caller's array when it has exactly two slots, avoiding an allocation per product;
     * slot 0 is the key name and slot 1 the title, both lowercased to match the lowercased terms.
     */
    public final String[] fillSearchFields(ProductItem item, String[] fields)
    {
        if (fields == null || fields.length != 2)
            fields = new String[2];

        fields[0] = item.getKey().name.toLowerCase();
        fields[1] = item.getTitle().toLowerCase();
        return fields;
    }

    /** Returns localized String for specified resource. */
    public final String localize(String res)
    {
        return ApplicationConfig.getLocalizedString(res);
    }

    public final ImageIcon loadIcon(String resName)
    {
        return new ImageIcon(ApplicationConfig.instance.getResource(resName));
    }

// GUI

    public JComponent ui;

    /**
     * Builds the component once and returns the same instance on later calls.
     */
    public JComponent getUI()
    {
        if (ui == null)
            ui = createUI();
        return ui;
    }

    /**
     * The table is created before the first category is selected, because that selection fires
     * valueChanged, which reaches sizeColumns and needs the table.
     */
    public JComponent createUI()
    {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JSplitPane splitPane = new JSplitPane();
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        p.add(splitPane, BorderLayout.CENTER);

        // create tree
        tree = new JTree(treeModel);
        tree.setSelectionModel(selectionModel);
        CategoryTreeCellRenderer renderer = new CategoryTreeCellRenderer();
        renderer.setOpenIcon(null);
        tree.setCellRenderer(renderer);
        tree.setShowsRootHandles(false);
        tree.setRootVisible(false);
        tree.setVisibleRowCount(1);
        tree.addTreeSelectionListener(this);

        splitPane.setLeftComponent(new JScrollPane(tree));

        // create table
        table = new JTable(tableModel, columnModel);
        // The viewport gets the table background, so the area below the last row matches the rows.
        table.setShowGrid(false);

        JScrollPane scroller2 = new JScrollPane(table);
        splitPane.setRightComponent(scroller2);
        scroller2.getViewport().setBackground(table.getBackground());

        // select first category
        Object root = treeModel.getRoot();
        int childcount;
        // Preselects the first visible category only when the root already has children, that is,
        // when setBaseCategory ran before the UI was built.
        if (root != null && (childcount = treeModel.getChildCount(root)) > 0)
        {
            Object firstChild = treeModel.getChild(root, 0);
            TreePath firstPath = new TreePath(((CategoryNode)firstChild).getPath());
            selectionModel.setSelectionPath(firstPath);
        }
        return p;
    }

    /**
     * Quantity editor with the same 7-column, right-aligned field as the renderer.
     */
    public final QuantityEditor createQuantityEditor()
    {
        String maxSizeDisplayString = "1234";
        int fieldSize = maxSizeDisplayString.length() + 3;
        DecimalFormat format = new DecimalFormat();
        NumberFormatter formatter = new NumberFormatter(format);
        // The formatter produces Double values; DataModel.setValueAt turns them into BigDecimal
        // through their string form.
        formatter.setValueClass(Double.class);
        // Commits on every valid keystroke, so the field's value is current when focus is lost.
        formatter.setCommitsOnValidEdit(true);
        JFormattedTextField field = new JFormattedTextField(formatter);
        field.setColumns(fieldSize);
        field.setHorizontalAlignment(JTextField.TRAILING);

        return new QuantityEditor(field);
    }

    /**
     * Editor that starts on a single click and commits when the field loses focus, so a value
     * typed before clicking elsewhere is not dropped.
     */
    final class QuantityEditor
        extends DefaultCellEditor
        implements FocusListener
    {
        public JFormattedTextField field;

        public QuantityEditor(JFormattedTextField field1)
        {
            super(field1);
            field = field1;
            field1.addFocusListener(this);
            setClickCountToStart(1);
        }

        public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int column)
        {
            // Throws ClassCastException for any value that is not a BigDecimal; in quantity mode
            // DataModel supplies a stored value or ZERO.
            BigDecimal bigDecimal = (BigDecimal)value;
            field.setValue(bigDecimal);
            return editorComponent;
        }

        public Object getCellEditorValue()
        {
            // Returns the formatter's current value, so it is a Double after an edit but can still
            // be the BigDecimal that was loaded.
            return field.getValue();
        }

        // focus listener
        public void focusGained(FocusEvent e)
            { ; }

        public void focusLost(FocusEvent e)
        {
            stopCellEditing();
        }
    }

    /**
     * One checkbox instance is reused as the stamp for every cell; only the table's colors are
     * copied, and isSelected is not used, so selected rows draw like other rows.
     */
    final class CheckBoxRenderer
        extends JCheckBox
        implements TableCellRenderer
    {
        public CheckBoxRenderer()
            { }

        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());

            setEnabled(table.isEnabled());
             // Only Boolean.TRUE ticks the box; FALSE or null shows unticked.
             setSelected((value != null) && Boolean.TRUE.equals(value));

            return this;
        }
    }

    // show the products of the category selected in the tree
    public void valueChanged(TreeSelectionEvent e)
    {
        // Reads the shared selection model instead of the event; with single selection mode there
        // is at most one path, and a cleared selection is ignored.
        TreePath path = selectionModel.getSelectionPath();
        if (path != null)
        {
            Object o = path.getLastPathComponent();
            selectCategory(((CategoryNode)o).getCategory());
        }
    }


    //==== Interface
    public CatalogManager catalog;
    public NearestSearch productFinder;
    public TableModel tableModel;

    //==== Business logic
    public Category baseCategory, currentCategory;
    public ArrayList staticQueries = new ArrayList(); // contain CategoryNode's

    //==== GUI
    public JTree tree;
    public DefaultTreeModel treeModel;
    public DefaultTreeSelectionModel selectionModel;
    public JTable table;
    public DefaultTableColumnModel columnModel;
    public JComboBox categoryCombo;
    public QueryListModel queryModel;

    /**
     * Intended for categoryCombo: whatever query node is chosen is handed to setQueryNode, which
     * dispatches on its user object.
     */
    public ActionListener categorySelectionListener = new ActionListener()
    {
        public final void actionPerformed(ActionEvent e)
        {
            CategoryNode query = (CategoryNode)categoryCombo.getSelectedItem();
            setQueryNode(query);
        }
    };


    //==== DEMO
    public static final CatalogManager loadCatalog(String fileName)
    {
        // Demo helper: a load failure is printed and the catalog is still returned, so the caller
        // always receives an object.
        CatalogManager catalog = new CatalogManager();
        System.out.print("loading...");
        long start = System.currentTimeMillis();
        try
            { catalog.loadCatalog(fileName); }
        catch (Exception e)
            { System.out.print("can't load: " + e); }
        long stop = System.currentTimeMillis();
        System.out.println("finished [ " + (stop - start) + " ms]");
        return catalog;
    }

    /**
     * Demo entry point: shows the UI first, then sets the base category and prints the time taken
     * and memory use.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame("test");

        CatalogManager catalog = loadCatalog("catalog.xml.gz");

        AccessoryProductItemSelection demo3 = new AccessoryProductItemSelection(catalog);
        frame.getContentPane().add(demo3.getUI());
        frame.pack();

        frame.setVisible(true);

        System.out.print("setting items...");
        long start = System.currentTimeMillis();
        demo3.setBaseCategory(new Category("Accessory"));
        long stop = System.currentTimeMillis();
        System.out.println("finished [ " + (stop - start) + " ms]");

        // Requests a collection before measuring, so the figures count less garbage; the byte
        // counts are divided by 1024 * 1024 and truncated to whole megabytes.
        System.gc();
        double freeMem = Runtime.getRuntime().freeMemory();
        double totalMem = Runtime.getRuntime().totalMemory();
        double usedMem = totalMem - freeMem;
        System.out.println("[" + new Double(usedMem / (1024 * 1024)).intValue() + " MB used, " +
            new Double(freeMem / (1024 * 1024)).intValue() + " MB Free Memory, " +
            new Double(totalMem / (1024 * 1024)).intValue() + " MB Total Memory]");
    }
}
