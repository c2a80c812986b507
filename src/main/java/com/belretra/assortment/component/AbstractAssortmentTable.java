/*
 * Base Swing table for an assortment panel that builds its columns, tracks the selected cell block
 * and drives cut, copy, paste, delete and texture actions. configure calls initModel, which wraps
 * a fresh AssortmentTableModel in a TableSorter that also stores the table name and the key prefix
 * used for every localization lookup. The createXxxColumn methods all go through createColumn,
 * which adds the column to the model and gives it a localized header, an editor, a renderer and a
 * cell parser. valueChanged keeps selectionRect up to date, and the popup menu, updateActionStates
 * and fillSelection all read it. The three texture actions are static, so every table shares them,
 * and only the first call to initTextureActions creates them.
 */
package com.belretra.assortment.component;

import com.belretra.assortment.ActionBuilder;
import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.TextureTree;
import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.assortment.action.AddTextureAction;
import com.belretra.assortment.action.CopyAction;
import com.belretra.assortment.action.CutAction;
import com.belretra.assortment.action.DeleteAction;
import com.belretra.assortment.action.DeleteTextureAction;
import com.belretra.assortment.action.EditTextureAction;
import com.belretra.assortment.action.InsertRowAction;
import com.belretra.assortment.action.PasteAction;
import com.belretra.assortment.datanorm.DatanormPropertyModel;
import com.belretra.assortment.editor.ComboBoxCellEditor;
import com.belretra.assortment.editor.NumericCellEditor;
import com.belretra.assortment.editor.PriceCellEditor;
import com.belretra.assortment.editor.PriceCellPercentageEditor;
import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.ColumnDependence;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.model.TableMap;
import com.belretra.assortment.model.TableSorter;
import com.belretra.assortment.parser.DefaultCellParser;
import com.belretra.assortment.parser.KeyValueCellParser;
import com.belretra.assortment.parser.TableCellParser;
import com.belretra.assortment.parser.TextureCellParser;
import com.belretra.assortment.renderer.MultiLineHeaderRenderer;
import com.belretra.assortment.renderer.NumericCellRenderer;
import com.belretra.assortment.renderer.PriceCellPercentageRenderer;
import com.belretra.assortment.renderer.PriceCellRenderer;
import com.belretra.assortment.renderer.TextureCellRenderer;
import com.belretra.util.ApplicationConfig;
import com.belretra.xml.Element;

