/*
 * Modal dialog for adding, editing or copying a recommended item (a DecimalField2) with a key, a
 * name and a pattern. The pattern is either a binding picked from a pattern list or a pattern-type
 * choice combined with a product row picked from the assortment table. Construction runs
 * initialize, which copies the given patterns, derives the mode, builds header and content through
 * the TitleAreaDialog hooks and loads the item via fillContent. Each key or name edit and each
 * list or table selection re-runs validateInput, which feeds three StringState validators to
 * applyStatuses. OK writes the controls back with saveItem and sets confirmed; Cancel and closing
 * the window leave it false.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.AssortmentTableProductItemManager;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.KeyValuePair;
import com.belretra.util.Marker;

import esign.AlignedItem;
import esign.DecimalField2;
import esign.Identifier;
import esign.IconCache;
import esign.InteriorManager;
import esign.ItemBinding;
import esign.ItemSnapshot;
import esign.ItemSource;
import esign.NumericValue;
import esign.PatternListCellRenderer;
import esign.PatternManager;
import esign.PatternValidator;
import esign.ProblemLog;
import esign.StringState;
import esign.TitleAreaDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class EditRecommendedItemDialog extends TitleAreaDialog implements ActionListener, DocumentListener, ListSelectionListener {
    /**
     * 1 when no item was given, 2 when editing an item in place, 3 when copying it; set once in
     * initialize and read by setup, fillContent and validateInput.
     */
    private int mode;
    /**
     * The item being edited; set to null in copy mode after loading, so that OK builds a new
     * DecimalField2 from the key field.
     */
    public DecimalField2 item;
    private InteriorManager itemFactory;
    private TextureDatabase textureDatabase;
    private ItemSource productItemManager;
    public PatternManager itemLookup;
    /**
     * Private copy of the patterns passed in, so loadItem can append a missing pattern without
     * changing the caller's list; null selects the combo-and-table layout instead of the pattern
     * list.
     */
    public DefaultListModel patternListModel;
    private JTextField keyField;
    private JTextField nameField;
    private JComboBox patternCombo;
    /**
     * Combo entries whose keys are the string forms of the pattern ids kept in the item's
     * "pattern" property; only set in the table layout.
     */
    private KeyValuePair[] patternOptions;
    public JTable itemTable;
    public AssortmentTableAdapterModel itemTableModel;
    public JTextField searchField;
    public JButton searchButton;
    public JList patternList;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Set true only by the OK button or setConfirmed; callers read it once the modal dialog
     * returns.
     */
    public boolean confirmed;
    public StringState keyValidator = new StringState();
    public StringState nameValidator = new StringState();
    public StringState itemValidator = new StringState();
    /**
     * Order is key, name, item; the whole array goes to applyStatuses after each validation.
     */
    public StringState[] validators = new StringState[]{this.keyValidator, this.nameValidator, this.itemValidator};
    /**
     * Template for the missing-field message; its single argument is the localized field label.
     */
    public MessageFormat errorFormat;

    @SuppressWarnings({"LeakingThisInConstructor", "OverridableMethodCallInConstructor"})
    public EditRecommendedItemDialog(JDialog window, DecimalField2 item, boolean copy,
            InteriorManager factory, TextureDatabase textureDatabase, ItemSource source, PatternManager itemLookup, ListModel patterns) {
        super(window, true);
        // Built before initialize because fillContent already runs validateInput, which formats
        // missing-field errors with it.
        this.errorFormat = new MessageFormat(this.getString("EditRecommendedItemDialog.error.no_field"));
        new MessageFormat(this.getString("EditRecommendedItemDialog.error.invalid_field"));
        this.initialize(window, item, copy, factory, textureDatabase, source, itemLookup, patterns);
    }

    public final void initialize(Window window, DecimalField2 item, boolean copy,
            InteriorManager factory, TextureDatabase textureDatabase, ItemSource newProductItemManager, PatternManager newItemLookup, ListModel patterns) {
        this.item = item;
        this.itemFactory = factory;
        this.textureDatabase = textureDatabase;
        this.productItemManager = newProductItemManager;
        this.itemLookup = newItemLookup;
        if (patterns == null) {
            this.patternListModel = null;
        } else {
            this.patternListModel = new DefaultListModel();
            for (int i = 0; i < patterns.getSize(); ++i) {
                this.patternListModel.addElement(patterns.getElementAt(i));
            }
        }
        // Example: a null item gives 1 whatever copy is; an item with copy true gives 3, with copy
        // false gives 2.
        this.mode = item == null ? 1 : (copy ? 3 : 2);
        // setup needs the mode for the title, and fillContent needs the controls made by
        // createComponents, so this order must hold.
        this.setup();
        this.createComponents();
        this.fillContent();
        // Listeners are attached only after fillContent, so loading the item and generating a copy
        // key do not validate on each text change; fillContent validates once itself.
        this.keyField.getDocument().addDocumentListener(this);
        this.nameField.getDocument().addDocumentListener(this);
        this.pack();
        // This size replaces the packed size.
        this.setSize(550, 600);
        this.setLocationRelativeTo(window);
        // Closing the window does nothing by itself: it goes through the listener below, and close()
        // still detaches the listeners and leaves confirmed false.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent e) {
                confirmed = false;
                close();
            }
        });
    }

    @Override
    public final void setup() {
        // Only edit mode gets the change title; add and copy both use the add title.
        this.setTitle(this.mode == 2 ? this.getString("EditRecommendedItemDialog.changeItem.title") : this.getString("EditRecommendedItemDialog.addItem.title"));
        String caption = this.getString("EditRecommendedItemDialog.header.text");
        String description = this.getString("EditRecommendedItemDialog.header.description");
        ImageIcon icon = this.getIcon(this.getString("EditRecommendedItemDialog.header.icon"));
        this.setHeader(caption, description, icon, 80);
    }

    @Override
    public final JComponent createContent() {
        // Single-column grid: each label sits on its own row above its control, rows advance
        // through gridy, and weightx 1 lets the controls stretch.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets.right = 5;
        c.insets.bottom = 5;
        c.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(this.getString("EditRecommendedItemDialog.key"));
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Labels get a bottom inset of 0 so they sit right above their field; fields get 10 to
        // separate them from the next label.
        c.insets.bottom = 0;
        panel.add(label, c);
        this.keyField = new JTextField(1);
        ++c.gridy;
        c.weightx = 1.0;
        c.insets.bottom = 10;
        panel.add(this.keyField, c);
        JLabel label4 = new JLabel(this.getString("EditRecommendedItemDialog.name"));
        ++c.gridy;
        c.insets.bottom = 0;
        panel.add(label4, c);
        this.nameField = new JTextField(1);
        ++c.gridy;
        c.weightx = 1.0;
        c.insets.bottom = 10;
        panel.add(this.nameField, c);
        // With a pattern list the user picks a complete pattern binding; otherwise a pattern type
        // and a product row are chosen separately.
        if (this.patternListModel != null) {
            JLabel patternsLabel = new JLabel(this.getString("PatternSelection.patterns"));
            ++c.gridy;
            c.insets.bottom = 0;
            panel.add(patternsLabel, c);
            this.patternList = new JList(this.patternListModel);
            // Only one visible row is requested; weighty 1 lets the scroll pane take the extra
            // height.
            this.patternList.setVisibleRowCount(1);
            this.patternList.setCellRenderer(new PatternListCellRenderer(this.itemLookup, IconCache.getInstance()));
            this.patternList.addListSelectionListener(this);
            JScrollPane jScrollPane = new JScrollPane(this.patternList);
            ++c.gridy;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0;
            panel.add(jScrollPane, c);
        } else {
            JLabel label5 = new JLabel(this.getString("EditRecommendedItemDialog.pattern"));
            ++c.gridy;
            c.insets.bottom = 0;
            panel.add(label5, c);
            // These string keys are compared with the item's "pattern" property in loadItem and
            // written back in saveItem, so both must use the same format.
            this.patternOptions = new KeyValuePair[]{
                new KeyValuePair(Integer.toString(3), this.getString("Pattern.WilderVerband")),
                new KeyValuePair(Integer.toString(4), this.getString("Pattern.11Verband")),
                new KeyValuePair(Integer.toString(5), this.getString("Pattern.12Verband")),
                new KeyValuePair(Integer.toString(6), this.getString("Pattern.13Verband")),
                new KeyValuePair(Integer.toString(7), this.getString("Pattern.14Verband")),
                new KeyValuePair(Integer.toString(8), this.getString("Pattern.WuerfelVerband")),
                new KeyValuePair(Integer.toString(9), this.getString("Pattern.LeiterVerband")),
                new KeyValuePair(Integer.toString(0), this.getString("Pattern.Fischgraet")),
                new KeyValuePair(Integer.toString(1), this.getString("Pattern.DoppelFischgraet")),
                new KeyValuePair(Integer.toString(2), this.getString("Pattern.DreifachFischgraet"))
            };
            this.patternCombo = new JComboBox((Object[]) this.patternOptions);
            ++c.gridy;
            c.weightx = 1.0;
            c.insets.bottom = 10;
            panel.add(this.patternCombo, c);
            JLabel label6 = new JLabel(this.getString("EditRecommendedItemDialog.item"));
            ++c.gridy;
            c.insets.bottom = 0;
            panel.add(label6, c);
            String[] cols = new String[]{"Textur", "ArtikelnummerIntern", "Beschreibung", "Holzart"};
            // Requires the ItemSource to be an AssortmentTableProductItemManager; any other kind
            // throws a ClassCastException here.
            AssortmentTableModel tableModel = ((AssortmentTableProductItemManager) this.productItemManager).tableModel;
            // Adapter over the shared assortment model that shows these four columns, which later
            // code looks up by name.
            this.itemTableModel = new AssortmentTableAdapterModel(tableModel, cols, 1);
            this.itemTable = new AssortmentAdapterTable(this.itemTableModel, ((AssortmentTableProductItemManager) this.productItemManager).table);
            // Table selection changes go to valueChanged, which may fill an empty name and always
            // revalidates.
            this.itemTable.getSelectionModel().addListSelectionListener(this);
            JScrollPane jScrollPane = new JScrollPane(this.itemTable);
            ++c.gridy;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.insets.bottom = 10;
            panel.add(jScrollPane, c);
            this.searchField = new JTextField(1);
            ++c.gridy;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.insets.bottom = 0;
            panel.add(this.searchField, c);
            this.searchButton = new JButton(this.getString("EditRecommendedItemDialog.search.text"));
            this.searchButton.addActionListener(this);
            // The search button goes right of the search field in the next grid column; weightx 0
            // keeps it at its natural width.
            ++c.gridx;
            c.weightx = 0.0;
            panel.add(this.searchButton, c);
        }
        // Enter triggers the search in the table layout; in the pattern-list layout searchButton
        // is null, so no default button is set.
        this.getRootPane().setDefaultButton(searchButton);
        return panel;
    }

    @Override
    public final JComponent createButtonPanel() {
        // One row with two equal cells for OK and Cancel.
        JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));
        this.okButton = new JButton(this.getString("OK"));
        this.okButton.addActionListener(this);
        panel.add(this.okButton);
        this.cancelButton = new JButton(this.getString("CANCEL"));
        this.cancelButton.addActionListener(this);
        panel.add(this.cancelButton);
        this.setOKButton(this.okButton);
        return panel;
    }

    /**
     * Copies an item into the controls; a null item, as in add mode, leaves them empty.
     */
    public final void loadItem(DecimalField2 item) {
        if (item == null) {
            return;
        }
        this.keyField.setText(item.key.name);
        this.nameField.setText(item.title);
        if (this.patternList != null) {
            // Rebuilds the item's pattern binding and selects the first list entry that
            // isLinkedEqual to it, appending the binding at the end when none matches.
            ItemBinding pattern = this.itemFactory.patternFromItem(item, this.itemLookup, this.productItemManager, this.textureDatabase);
            int index2 = -1;
            for (int j = 0; j < this.patternListModel.getSize(); ++j) {
                ItemBinding element = (ItemBinding) this.patternListModel.getElementAt(j);
                if (element.isLinkedEqual(pattern)) {
                    index2 = j;
                    break;
                }
            }
            if (index2 == -1) {
                this.patternListModel.addElement(pattern);
                // Example: with 4 entries and no match, the rebuilt binding becomes index 4 and is
                // selected.
                this.patternList.setSelectedIndex(this.patternListModel.getSize() - 1);
            } else {
                this.patternList.setSelectedIndex(index2);
            }
            return;
        }
        // Selects the combo entry whose key equals the "pattern" property, or no entry when the
        // property is absent or unknown, then selects the table row for the "key" property.
        boolean found = false;
        String pattID = (String) item.getProperty("pattern");
        if (pattID != null) {
            for (int j = 0; j < this.patternOptions.length; ++j) {
                KeyValuePair element2 = this.patternOptions[j];
                if (element2.key.equals(pattID)) {
                    this.patternCombo.setSelectedIndex(j);
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            this.patternCombo.setSelectedIndex(-1);
        }
        String itemKey = (String) item.getProperty("key");
        int row = this.itemTableModel.findKeyRow(itemKey);
        // Changing the selection fires valueChanged, which fills the name only if it is still
        // empty.
        this.itemTable.changeSelection(row, 0, false, false);
    }

    /**
     * Writes the controls back into item; the key is not written here, so in edit mode it stays
     * and otherwise it comes from the constructor call in actionPerformed.
     */
    public final void saveItem(DecimalField2 item) {
        item.title = this.nameField.getText();
        String texture = null;
        if (this.patternList != null) {
            ItemBinding selectedPattern = (ItemBinding) this.patternList.getSelectedValue();
            if (selectedPattern != null) {
                new ItemBinding();
                // storePattern records the whole binding on the item; the texture becomes the
                // description of the first resolved item, and stays null when the binding is empty
                // or that item does not resolve.
                this.itemFactory.storePattern(item, selectedPattern);
                if (selectedPattern.size() > 0) {
                    InstallableItem installable = selectedPattern.getResolvedItem(0);
                    if (installable != null) {
                        texture = installable.getDescription();
                    }
                }
            }
        } else {
            String itemKey = null;
            int selectedRow = this.itemTable.getSelectedRow();
            // With no row selected, key and texture both end up null and are still written,
            // clearing earlier values.
            if (selectedRow != -1) {
                Object key = this.itemTableModel.getKeyAt(selectedRow);
                if (key != null) {
                    itemKey = key.toString();
                }
                // Texture is read from the "Textur" column by name, so it does not depend on
                // column order.
                int textureColumn = this.itemTableModel.indexOfColumn("Textur");
                Object textureObj = this.itemTableModel.getValueAt(selectedRow, textureColumn);
                if (textureObj != null) {
                    texture = textureObj.toString();
                }
            }
            item.setProperty("key", itemKey);
            // A chosen combo entry replaces any stored pattern object with the plain pattern key;
            // without one, the existing "pattern-object" binding is kept and only its first raw
            // item, if it is an ItemSnapshot, takes the selected key as its name.
            if (this.patternCombo.getSelectedIndex() != -1) {
                item.setProperty("pattern", (String) this.patternOptions[this.patternCombo.getSelectedIndex()].key);
                item.setProperty("pattern-object", (Object) null);
            } else {
                Object binding = item.getProperty("pattern-object");
                if (binding != null && binding instanceof ItemBinding) {
                    ItemBinding patternBinding = (ItemBinding) binding;
                    if (patternBinding.size() > 0) {
                        InstallableItem subItem = patternBinding.getRawItem(0);
                        if (subItem instanceof ItemSnapshot) {
                            ((ItemSnapshot) subItem).name = itemKey;
                        }
                    }
                }
            }
        }
        // Written on both paths, so a missing selection clears an earlier texture.
        item.setProperty("texture", (Object) texture);
    }

    /**
     * Sets each validator to an error message or resets it, then shows all three through
     * applyStatuses.
     */
    private void validateInput() {
        // The key is not checked in edit mode, where its field is disabled and the key already
        // exists in the product list.
        if (this.mode != 2) {
            String key = this.keyField.getText();
            if (key == null || key.equals("")) {
                this.keyValidator.setFixed(this.errorFormat.format(new Object[]{this.getString("EditRecommendedItemDialog.key")}));
            } else if (this.itemFactory.store.productList.get(new Identifier(key)) != null) {
                this.keyValidator.setFixed(this.getString("EditRecommendedItemDialog.error.duplicate_key"));
            } else {
                this.keyValidator.reset();
            }
        }
        String name = this.nameField.getText();
        if (name == null || name.equals("")) {
            this.nameValidator.setFixed(this.errorFormat.format(new Object[]{this.getString("EditRecommendedItemDialog.name")}));
        } else {
            this.nameValidator.reset();
        }
        if (this.patternList != null) {
            ItemBinding selectedPattern = (ItemBinding) this.patternList.getSelectedValue();
            if (selectedPattern == null) {
                this.itemValidator.setFixed(this.getString("EditRecommendedItemDialog.error.no_pattern"));
            } else {
                // Only the first problem logged by the pattern's validator is shown; an empty log
                // clears the error.
                PatternValidator validator = this.itemLookup.validatorFor(selectedPattern);
                ProblemLog problems = new ProblemLog();
                validator.validate(selectedPattern, 0, problems, new DefaultMessageResources(ApplicationConfig.instance));
                List entries = problems.entries;
                if (entries.size() > 0) {
                    Marker entry = (Marker) entries.get(0);
                    String msg = (String) entry.get("message");
                    this.itemValidator.setFixed(msg);
                } else {
                    this.itemValidator.reset();
                }
            }
        } else {
            int row = this.itemTable.getSelectedRow();
            // A row counts as chosen only when its key is not empty.
            if (row == -1 || this.itemTableModel.getKeyAt(row).equals("")) {
                this.itemValidator.setFixed(this.getString("EditRecommendedItemDialog.error.no_item"));
            } else {
                this.itemValidator.reset();
            }
        }
        this.applyStatuses(this.validators);
    }

    @Override
    public final void fillContent() {
        // Loading comes first so that copy mode can derive the new key and name from the loaded
        // values.
        this.loadItem(this.item);
        if (this.mode == 3) {
            // Dropping the reference makes OK build a new item, leaving the source item unchanged.
            this.item = null;
            String key = this.itemFactory.uniqueItemName(this.keyField.getText());
            this.keyField.setText(key);
            // The loaded name goes into the localized copy template as argument 0.
            String name = MessageFormat.format(this.getString("EditRecommendedItemDialog.copy.template"), this.nameField.getText());
            this.nameField.setText(name);
        } else if (this.mode == 2) {
            this.keyField.setEnabled(false);
        }
        // Validation runs once here because the document listeners are attached only after
        // fillContent.
        this.validateInput();
        // Outside edit mode the error text left by this first validation is cleared, so an empty
        // form does not open with an error; edit mode shows it at once.
        if (this.mode != 2) {
            this.setErrorMessage(null);
        }
    }

    @Override
    public final void close() {
        this.keyField.getDocument().removeDocumentListener(this);
        this.nameField.getDocument().removeDocumentListener(this);
        if (this.itemTable != null) {
            this.itemTable.setModel(new DefaultTableModel());
            this.itemTable.getSelectionModel().removeListSelectionListener(this);
        }
        super.close();
    }

    /**
     * Replaces the key text without running validateInput, by removing this listener around the
     * change.
     */
    public final void setKey(String key) {
        this.keyField.getDocument().removeDocumentListener(this);
        this.keyField.setText(key);
        this.keyField.getDocument().addDocumentListener(this);
    }

    /**
     * Selects the first row at or after row that contains text; a miss from a later row retries
     * once from the top, and only a miss from the top shows a message. Example: 10 rows with a
     * match only at row 2, searched from 5, fail, retry from -1 and select row 2.
     */
    public final void searchAndSelect(int row, String text) {
        int foundRow = this.findRow(row, text);
        if (foundRow != -1) {
            this.itemTable.changeSelection(foundRow, 0, false, false);
        } else if (row > 0) {
            this.searchAndSelect(-1, text);
        } else {
            JOptionPane.showMessageDialog(this, MessageFormat.format(this.getString("EditRecommendedItemDialog.search.stringNotFound"), text), this.getString("MESSAGE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Case-insensitive substring match over the toString of every cell; a startRow below 1 starts
     * at row 0, and the first matching row or -1 is returned.
     */
    public final int findRow(int startRow, String text) {
        int rowCount = this.itemTableModel.getRowCount();
        int colCount = this.itemTableModel.getColumnCount();
        text = text.toLowerCase();
        int row = startRow > 0 ? startRow : 0;
        for (int i = row; i < rowCount; ++i) {
            for (int j = 0; j < colCount; ++j) {
                Object value = this.itemTableModel.getValueAt(i, j);
                if (value != null) {
                    String str = value.toString().toLowerCase();
                    int index = str.indexOf(text);
                    if (index != -1) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == this.okButton) {
            this.confirmed = true;
            // In add and copy mode item is null here, so the new item takes its key from the key
            // field.
            if (this.item == null) {
                this.item = new DecimalField2(this.keyField.getText());
            }
            this.saveItem(this.item);
            this.close();
        } else if (src == this.cancelButton) {
            this.confirmed = false;
            this.close();
        } else if (src == this.searchButton) {
            // Searching starts after the selected row so repeated clicks step to the next match;
            // with no selection row stays -1 and findRow starts at the top.
            int row = this.itemTable.getSelectedRow();
            if (row >= 0) {
                ++row;
            }
            String text = this.searchField.getText();
            this.searchAndSelect(row, text);
        }
    }

    /**
     * Attribute changes leave the text as it is, so no validation is needed.
     */
    @Override
    public final void changedUpdate(DocumentEvent ev) {
    }

    @Override
    public final void insertUpdate(DocumentEvent ev) {
        this.validateInput();
    }

    @Override
    public final void removeUpdate(DocumentEvent ev) {
        this.validateInput();
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // An empty name is filled as "part0, part1" from the current selection; a name already
        // typed is kept.
        String name = this.nameField.getText();
        if (name == null || name.length() == 0) {
            Object[] values = new Object[2];
            if (this.patternList != null) {
                ItemBinding selectedPattern = (ItemBinding) this.patternList.getSelectedValue();
                // Part 0 is the name of the first resolved item's data when that item is an
                // AlignedItem, part 1 the described pattern model; the name is set only when both
                // are found.
                if (selectedPattern != null && selectedPattern.model != null) {
                    if (selectedPattern.size() > 0) {
                        InstallableItem rawItem = selectedPattern.getResolvedItem(0);
                        if (rawItem != null && rawItem instanceof AlignedItem) {
                            NumericValue pattern = (NumericValue) rawItem.getData();
                            if (pattern != null) {
                                values[0] = pattern.getName();
                            }
                        }
                    }
                    values[1] = this.itemLookup.describe(selectedPattern.model);
                }
            } else {
                int selectedRow = this.itemTable.getSelectedRow();
                // Needs both a row and a combo entry; part 0 is the row's "Beschreibung" value,
                // part 1 the combo entry's text.
                if (selectedRow != -1 && this.patternCombo.getSelectedIndex() != -1) {
                    int col = this.itemTableModel.indexOfColumn("Beschreibung");
                    Object value = this.itemTableModel.getValueAt(selectedRow, col);
                    if (value != null) {
                        values[0] = value.toString();
                    }
                    values[1] = this.patternOptions[this.patternCombo.getSelectedIndex()].toString();
                }
            }
            if (values[0] != null && values[1] != null) {
                // Setting the text also fires the document listener, so validation runs from there
                // as well.
                this.nameField.setText(values[0] + ", " + values[1]);
            }
        }
        // Always revalidates, since the selection feeds the item validator.
        this.validateInput();
    }

    /**
     * Static helper that sets the flag on the dialog and returns the value passed in.
     */
    public static final boolean setConfirmed(EditRecommendedItemDialog dialog, boolean confirmed) {
        dialog.confirmed = confirmed;
        return confirmed;
    }
}
