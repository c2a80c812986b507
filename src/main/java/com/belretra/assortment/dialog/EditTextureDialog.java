/*
 * Edits one Texture in a dialog. loadFields copies the texture's key, preview file name, image
 * file list and its tree's property columns into Swing fields, and saveFields writes them back
 * only when OK is pressed. Edits to the name and to the list run validateFields, which records
 * errors for an empty or duplicate name and for paths that are still absolute; updateButtons then
 * enables controls from the list selection and that status. The Import button sends absolute paths
 * through a TextureImporter under a progress dialog and puts the returned paths in their place.
 * close detaches listeners and disposes the image viewer, whether reached from OK, Cancel or the
 * window's close box.
 */
package com.belretra.assortment.dialog;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.TextureImporter;
import com.belretra.assortment.TextureTree;
import com.belretra.assortment.editor.ComboBoxCellEditor;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.Log;
import com.belretra.util.Utilities;

import esign.ProblemLog;
import esign.ProgressMonitorDialog;
import esign.PropertySink;
import esign.SelectionListener2;
import esign.StringState;
import esign.TitleAreaDialog;
import esign.MessagePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EditTextureDialog
  extends TitleAreaDialog
  implements ActionListener, DocumentListener, FocusListener, ListSelectionListener
{
  private JTextField nameField;
  private JLabel previewLabel;
  private JTextField previewField;
  private JButton browseButton;
  private JList imageList;
  private DefaultListModel imageListModel;
  private JButton addButton;
  private JButton removeButton;
  private JButton displayButton;
  private JButton overviewButton;
  private JButton importButton;
  private PropertiesTable propertiesTable;
  private JButton okButton;
  private JButton cancelButton;
  /**
   * Its id names the TextureTree whose columnNames decide which property rows the table shows, and
   * its columns supply each row's label, renderer and editor.
   */
  private AssortmentTableModel tableModel;
  /**
   * The texture being edited; only saveFields writes into it, so Cancel leaves it unchanged.
   */
  private Texture texture;


  /**
   * Column 0 holds the property label and column 1 its value, so only the values can be edited.
   */
  static class PropertiesTableModel
    extends DefaultTableModel
  {

    @Override
    public final boolean isCellEditable(int row, int column)
    {
      if (column == 1) {
        return true;
      }return false;
    }
  }

  /**
   * Shows one row per column of the texture's tree. Row i always stands for columnNames.get(i),
   * which lets saveTo and currentFile read the rows back by index.
   */
  class PropertiesTable extends JTable
  {
    public PropertiesTableModel tableModel = new PropertiesTableModel();
    /**
     * Indexed by row and null until loadRows runs, so getCellEditor and clearEditorItems need
     * loadRows to have been called first.
     */
    public TableCellRenderer[] renderers;
    public TableCellEditor[] editors;

    PropertiesTable() {
      setModel(tableModel);
    }

    public void clearEditorItems() {
      for (int i = 0; i < editors.length; i++) {
        if ((editors[i] instanceof ComboBoxCellEditor)) {
          ComboBoxCellEditor editor = (ComboBoxCellEditor)editors[i];
          editor.clearItems();
        }
      }
    }

    public void loadRows() {
      TextureDatabase database = TextureDatabase.getInstance();
      // The tree must exist for this id; its column order fixes the row order that saveTo and
      // currentFile rely on.
      TextureTree tree = database.findTreeByName(EditTextureDialog.this.tableModel.id);
      ArrayList columns = tree.columnNames;
      renderers = new TableCellRenderer[columns.size()];
      editors = new TableCellEditor[columns.size()];

      Object[][] values = new Object[columns.size()][2];
      for (int i = 0; i < columns.size(); i++) {
        String name = (String)columns.get(i);
        int column = EditTextureDialog.this.tableModel.getColumnIndex(name);
        renderers[i] = EditTextureDialog.this.tableModel.getColumn(column).getCellRenderer();
        editors[i] = EditTextureDialog.this.tableModel.getColumn(column).getCellEditor();
        values[i][0] = EditTextureDialog.this.tableModel.getColumnName(column);
        Object value = texture.getProperty(name);

        // Combo box rows get the editor from ComboBoxCellEditor.copyEditor, and the cell holds the
        // matching item so the combo can show it as selected.
        if ((editors[i] instanceof ComboBoxCellEditor)) {
          ComboBoxCellEditor editor = (ComboBoxCellEditor)editors[i];
          ComboBoxCellEditor copy = ComboBoxCellEditor.copyEditor(editor);
          editors[i] = copy;

          // Select the combo box item whose key matches the stored value
          KeyValueModel selected = null;
          Object[] items = copy.getItems();
          // There is no break, so if several items share the key the last one wins. Example:
          // stored value "A" with item keys null, "A" selects the second item.
          for (int k = 0; k < items.length; k++) {
            KeyValueModel item = (KeyValueModel)items[k];
            String itemKey = item.key;
            if ((itemKey != null) && (itemKey.equals(value))) {
              selected = item;
            }
          }
          // When no key matches, the raw value is wrapped in a key-less item so the cell still
          // shows what the texture holds.
          if (selected == null) {
            selected = new KeyValueModel(null, value);
          }
          value = selected;
        }

        values[i][1] = value;
      }

      Object[] headers = { "x", "y" };
      tableModel.setDataVector(values, headers);
    }

    /**
     * Relies on loadRows having built the rows from the same tree, because row i is written back
     * under columnNames.get(i).
     */
    public void saveTo(Texture target) {
      TextureDatabase database = TextureDatabase.getInstance();
      TextureTree tree = database.findTreeByName(EditTextureDialog.this.tableModel.id);
      ArrayList columns = tree.columnNames;
      for (int i = 0; i < tableModel.getRowCount(); i++) {
        String name = (String)columns.get(i);
        Object value = TextureTree.normalizeValue(name, tableModel.getValueAt(i, 1));
        target.setProperty(name, value);
      }
    }

    /**
     * Builds a folder path from the tree id followed by each non-null property value in row order.
     * Example: id "Stoff" with values "Rot", null, "Matt" gives Stoff/Rot/Matt.
     */
    public File currentFile() {
      TextureDatabase database = TextureDatabase.getInstance();
      TextureTree tree = database.findTreeByName(EditTextureDialog.this.tableModel.id);
      ArrayList columns = tree.columnNames;

      File file = new File(EditTextureDialog.this.tableModel.id);
      for (int i = 0; i < tableModel.getRowCount(); i++) {
        String name = (String)columns.get(i);
        Object value = TextureTree.normalizeValue(name, tableModel.getValueAt(i, 1));

        // Length and width are not part of the target path
        if ((name.equals("Laenge")) || (name.equals("Breite"))) {
          value = null;
        }
        if (value != null) {
          file = new File(file, value.toString());
        }
      }
      return file;
    }

    /**
     * Each value row can hold a different kind of property, so column 1 takes the editor stored
     * for that row instead of one editor per column.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
      if (column == 1) {
        return editors[row];
      }
      return super.getCellEditor(row, column);
    }
  }

  /**
   * Lets the user pick the preview image. An empty field opens the chooser in the preview
   * directory; a relative path is resolved against it, and an absolute path is used as it is.
   */
  private ActionListener browseAction = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      String text = previewField.getText();

      File directory = new File(TextureDatabase.getInstance().previewDirectory);


      String current = null;
      if (text != null) {
        current = text.toString();
      }
      String startPath;
      if ((current == null) || (current.equals("")))
      {
        startPath = directory.getAbsolutePath();
      }
      else startPath = new File(current).isAbsolute() ? current : directory.getAbsolutePath() + File.separator + current;

      JFileChooser chooser = new JFileChooser(startPath);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      chooser.addChoosableFileFilter(EditTextureDialog.createImageFilter());

      int result = chooser.showOpenDialog(EditTextureDialog.this);
      if (result == JFileChooser.APPROVE_OPTION) {
        // When relativePath gives null the absolute path is kept, and countImported will then
        // count this preview as not yet imported.
        String path = Utilities.relativePath(directory, chooser.getSelectedFile());
        if (path == null)
        {
          path = chooser.getSelectedFile().getAbsolutePath();
        }
        previewField.setText(path);
        // Setting the text from code does not go through the focus listener, so the preview image
        // and status are refreshed here.
        updateFromPreview();
      }
    }
  };

  /**
   * Appends one or more chosen images to the list, starting the chooser at the selected entry or
   * at the full-size directory. Paths that relativePath cannot express stay absolute and wait for
   * Import; duplicates are not checked.
   */
  private ActionListener addAction = new ActionListener()
  {
    public void actionPerformed(ActionEvent event) {
      Object selected = imageList.getSelectedValue();

      File directory = new File(TextureDatabase.getInstance().fullSizeDirectory);


      String current = null;
      if (selected != null) {
        current = selected.toString();
      }
      String startPath;
      if ((current == null) || (current.equals("")))
      {
        startPath = directory.getAbsolutePath();
      }
      else startPath = new File(current).isAbsolute() ? current : directory.getAbsolutePath() + File.separator + current;

      JFileChooser chooser = new JFileChooser(startPath);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setMultiSelectionEnabled(true);

      chooser.addChoosableFileFilter(EditTextureDialog.createImageFilter());

      int result = chooser.showOpenDialog(EditTextureDialog.this);
      if (result == JFileChooser.APPROVE_OPTION) {
        File[] files = chooser.getSelectedFiles();
        for (int i = 0; i < files.length; i++) {
          String path = Utilities.relativePath(directory, files[i]);
          if (path == null)
          {
            path = files[i].getAbsolutePath();
          }
          imageListModel.addElement(path);
        }
        validateFields();
        updateButtons();
      }
    }
  };

  private ActionListener removeAction = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      int[] indices = imageList.getSelectedIndices();
      // Removes from the highest index down so earlier removals do not shift the indices still to
      // be removed. Example: selection 2, 3, 4 removes 4, then 3, then 2.
      for (int i = indices.length - 1; i >= 0; i--) {
        imageListModel.remove(indices[i]);
      }
      validateFields();
      updateButtons();
    }
  };


  /**
   * Opens the first selected image, resolving a relative entry against the full-size directory.
   * O2c files go to the system's document launcher and other images to the image viewer; a missing
   * file shows an error with its absolute path.
   */
  private class DisplayAction
    implements ActionListener
  {
    private DisplayAction() {}


    /**
     * The event is never read, which is why the double-click handler can pass null.
     */
    public void actionPerformed(ActionEvent event)
    {
      Object selected = imageList.getSelectedValue();
      if (selected != null) {
        File file = new File((String)selected);
        if (!file.isAbsolute())
        {
          file = new File(TextureDatabase.getInstance().fullSizeDirectory, (String)selected);
        }
        if (file.exists()) {
          if (Texture.isO2cFile(file)) {
            openFile(file);
          } else {
            imageViewer.loadImage(file.getPath());
          }
        } else {
          Object[] arguments = { file.getAbsolutePath() };
          String message = MessageFormat.format(EditTextureDialog.this.getString("EditTextureDialog.error.file_not_found"), arguments);
          JOptionPane.showMessageDialog(EditTextureDialog.this, message, EditTextureDialog.this.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }

    public void openFile(File file) {
      try {
        Utilities.launchDocument(file.getPath());
      }
      catch (IOException e) {
        Log.severe(e);
      }
    }
  }

  private DisplayAction displayAction = new DisplayAction();

  /**
   * Hands every listed image that exists and is not an o2c file to the viewer at once; missing
   * files are skipped without a message.
   */
  private ActionListener overviewAction = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      int size = imageList.getModel().getSize();
      ArrayList files = new ArrayList(size);

      for (int i = 0; i < size; i++) {
        Object element = imageList.getModel().getElementAt(i);
        File file = new File((String)element);
        if (!file.isAbsolute())
        {
          file = new File(TextureDatabase.getInstance().fullSizeDirectory, file.toString());
        }
        if ((file.exists()) && (!Texture.isO2cFile(file)))
        {

          files.add(file);
        }
      }
      File[] fileArray = (File[])files.toArray(new File[files.size()]);
      imageViewer.showImages(fileArray);
    }
  };


  private ActionListener importAction = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      // importPending returns false when at least one file could not be imported; in that case the
      // refresh it does itself is the only one.
      if (importPending()) {
        validateFields();
        updateButtons();
      }
    }
  };


  private ImageViewer imageViewer;


  /**
   * Set to true only on the OK path and to false on Cancel and on closing the window.
   */
  public boolean confirmed;


  public StringState nameStatus = new StringState();
  public StringState importStatus = new StringState();

  /**
   * Both states are passed together to applyStatuses, so the name check and the import check are
   * shown at the same time.
   */
  public StringState[] statuses = { nameStatus, importStatus };

  /**
   * The preview text when the field gained focus; focusLost compares against it so the image is
   * reloaded only when the text really changed.
   */
  public String previousPreview;

  public EditTextureDialog(JFrame frame, Texture texture, AssortmentTableModel model)
  {
    super(frame, true);
    init(frame, texture, model);
  }

  /**
   * setup and createComponents must run before fillContent, because loadFields writes into the
   * fields those steps create.
   */
  public final void init(Window window, Texture texture, AssortmentTableModel model) {
    this.texture = texture;
    tableModel = model;


    setup();
    createComponents();

    fillContent();

    // The listeners are added after fillContent, so setting the loaded name does not fire
    // insertUpdate.
    nameField.getDocument().addDocumentListener(this);
    previewField.addFocusListener(this);

    imageViewer = new ImageViewer(this);

    pack();
    // Fixed size applied after pack, so the dialog always opens at 550 by 600 whatever the packed
    // size was.
    setSize(550, 600);
    setLocationRelativeTo(window);
    // Closing the window does nothing by itself and goes through close() with confirmed false.
    // That path detaches the listeners like Cancel does.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent event) {
        confirmed = false;
        close();
      }
    });
  }

  @Override
  public final void setup()
  {
    setTitle(getString("EditTextureDialog.title"));
    String headerText = getString("EditTextureDialog.header.text");
    String headerDescription = getString("EditTextureDialog.header.description");



    ImageIcon headerIcon = getIcon(getString("EditTextureDialog.header.icon"));

    int size = 80;
    setHeader(headerText, headerDescription, headerIcon, size);
  }


  @Override
  public final JComponent createContent()
  {
    // A single constraints object is reused for every cell, so each setting stays in force until
    // changed. For example weightx goes back to 0 and insets.left back to 0 before the next
    // full-width row.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets.right = 5;
    constraints.insets.bottom = 5;
    constraints.anchor = GridBagConstraints.WEST;
    previewLabel = new JLabel();

    constraints.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(previewLabel, constraints);

    JLabel nameLabel = new JLabel(getString("EditTextureDialog.name"));

    constraints.gridy += 1;
    constraints.gridwidth = 1;


    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.bottom = 0;
    panel.add(nameLabel, constraints);

    nameField = new JTextField(1);
    constraints.gridy += 1;
    constraints.weightx = 1.0D;
    constraints.insets.bottom = 10;
    panel.add(nameField, constraints);

    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 0.0D;

    panel.add(new JSeparator(), constraints);

    JLabel previewTitle = new JLabel(getString("EditTextureDialog.preview"));
    constraints.gridy += 1;
    constraints.gridwidth = 1;
    constraints.insets.bottom = 0;
    panel.add(previewTitle, constraints);

    previewField = new JTextField(1);
    constraints.gridy += 1;
    constraints.weightx = 1.0D;
    constraints.insets.bottom = 5;
    panel.add(previewField, constraints);

    browseButton = new JButton(getString("EditTextureDialog.preview.browse.text"));
    browseButton.addActionListener(browseAction);

    // Column 5 holds the side buttons next to the preview field and the image list.
    constraints.gridx = 5;
    constraints.insets.left = 10;
    constraints.weightx = 0.0D;

    panel.add(browseButton, constraints);

    JLabel imagesLabel = new JLabel(getString("EditTextureDialog.images"));

    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.insets.left = 0;
    constraints.insets.bottom = 0;

    panel.add(imagesLabel, constraints);

    imageListModel = new DefaultListModel();
    imageList = new JList(imageListModel);
    imageList.setVisibleRowCount(1);
    // SINGLE_INTERVAL_SELECTION keeps removal to one contiguous
    // range.
    imageList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    imageList.addListSelectionListener(this);

    imageList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent event) {
        // Double-clicking a list entry opens it just as the Display button does.
        if ((SwingUtilities.isLeftMouseButton(event)) && (event.getClickCount() == 2))
        {
          displayAction.actionPerformed(null);
        }
      }
    });
    JScrollPane imageScrollPane = new JScrollPane(imageList);
    // The tiny preferred size lets the grid cell, filled in both directions, decide the list's
    // size rather than its contents.
    imageScrollPane.setPreferredSize(new Dimension(1, 1));

    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.gridwidth = 2;
    constraints.gridheight = 3;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets.bottom = 10;
    panel.add(imageScrollPane, constraints);

    JPanel buttonPanel = new JPanel(new GridBagLayout());
    constraints.gridx = 5;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets.left = 10;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(buttonPanel, constraints);

    GridBagConstraints buttonConstraints = new GridBagConstraints();
    buttonConstraints.gridx = 0;
    buttonConstraints.gridy = 0;
    buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
    buttonConstraints.insets = new Insets(0, 0, 2, 0);

    addButton = new JButton(getString("EditTextureDialog.add.text"));
    addButton.setIcon(getIcon(getString("EditTextureDialog.add.icon")));

    addButton.setRolloverIcon(getIcon(getString("EditTextureDialog.add.rollovericon")));

    addButton.setHorizontalAlignment(SwingConstants.LEFT);
    addButton.addActionListener(addAction);
    buttonPanel.add(addButton, buttonConstraints);

    removeButton = new JButton(getString("EditTextureDialog.remove.text"));
    removeButton.setIcon(getIcon(getString("EditTextureDialog.remove.icon")));

    removeButton.setRolloverIcon(getIcon(getString("EditTextureDialog.remove.rollovericon")));

    removeButton.setHorizontalAlignment(SwingConstants.LEFT);
    removeButton.addActionListener(removeAction);
    buttonConstraints.gridy += 1;
    buttonPanel.add(removeButton, buttonConstraints);

    buttonConstraints.gridy += 1;
    buttonPanel.add(new JSeparator(), buttonConstraints);

    displayButton = new JButton(getString("EditTextureDialog.display.text"));
    displayButton.setHorizontalAlignment(SwingConstants.LEFT);
    displayButton.addActionListener(displayAction);
    buttonConstraints.gridy += 1;
    buttonPanel.add(displayButton, buttonConstraints);

    overviewButton = new JButton(getString("EditTextureDialog.overview.text"));
    overviewButton.setHorizontalAlignment(SwingConstants.LEFT);
    overviewButton.addActionListener(overviewAction);
    buttonConstraints.gridy += 1;
    buttonPanel.add(overviewButton, buttonConstraints);

    constraints.gridy += 1;
    // The glue's weighty of 1 takes all spare vertical space, keeping the Import button at the
    // bottom of the side column.
    constraints.weighty = 1.0D;
    Component glue = Box.createVerticalGlue();
    panel.add(glue, constraints);

    importButton = new JButton(getString("EditTextureDialog.import.text"));
    importButton.setHorizontalAlignment(SwingConstants.LEFT);
    importButton.addActionListener(importAction);
    constraints.gridy += 1;
    constraints.weighty = 0.0D;

    panel.add(importButton, constraints);

    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.insets.left = 0;
    constraints.weighty = 0.0D;
    JSeparator separator = new JSeparator();
    panel.add(separator, constraints);

    propertiesTable = new PropertiesTable();
    JScrollPane propertiesScrollPane = new JScrollPane(propertiesTable);

    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.gridwidth = 2;

    panel.add(propertiesScrollPane, constraints);

    return panel;
  }

  @Override
  public final JComponent createButtonPanel()
  {
    // OK and Cancel both report to this dialog's actionPerformed, and OK is the default button, so
    // Enter confirms.
    JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));

    okButton = new JButton(getString("OK"));
    okButton.addActionListener(this);
    panel.add(okButton);

    cancelButton = new JButton(getString("CANCEL"));
    cancelButton.addActionListener(this);
    panel.add(cancelButton);

    setOKButton(okButton);
    getRootPane().setDefaultButton(okButton);

    return panel;
  }

  /**
   * A null image leaves a bordered placeholder text in place of the icon.
   */
  private void setPreviewImage(Image image) {
    if (image != null) {
      previewLabel.setIcon(new ImageIcon(image));
      previewLabel.setBorder(null);
      previewLabel.setText(null);
    } else {
      previewLabel.setIcon(null);
      previewLabel.setBorder(new LineBorder(Color.black));
      previewLabel.setText(getString("EditTextureDialog.no_preview"));
    }
  }

  /**
   * Fills the list in the texture's own order and then builds the property rows; called once from
   * fillContent.
   */
  public final void loadFields()
  {
    previewField.setText(texture.fileName);
    setPreviewImage(texture.getImage());

    nameField.setText(texture.key);
    ArrayList fileNames = texture.fileNames;
    for (int i = 0; i < fileNames.size(); i++) {
      imageListModel.addElement(fileNames.get(i));
    }
    propertiesTable.loadRows();
  }

  /**
   * Clears the texture's file list in place and refills it from the list model, so the texture
   * ends with the list's order and contents.
   */
  public final void saveFields()
  {
    texture.setKey(nameField.getText());
    texture.fileName = previewField.getText();

    ArrayList fileNames = texture.fileNames;

    fileNames.clear();
    for (int i = 0; i < imageListModel.getSize(); i++) {
      Object element = imageListModel.getElementAt(i);
      fileNames.add(element);
    }
    propertiesTable.saveTo(texture);
  }

  /**
   * Checks the name first for being empty and then for belonging to another texture. Keeping a
   * texture's own name is allowed because the lookup then returns this same texture.
   */
  private void validateFields() {
    TextureDatabase database = TextureDatabase.getInstance();

    String name = nameField.getText();
    Texture existing = database.getTexture(name);

    if ((name == null) || (name.equals(""))) {
      nameStatus.setFixed(getString("EditTextureDialog.error.no_name"));
    } else if ((existing != null) && (existing != texture)) {
      nameStatus.setFixed(getString("EditTextureDialog.error.duplicate_name"));
    } else {
      nameStatus.reset();
    }

    // Any absolute path, whether image or preview, marks the texture as not yet imported.
    int count = countImported();
    if (count > 0) {
      importStatus.setFixed(getString("EditTextureDialog.error.not_imported"));
    } else {
      importStatus.reset();
    }
    applyStatuses(statuses);
  }

  @Override
  public final void fillContent()
  {
    loadFields();
    validateFields();
    setErrorMessage(null);
    updateButtons();
  }

  @Override
  public final void close()
  {
    nameField.getDocument().removeDocumentListener(this);
    previewField.removeFocusListener(this);
    addButton.removeActionListener(addAction);
    removeButton.removeActionListener(removeAction);
    importButton.removeActionListener(importAction);

    propertiesTable.clearEditorItems();
    imageViewer.dispose();


    super.close();
  }

  /**
   * Reads importStatus, so validateFields must run first; that is why every caller calls the two
   * in this order.
   */
  private void updateButtons() {
    boolean selected = imageList.getSelectedIndex() != -1;
    removeButton.setEnabled(selected);
    displayButton.setEnabled(selected);
    overviewButton.setEnabled(imageList.getModel().getSize() > 0);
    // Import is enabled exactly while absolute paths remain.
    importButton.setEnabled(!importStatus.isOk());
  }

  // Counts image and preview paths that are still absolute, i.e. not yet imported
  private int countImported()
  {
    // Example: list entries "/tmp/a.jpg" and "b.jpg" with preview "c.png" give 1.
    int count = 0;
    for (int i = 0; i < imageListModel.getSize(); i++) {
      Object element = imageListModel.getElementAt(i);
      File file = new File((String)element);
      if (file.isAbsolute())
        count++;
    }
    ArrayList pending = new ArrayList();
    Object previous = null;

    File previewFile = new File(previewField.getText());
    if (previewFile.isAbsolute()) count++;
    return count;
  }


  // Imports all absolute paths and replaces them with the imported ones
  private boolean importPending()
  {
    // Imported files go under the escaped texture name, or under the folder path built from the
    // properties when the name is empty.
    File target = null;
    String name = nameField.getText();
    if ((name != null) && (name.length() > 0))
    {
      target = new File(Utilities.escapeFileName(name));
    }
    else target = propertiesTable.currentFile();

    ArrayList imageFiles = new ArrayList();
    ArrayList imageIndices = new ArrayList();

    for (int i = 0; i < imageListModel.getSize(); i++) {
      Object element = imageListModel.getElementAt(i);
      File source = new File((String)element);
      if (source.isAbsolute()) {
        // Each pair is source then target; importFiles is expected to put the path of the imported
        // file into the second entry.
        File[] pair = new File[2];
        pair[0] = source;
        pair[1] = target;
        imageFiles.add(pair);
        // Keeps each pair's list position so the returned path can replace the right entry.
        imageIndices.add(new Integer(i));
      }
    }


    ArrayList previewFiles = new ArrayList();


    File previewSource = new File(previewField.getText());
    if (previewSource.isAbsolute()) {
      File[] previewPair = new File[2];
      previewPair[0] = previewSource;
      previewPair[1] = target;
      previewFiles.add(previewPair);
    }

    boolean success = true;
    if ((imageFiles.size() > 0) || (previewFiles.size() > 0)) {
      importFiles(imageFiles, previewFiles);
      for (int i = 0; i < imageFiles.size(); i++) {
        File[] pair = (File[])imageFiles.get(i);
        File imported = pair[1];
        // A null result marks a failed image; its list entry keeps the old absolute path and the
        // method returns false.
        if (imported == null)
        {
          success = false;
        } else {
          int index = ((Integer)imageIndices.get(i)).intValue();
          imageListModel.set(index, imported.getPath());
        }
      }

      if (previewFiles.size() > 0) {
        File[] previewPair = (File[])previewFiles.get(0);
        File importedPreview = previewPair[1];
        // A directory result marks a failed preview and the field keeps its absolute path.
        // updateFromPreview runs either way and also validates, so the else branch below is only
        // needed when there was no preview.
        if (importedPreview.isDirectory())
        {
          success = false;
        }
        else previewField.setText(importedPreview.getPath());
        updateFromPreview();
      }
      else {
        validateFields();
        updateButtons();
      }
    }
    return success;
  }

  private void importFiles(final ArrayList imageFiles, final ArrayList previewFiles)
  {
    // The importer receives both lists of pairs and writes its results back into them.
    final TextureImporter importer = new TextureImporter(imageFiles, previewFiles);

    final ProblemLog problemLog = new ProblemLog();

    ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(this);



    progressDialog.setCancelEnabled(true);

    progressDialog.run(new SelectionListener2() {
      public void onSelection(PropertySink sink) {
        importer.importTextures(sink, problemLog);
      }
    });
    // Problems collected by the importer are shown together after the progress dialog's run
    // returns.
    if (problemLog.entries.size() > 0) {
      showErrors(problemLog.entries);
    }
  }

  private void showErrors(List problems) {
    Vector rows = new Vector(problems);
    MessagePanel messagePanel = new MessagePanel(rows);
    messagePanel.resizeColumns();
    JTable table = messagePanel.view;
    Dimension size = table.getPreferredSize();

    // Caps the viewport at 500 by 400 so a long problem list scrolls. Example: a preferred size of
    // 800 by 120 becomes 500 by 120.
    if (size.width > 500) {
      size.width = 500;
    }
    if (size.height > 400) {
      size.height = 400;
    }

    table.setPreferredScrollableViewportSize(size);

    JScrollPane scrollPane = new JScrollPane(table);
    JOptionPane.showMessageDialog(this, scrollPane, getString("MESSAGE"), JOptionPane.INFORMATION_MESSAGE);
  }


  /**
   * Selection changes only affect which buttons are enabled.
   */
  public final void valueChanged(ListSelectionEvent event)
  {
    updateButtons();
  }

  public final void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // OK saves before closing; Cancel and the close box skip saveFields, leaving the texture
    // untouched.
    if (source == okButton) {
      confirmed = true;
      saveFields();
      close();
    } else if (source == cancelButton) {
      confirmed = false;
      close();
    }
  }


  /**
   * Attribute changes do not alter the name text, so nothing needs checking.
   */
  public final void changedUpdate(DocumentEvent event) {}


  public final void insertUpdate(DocumentEvent event)
  {
    validateFields();
    updateButtons();
  }


  public final void removeUpdate(DocumentEvent event)
  {
    validateFields();
    updateButtons();
  }


  public final void focusGained(FocusEvent event)
  {
    if (event.getSource() == previewField) {
      previousPreview = previewField.getText();
      // Stored as empty rather than null so focusLost can call equals on it.
      if (previousPreview == null) previousPreview = "";
    }
  }


  public final void focusLost(FocusEvent event)
  {
    // Only the preview field registers this listener; the check keeps other sources out.
    if (event.getSource() == previewField)
      if (!previousPreview.equals(previewField.getText())) {
        updateFromPreview();
      }
  }

  public final void updateFromPreview()
  {
    // A throwaway Texture is used to load the image by file name without changing the texture
    // being edited.
    Texture previewTexture = new Texture();

    previewTexture.fileName = previewField.getText();
    Image image = previewTexture.getImage();
    setPreviewImage(image);

    validateFields();
    updateButtons();
  }


  /**
   * Shared by the preview chooser and the image chooser so both accept the same file types.
   */
  public static final FileExtensionFilter createImageFilter()
  {
    String[] extensions = { "jpg", "jpeg", "tif", "tiff", "png", "gif", "bmp", "o2c" };

    return new FileExtensionFilter(extensions);
  }

  /**
   * Tries the path exactly as given, then its form relative to the full-size directory, since the
   * list can hold either form. removeElement drops only the first match, and the status is
   * refreshed only when something was removed.
   */
  public final boolean removeImage(File file)
  {
    boolean removed;
    if (!(removed = imageListModel.removeElement(file.toString())))
    {
      File directory = new File(TextureDatabase.getInstance().fullSizeDirectory);
      String relative = Utilities.relativePath(directory, file);
      if (relative != null)
        removed = imageListModel.removeElement(relative);
    }
    if (removed) {
      validateFields();
      updateButtons();
    }
    return removed;
  }
}