import esign.SeparatorComponent;
import esign.MenuGroup;
import esign.ToolItem2;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class AbstractAssortmentTable extends JFocusTable implements AssortmentConstants, ListSelectionListener {
    /**
     * The table's selected cell block in view indexes: x is the first column, y the first row, and
     * width and height are the spans minus one, so a single cell gives width 0 and height 0. When
     * nothing is selected, valueChanged sets all four values to -1.
     */
    private static Logger logger = Logger.getLogger("com.belretra.assortment.component.AbstractAssortmentTable");
    public static final Texture emptyTexture = new Texture("");
    public Rectangle selectionRect = new Rectangle(0, 0, 0, 0);
    private TableSorter sorter;
    public List columnFactories;
    public Map editorNames = new HashMap();
    public IAssortmentPanel panel;
    private TableCellRenderer headerRenderer = null;
    public Map extraProperties = new HashMap();
    public DatanormPropertyModel[] datanormProperties = null;
    public ActionMap defaultActions = new ActionMap();
    // Stays true until the shared texture actions have been created.
    private static boolean actionsInitialized = true;
    public static AbstractMenuAction addTextureAction;
    public static AbstractMenuAction deleteTextureAction;
    public static AbstractMenuAction editTextureAction;

    /**
     * For a resizable panel, the setup below adds mouse handling, replaces the clipboard key
     * actions and makes sure the shared texture actions exist.
     */
    public AbstractAssortmentTable(IAssortmentPanel panel) {
        this.panel = panel;
        // A table whose panel is not resizable gets no row height, listeners, key bindings or texture
        // actions.
        if (!panel.isResizable()) {
            return;
        }
        setRowHeight(20);
        // One listener serves both the table and its header, and mousePressed tells them apart by
        // the event source. The popup menu is built on first use and reused after that.
        MouseAdapter listener = new MouseAdapter() {
            private JPopupMenu popupMenu = null;
            private MenuGroup menuGroup;
            public ToolItem2 addTextureItem;
            public ToolItem2 deleteTextureItem;
            public ToolItem2 editTextureItem;

            // Each action is stored in the menu's action map so that showPopup can refresh its
            // enabled state on later openings. The texture items use the static actions from
            // initTextureActions and stay hidden until updateTextureItems shows them.
            private JPopupMenu createPopupMenu() {
                JPopupMenu menu;
                ActionMap actionMap = (menu = new JPopupMenu()).getActionMap();
                menuGroup = new MenuGroup(menu);

                CutAction action = new CutAction("CutAction");
                JMenuItem item = new JMenuItem(action);
                menuGroup.addChild(new ToolItem2(item));
                actionMap.put(action.getId(), action);

                CopyAction action1 = new CopyAction("CopyAction");
                JMenuItem item1 = new JMenuItem(action1);
                menuGroup.addChild(new ToolItem2(item1));
                actionMap.put(action1.getId(), action1);

                PasteAction action2;
                (action2 = new PasteAction("PasteAction")).setEnabled(false);
                JMenuItem item2 = new JMenuItem(action2);
                menuGroup.addChild(new ToolItem2(item2));
                actionMap.put(action2.getId(), action2);

                DeleteAction action3 = new DeleteAction("DeleteAction");
                JMenuItem item3 = new JMenuItem(action3);
                menuGroup.addChild(new ToolItem2(item3));
                actionMap.put(action3.getId(), action3);

                menuGroup.addChild(new SeparatorComponent());

                InsertRowAction action4;
                (action4 = new InsertRowAction("InsertRowAction")).updateEnabled();
                JMenuItem item4 = new JMenuItem(action4);
                menuGroup.addChild(new ToolItem2(item4));
                actionMap.put(action4.getId(), action4);

                menuGroup.addChild(new SeparatorComponent());

                addTextureItem = new ToolItem2(new JMenuItem(addTextureAction), addTextureAction.getId());
                addTextureItem.visible = false;
                menuGroup.addChild(addTextureItem);
                deleteTextureItem = new ToolItem2(new JMenuItem(deleteTextureAction), deleteTextureAction.getId());
                deleteTextureItem.visible = false;
                menuGroup.addChild(deleteTextureItem);
                editTextureItem = new ToolItem2(new JMenuItem(editTextureAction), editTextureAction.getId());
                editTextureItem.visible = false;
                menuGroup.addChild(editTextureItem);

                menuGroup.update(false);

                return menu;
            }

            @Override
            public final void mousePressed(MouseEvent event) {
                // A header click selects whole columns across every row. A shift-click extends the
                // range from the current block: if the click is left of x, the range runs from the
                // clicked column to the block's right edge (x + width), otherwise from x to the
                // clicked column.
                if (event.getSource() == getTableHeader()) {
                    int columnAtPoint = columnAtPoint(event.getPoint());
                    Rectangle selectionRect = AbstractAssortmentTable.this.selectionRect;
                    if (event.isShiftDown() && selectionRect != null) {
                        if (columnAtPoint < selectionRect.x) {
                            getColumnModel().getSelectionModel().setSelectionInterval(columnAtPoint, selectionRect.x + selectionRect.width);
                        } else {
                            getColumnModel().getSelectionModel().setSelectionInterval(selectionRect.x, columnAtPoint);
                        }
                    } else {
                        getColumnModel().getSelectionModel().setSelectionInterval(columnAtPoint, columnAtPoint);
                    }

                    getSelectionModel().setSelectionInterval(0, getRowCount() - 1);
                    return;
                }

                // A right-click moves the selection to the clicked cell only when at most one cell
                // is selected, so a multi-cell block is kept for the popup's actions.
                if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                    int rowAtPoint = rowAtPoint(event.getPoint());
                    int columnAtPoint = columnAtPoint(event.getPoint());
                    if (selectionRect == null || selectionRect.width <= 0 && selectionRect.height <= 0) {
                        changeSelection(rowAtPoint, columnAtPoint, false, false);
                    }
                }
                // The popup is checked on both press and release because platforms differ on which
                // of the two events reports isPopupTrigger.
                if (event.isPopupTrigger()) {
                    showPopup(event);
                }
            }

            @Override
            public final void mouseReleased(MouseEvent event) {
                if (event.isPopupTrigger()) {
                    showPopup(event);
                }
            }

            public final void showPopup(MouseEvent event) {
                // The first opening builds the menu, and its actions get their enabled state while
                // it is built. Later openings refresh each AbstractMenuAction instead.
                if (popupMenu == null) {
                    popupMenu = createPopupMenu();
                } else {
                    ActionMap actionMap;
                    Object[] os = (actionMap = popupMenu.getActionMap()).keys();
                    for (int i = 0; i < os.length; i++) {
                        Action action;
                        if ((action = actionMap.get(os[i])) instanceof AbstractMenuAction) {
                            ((AbstractMenuAction)action).updateEnabled();
                        }
                    }
                }
                updateTextureItems(event);
                popupMenu.show(event.getComponent(), event.getX(), event.getY());
            }

            // The texture items are shown only when at most one cell is selected and the clicked
            // column renders textures. If the app does not load on start, the method returns early
            // and the items keep their previous visibility, which starts hidden.
            public final void updateTextureItems(MouseEvent event) {
                DefaultAssortmentApp app;
                if (!(app = DefaultAssortmentApp.instance).isLoadOnStart()) {
                    return;
                }
                boolean z = false;
                if (selectionRect == null || selectionRect.width == 0 && selectionRect.height == 0) {
                    int columnAtPoint = columnAtPoint(event.getPoint());
                    TableColumn column;
                    if ((column = getColumnModel().getColumn(columnAtPoint)).getCellRenderer() instanceof TextureCellRenderer) {
                        z = true;
                    }
                }
                this.addTextureItem.visible = z;
                this.deleteTextureItem.visible = z;
                this.editTextureItem.visible = z;
                this.menuGroup.update(true);
            }
        };
        addMouseListener(listener);
        getTableHeader().addMouseListener(listener);
        // With single-interval selection and cell selection, the selection is always one
        // rectangular block, which is what selectionRect describes.
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        addFocusListener(DefaultAssortmentApp.instance);
                
        // The JTable's own clipboard actions are kept in defaultActions before they are replaced,
        // so that performCopy can still use the original copy behaviour.
        defaultActions.put("cut", getActionMap().get("cut"));
        defaultActions.put("copy", getActionMap().get("copy"));
        defaultActions.put("paste", getActionMap().get("paste"));
        getActionMap().put("cut", new CutAction("CutAction"));
        getActionMap().put("copy", new CopyAction("CopyAction"));
        getActionMap().put("paste", new PasteAction("PasteAction"));

        getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "delete");
        getActionMap().put("delete", new DeleteAction("DeleteAction"));

        initTextureActions();
    }

    /**
     * The static flag makes this run once for all tables. If the app loads on start and has a menu
     * bar, the three texture items go into the TexturesMenu, which is created after "additions"
     * when it does not exist yet.
     */
    public final void initTextureActions() {
        if (!actionsInitialized) {
            return;
        }
        actionsInitialized = false;

        DefaultAssortmentApp app;
        MenuGroup menuBar = (app = DefaultAssortmentApp.instance).menuBarManager;
        
        addTextureAction = new AddTextureAction("AddTextureAction");
        ToolItem2 addItem = new ToolItem2(new JMenuItem(addTextureAction), addTextureAction.getId());
        deleteTextureAction = new DeleteTextureAction("DeleteTextureAction");
        ToolItem2 deleteItem = new ToolItem2(new JMenuItem(deleteTextureAction), deleteTextureAction.getId());
        editTextureAction = new EditTextureAction("EditTextureAction");
        ToolItem2 editItem = new ToolItem2(new JMenuItem(editTextureAction), editTextureAction.getId());

        if (app.isLoadOnStart() && menuBar != null) {
            MenuGroup textureMenu;
            if ((textureMenu = (MenuGroup)menuBar.findById("TexturesMenu")) == null) {
                textureMenu = new MenuGroup(ActionBuilder.createMenu("TexturesMenu"));
                menuBar.insertAfter("additions", textureMenu);
            }

            textureMenu.addChild(addItem);
            textureMenu.addChild(deleteItem);
            textureMenu.addChild(editItem);
            return;
        }
    }

    public final void updateActions() {
        this.updateActionStates();
    }

    /**
     * initModel must run first because setName writes to the sorter it creates. The element's id
     * becomes the key prefix, and the table name is looked up under prefix + ".text", falling back
     * to the prefix itself (for example, id "tiles" looks up "tiles.text").
     */
    public void configure(Element element, String s) {
        this.initModel(element.getAttribute("id"));
        this.setName(this.localize(this.getKeyPrefix(), false, this.getKeyPrefix() + ".text"));
    }

    @Override
    public final String getName() {
        // The name is stored on the sorter rather than the component, so it is only available once
        // initModel has run.
        return this.sorter.getName();
    }

    @Override
    public final void setName(String s) {
        this.sorter.setName(s);
    }

    /**
     * The new column model is also handed to the assortment model, so columns added through the
     * model appear in this table. Listening to the column selection model makes valueChanged also
     * run when the selected columns change, not only the rows.
     */
    public final void initModel(String s) {
        this.sorter = new TableSorter(new AssortmentTableModel());
        this.setModel(this.sorter);
        this.sorter.setDescription(s);
        DefaultTableColumnModel model = new DefaultTableColumnModel();
        this.setColumnModel(model);
        this.getAssortmentModel().columnModel = model;
        this.setCellSelectionEnabled(true);
        this.getColumnModel().getSelectionModel().addListSelectionListener(this);
    }

    /**
     * The current model's contents are copied into the new model before it replaces the sorter's
     * model, because getAssortmentModel reads through the sorter and would return the new model
     * afterwards.
     */
    public final void setTableModel(AssortmentTableModel model) {
        this.getAssortmentModel().copyTo(model);
        ((TableSorter)this.getModel()).setModel(model);
    }

    /**
     * Unwraps one TableMap layer, such as the sorter, to reach the underlying
     * AssortmentTableModel.
     */
    public final AssortmentTableModel getAssortmentModel() {
        TableModel model;
        if ((model = this.getModel()) instanceof TableMap) {
            model = ((TableMap)model).model;
        }

        return (AssortmentTableModel)model;
    }

    public final String getKeyPrefix() {
        return this.sorter.getDescription();
    }

    /**
     * Cancels rather than commits, so any value being typed is discarded.
     */
    public final void stopEditing() {
        TableCellEditor cellEditor;
        if ((cellEditor = this.getCellEditor()) != null) {
            cellEditor.cancelCellEditing();
        }
    }

    /**
     * The assortment's currency, or the configured one when it has none, fills {0} in the
     * localized strings. For example, a header text "Price ({0})" with currency EUR becomes "Price
     * (EUR)". Each column uses the keys prefix.identifier.tableheader and prefix.identifier.name.
     */
    public final void localizeHeaders(Assortment assortment) {
        String currency;
        if ((currency = assortment.currency) == null) {
            currency = ApplicationConfig.instance.getCurrency();
        }

        Object[] os = new Object[]{currency};
        TableColumnModel columnModel;
        int columnCount = (columnModel = this.getColumnModel()).getColumnCount();
        for (int i = 0; i < columnCount; ++i) {
            AssortmentTableColumn column;
            String identifier = (String)(column = (AssortmentTableColumn)columnModel.getColumn(i)).getIdentifier();
            column.setHeaderValue(MessageFormat.format(this.localize(identifier, true, this.getKeyPrefix() + "." + identifier + ".tableheader"), os));
            column.name = MessageFormat.format(this.localize(identifier, true, this.getKeyPrefix() + "." + identifier + ".name"), os);
        }
    }

    @Override
    public final Component prepareEditor(TableCellEditor editor, int i, int i1) {
        AssortmentTableColumn column;
        // Texture columns have their combo items rebuilt for the row being edited before the
        // editor component is returned.
        if ((column = (AssortmentTableColumn)this.getColumnModel().getColumn(i1)).getCellRenderer() instanceof TextureCellRenderer) {
            this.updateComboBoxItems(column, editor, i, i1);
        }

        return super.prepareEditor(editor, i, i1);
    }

    /**
     * A probe texture is filled with this row's normalized values from the columns this column
     * depends on, and is used to find the matching texture tree. When no tree is found, the combo
     * keeps its current items.
     */
    public final void updateComboBoxItems(AssortmentTableColumn column, TableCellEditor editor, int row, int columnIndex) {
        ComboBoxCellEditor comboEditor = (ComboBoxCellEditor)editor;
        AssortmentTableModel model = this.getAssortmentModel();
        TextureDatabase database = TextureDatabase.getInstance();
        Texture texture = new Texture();
        ArrayList dependencies = column.dependencies;
        for (int index = 0; index < dependencies.size(); ++index) {
            ColumnDependence dependence;
            String columnName = (dependence = (ColumnDependence)dependencies.get(index)).columnName;
            texture.setProperty(columnName, TextureTree.normalizeValue(columnName, this.getModel().getValueAt(row, model.getColumnIndex(columnName))));
        }
        
        TextureTree tree;
        if ((tree = database.findTreeFor(texture)) != null) {
            tree.rescoreTexture(texture);
            List texturesView = tree.texturesView;
            // When the app is dirty, the list is rebuilt from the tree's view, walking it from the
            // last entry to the first. It includes only textures with no owner plus the cell's
            // current value, matched by reference, and inserts them sorted. Otherwise the whole
            // view is used as is.
            if (DefaultAssortmentApp.instance.dirty) {
                JComboBox comboBox;
                (comboBox = (JComboBox)comboEditor.getComponent()).removeAllItems();
                Object valueAt = this.getModel().getValueAt(row, column.getModelIndex());

                for (int index = texturesView.size() - 1; index >= 0; --index) {
                    Texture item;
                    String owner;
                    if ((owner = (item = (Texture)texturesView.get(index)).owner) == null || owner.length() <= 0 || item == valueAt) {
                        comboEditor.addItemSorted(item);
                    }
                }
                
                return;
            }

            comboEditor.setItems(texturesView);
        }
    }

    /**
     * Falls back to defaultText when the key has no translation; the warning is logged only when
     * the panel is resizable.
     */
    public final String localize(String defaultText, boolean column, String key) {
        String text;
        if ((text = this.panel.getMessages().resolveMessage(key)) == null) {
            text = defaultText;
            if (this.panel.isResizable()) {
                logger.log(Level.WARNING, "Can't localize string for table " + (column ? "column" : "") + " '" + defaultText + "'");
            }
        }

        return text;
    }

    public final void clearColumnFactories() {
        this.columnFactories = null;
    }

    /**
     * Returns the first factory whose accepts method matches the given name, or null when there is
     * no list or no factory accepts it.
     */
    public final ColumnFactory findColumnFactory(String s) {
        ColumnFactory factory = null;
        if (this.columnFactories != null) {
            int i = 0;

            while (true) {
                if (i < this.columnFactories.size()) {
                    if (!((ColumnFactory)this.columnFactories.get(i)).accepts(s)) {
                        ++i;
                        continue;
                    }

                    factory = (ColumnFactory)this.columnFactories.get(i);
                }

                return factory;
            }
        } else {
            return factory;
        }
    }

    /**
     * The header and name are localized from key, with the configured currency filling {0}. The
     * column is appended at the current column count. A BigDecimal value gets numeric editing and
     * rendering by default, which a non-null editor or renderer argument then overrides. The cell
     * parser is chosen by the value's type. A BigDecimal falls through to the Number branch, and
     * any type not listed leaves the column with a null parser.
     */
    public final TableColumn createColumn(String key, TableCellEditor editor, TableCellRenderer renderer, Object value, int width, boolean editable, Map properties) {
        Object[] os = new Object[]{ApplicationConfig.instance.getCurrency()};
        String header = MessageFormat.format(this.localize(key, true, this.getKeyPrefix() + "." + key + ".tableheader"), os);
        String columnName = MessageFormat.format(this.localize(key, true, this.getKeyPrefix() + "." + key + ".name"), os);
        AssortmentTableModel model;
        AssortmentTableColumn column;
        (column = (model = this.getAssortmentModel()).addColumn(columnName, header, key, value, this.getColumnModel().getColumnCount(), width)).editable = editable;
        column.properties = properties;
        this.applyHeaderRenderer(column);
        if (value instanceof BigDecimal) {
            column.setCellEditor(new NumericCellEditor());
            column.setCellRenderer(new NumericCellRenderer());
        }

        if (editor != null) {
            column.setCellEditor(editor);
        }

        if (renderer != null) {
            column.setCellRenderer(renderer);
        }

        TableCellParser parser = null;
        if (value instanceof String) {
            parser = new DefaultCellParser((String)value);
        } else if (value instanceof Texture) {
            parser = new TextureCellParser((Texture)value);
        } else if (value instanceof KeyValueModel) {
            parser = new KeyValueCellParser((KeyValueModel)value, column);
        } else if (value instanceof Number) {
            // If DefaultCellParser throws for this Number type, the error is only logged and the
            // parser stays null.
            try {
                parser = new DefaultCellParser((Number)value);
            } catch (NoSuchMethodException e) {
                logger.log(Level.SEVERE, "", e);
            }
        }

        column.cellParser = parser;

        return column;
    }

    public final TableColumn createTextColumn(String key, Object value, int width, boolean editable, Map properties) {
        return this.createColumn(key, new DefaultCellEditor(new FocusTextField()), null, value, width, editable, properties);
    }

    public final TableColumn createNumericColumn(String key, Object value, int width, boolean editable, Map properties) {
        return this.createColumn(key, new NumericCellEditor(), new NumericCellRenderer(), value, width, editable, properties);
    }

    public final TableColumn createPriceColumn(String key, Object value, int width, boolean percentage, boolean editable, Map properties) {
        // A width of -1 means the default of 80.
        if (width == -1) {
            width = 80;
        }

        if (!percentage) {
            return this.createColumn(key, new PriceCellEditor(false), new PriceCellRenderer(), value, width, editable, properties);
        } else {
            return this.createColumn(key, new PriceCellPercentageEditor(false), new PriceCellPercentageRenderer(), value, width, editable, properties);
        }
    }

    public final TableColumn createComboColumn(String key, Object value, Object[] items, int width, boolean extensible, Map properties) {
        // The value counts as numeric when it is a BigDecimal or a KeyValueModel holding one.
        // Combo columns are always created editable.
        boolean isValueNumeric = value instanceof BigDecimal || value instanceof KeyValueModel && ((KeyValueModel)value).getValue() instanceof BigDecimal;
        ComboBoxCellEditor editor = ComboBoxCellEditor.create(items, extensible, isValueNumeric);
        NumericCellRenderer renderer = null;
        if (isValueNumeric) {
            renderer = new NumericCellRenderer();
        }

        TableColumn column = this.createColumn(key, editor, renderer, value, width, true, properties);
        // Extensible editors are registered in editorNames so that tableChanged can add newly
        // entered KeyValueModel values to the list.
        if (extensible) {
            this.editorNames.put(editor, key);
        }

        return column;
    }

    public final TableColumn createTextureColumn(String key, Object[] names, int width, Map properties) {
        Texture[] textures = new Texture[names.length];
        for (int index = 0; index < textures.length; ++index) {
            textures[index] = TextureDatabase.getInstance().getTexture((String)names[index]);
        }

        // When the first texture has an image, its width replaces the width argument.
        // Image.getWidth(null) returns -1 if the width is not known yet.
        int columnWidth = width;
        Image image;
        if (textures.length > 0 && (image = textures[0].getImage()) != null) {
            columnWidth = image.getWidth(null);
        }

        // New cells start as emptyTexture, which updateActionStates treats the same as an empty
        // cell.
        return this.createColumn(key, ComboBoxCellEditor.createTextureEditor(textures), new TextureCellRenderer(), emptyTexture, columnWidth, true, properties);
    }

    public final void applyHeaderRenderer(TableColumn column) {
        // All columns of this table share one MultiLineHeaderRenderer, created on first use.
        if (this.headerRenderer == null) {
            this.headerRenderer = new MultiLineHeaderRenderer();
        }

        column.setHeaderRenderer(this.headerRenderer);
    }

    @Override
    public final void tableChanged(TableModelEvent event) {
        super.tableChanged(event);
        int firstRow = event.getFirstRow();
        int column;
        AssortmentTableModel source;
        AssortmentTableColumn tableColumn;
        Object valueAt;
        // This applies only to events for a single column (not -1, meaning all columns) whose
        // editor is an extensible combo. Only the event's first row is read, and its value is
        // added to the combo when it is a KeyValueModel.
        if ((column = event.getColumn()) != -1 && (tableColumn = (source = (AssortmentTableModel)event.getSource()).getColumn(column)) != null && this.editorNames.get(tableColumn.getCellEditor()) != null && (valueAt = source.getValueAt(firstRow, column)) instanceof KeyValueModel) {
            ((ComboBoxCellEditor)tableColumn.getCellEditor()).addItemSorted(valueAt);
        }

    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        super.valueChanged(event);
        ListSelectionModel selectionModel = this.getSelectionModel();
        ListSelectionModel columnSelection = this.getColumnModel().getSelectionModel();
        if (!selectionModel.isSelectionEmpty() && !columnSelection.isSelectionEmpty()) {
            // Example: columns 2 to 4 and row 5 give x=2, y=5, width=2 and height=0.
            this.selectionRect.setBounds(columnSelection.getMinSelectionIndex(), selectionModel.getMinSelectionIndex(), columnSelection.getMaxSelectionIndex() - columnSelection.getMinSelectionIndex(), selectionModel.getMaxSelectionIndex() - selectionModel.getMinSelectionIndex());
        } else {
            this.selectionRect.setBounds(-1, -1, -1, -1);
        }

        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        // Action states are refreshed only after the static texture actions exist, since
        // updateActionStates calls them directly. Events still adjusting are skipped.
        if (!event.getValueIsAdjusting() && app != null && app.isLoadOnStart() && !actionsInitialized) {
            this.updateActionStates();
        }
    }

    public final void updateActionStates() {
        int textureCell = 0;
        int emptyCell = 0;
        boolean editable = false;
        // The texture actions can be enabled only for a single selected cell in a texture column.
        // Any other selection, including the -1 "nothing selected" state, disables all three.
        if (this.selectionRect != null && this.selectionRect.width == 0 && this.selectionRect.height == 0) {
            int row = this.selectionRect.y;
            int column = this.selectionRect.x;
            TableColumn tableColumn;
            if ((tableColumn = this.getColumnModel().getColumn(column)).getCellRenderer() instanceof TextureCellRenderer) {
                textureCell = 1;
                Texture valueAt;
                emptyCell = (valueAt = (Texture)this.getValueAt(row, column)) != null && !emptyTexture.equals(valueAt) ? 0 : 1;
                editable = this.isCellEditable(row, column);
                String owner;
                // While the app is dirty, a texture with a non-empty owner cannot be changed, even
                // when its cell is editable.
                if (emptyCell == 0 && DefaultAssortmentApp.instance.dirty && (owner = valueAt.owner) != null && owner.length() > 0) {
                    editable = false;
                }
            }
        }

        // Add needs only an editable texture cell. Delete and edit also need the cell to hold a
        // non-empty texture.
        addTextureAction.setEnabled(textureCell != 0 && editable);
        deleteTextureAction.setEnabled(textureCell != 0 && editable && emptyCell == 0);
        editTextureAction.setEnabled(textureCell != 0 && editable && emptyCell == 0);
    }

    public final void performCopy(ActionEvent event) {
        // The event is rebuilt with this table as its source and all other fields copied, then
        // passed to the JTable's original copy action saved in the constructor.
        this.defaultActions.get("copy").actionPerformed(new ActionEvent(this, event.getID(), event.getActionCommand(), event.getWhen(), event.getModifiers()));
    }

    public final void fillSelection() {
        if (this.selectionRect != null) {
            Rectangle rectangle;
            // The fill works on a copy so that selection changes while values are being set cannot
            // move its bounds.
            int columns = (rectangle = new Rectangle(this.selectionRect)).width + 1;
            int fillCells = 1;
            // When the block spans every column, the first and last selected rows are swapped
            // instead of being filled.
            if (columns == this.getColumnCount()) {
                fillCells = 0;
            }

            // Each selected cell gets the blank row's value for its model column. For example,
            // x=1, width=1, y=3 and height=2 reset view columns 1 and 2 in rows 3 to 5, six cells
            // in all.
            if (fillCells != 0) {
                int rows = rectangle.height + 1;

                for (int c = 0; c < columns; ++c) {
                    int modelIndex = this.getColumnModel().getColumn(rectangle.x + c).getModelIndex();
                    int convertColumnIndexToView = this.convertColumnIndexToView(modelIndex);
                    Object value = this.getAssortmentModel().blankRow.getValue(modelIndex);

                    for (int r = 0; r < rows; ++r) {
                        this.setValueAt(value, r + rectangle.y, convertColumnIndexToView);
                    }
                }
            } else {
                ((TableSorter)this.getModel()).swapRows(rectangle.y, rectangle.y + rectangle.height);
            }
        }

    }
}
