/*
 * Builds a settings dialog whose tabs edit grid, unit, wall, drawing, report, text-template, tax,
 * pricing, retailer and update settings, each preloaded from ApplicationConfig, the client or
 * static command fields. showDialog restores the tab remembered in the static selectedTabIndex,
 * shows the dialog between the begin and end of an undoable action group, and returns whether OK
 * was used. Buttons, window closing and the antialiasing checkbox route through actionPerformed or
 * the tax listeners, and the accepting branch of closeDialog writes the form values back. Template
 * and tax edits collect in templateMap and taxRegistry until then. Every tab is built whatever the
 * license flag, because closeDialog reads every field.
 */
package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventTableModel;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.eroom.ConfigurationObject;
import com.belretra.eroom.PropertiesPanel;
import com.belretra.eroom.command.AddRoundWallGroupCmd;
import com.belretra.eroom.command.AddWallCmd;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.actions.UpdateAction;
import com.belretra.unit.UnitValue;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.UndoableActionGroup;
import com.belretra.util.Utilities;
import com.belretra.xml.Element;
import com.belretra.xml.Text;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ConfigurationDialog2 extends BaseDialog implements ActionListener {

  public ParkettstudioClient client;

  /**
   * Grid spacings converted from internal units when the general tab is built; closeDialog reads
   * the spinners' values instead of these.
   */
  public UnitValue verticalSpaceValue = new UnitValue(MetricUnits.getUnitSystem());
  public UnitValue horizontalSpaceValue = new UnitValue(MetricUnits.getUnitSystem());

  /**
   * Used only by the rate column of the tax table.
   */
  private NumberFormat percentFormat;

  /**
   * Set by closeDialog to its accept argument and returned by showDialog, so it is true only after
   * OK.
   */
  public boolean confirmed;

  /**
   * When false, only the update tab is added to tabbedPane; the other tabs are still built so
   * closeDialog can read their fields.
   */
  public boolean plLicenseEnabled;

  public JTabbedPane tabbedPane;

  public UnitValueField verticalSpaceSpinner;
  public UnitValueField horizontalSpaceSpinner;

  public JComboBox unitComboBox;

  public JCheckBox dimensioningLinesCheckBox;
  /**
   * Shows AddRoundWallGroupCmd.segmentCount minus one; closeDialog adds the one back when storing.
   */
  public DecimalField segmentCountSpinner;

  public JCheckBox antialiasingCheckBox;
  public JCheckBox noAntialiasingWhileAdjustingCheckBox;

  public PropertiesPanel propertiesPanel;
  public ConfigurationObject configurationObject;

  public JTextField currencyField;

  public JRadioButton previewQualityRadio;
  public JRadioButton standardQualityRadio;

  public JRadioButton letterHeadRadio;
  public JRadioButton withoutLetterHeadRadio;

  public JButton browseLogoButton;
  public JTextField logoField;

  public JList templateList;
  public TextTemplateListModel templateListModel;
  public JButton addTemplateButton;
  public JButton editTemplateButton;
  public JButton deleteTemplateButton;
  /**
   * Shared with templateListModel, which writes every add and remove through to it; closeDialog
   * saves templates from this map, not from the list.
   */
  public HashMap templateMap;

  private JButton addTaxButton;
  private JButton editTaxButton;
  private JButton deleteTaxButton;

  public TaxRegistry taxRegistry;
  /**
   * Set by the add, edit and delete tax handlers; closeDialog installs taxRegistry into the client
   * and refreshes prices only when it is true.
   */
  public boolean taxesChanged;

  public JTable taxTable;
  /**
   * Rows of the tax table, kept in step with taxRegistry.taxes by each tax handler so a table row
   * index addresses the same FieldValues object in both.
   */
  public EventList taxEventList;
  public EventTableModel taxTableModel;

  public JRadioButton privatePricesRadio;
  public JRadioButton commercialPricesRadio;
  public JRadioButton saleOfGoodsPricesRadio;

  public DecimalField serviceSurchargeSpinner;

  /**
   * Opens an empty tax editor; on confirmation the new tax goes into both the registry and the
   * table list, then is selected and scrolled into view.
   */
  private ActionListener addTaxListener = new ActionListener() {
    public final void actionPerformed(ActionEvent ae) {
      TaxEditDialog med = new TaxEditDialog(ConfigurationDialog2.this, null, false, taxRegistry);
      med.open();
      if (!med.hasBeenCanceled()) {
        taxRegistry.taxes.add(med.tax);
        taxesChanged = true;
        med.saveCategories();
        taxEventList.add(med.tax);
        // The tax was just appended, so its row is the last index: with 3 rows before the add it
        // is row 3. The selection uses this model index directly as the table row.
        int modelIndex = taxEventList.size()-1;
        // select added tax
        taxTable.setRowSelectionInterval(modelIndex, modelIndex);
        // make selected tax visible
        Rectangle r = taxTable.getCellRect(modelIndex, 0, false);
        if (r != null) {
          taxTable.scrollRectToVisible(r);
        }
      }
    }
  };

  /**
   * Edits the selected tax object in place, so a copy of its fields is taken first to detect
   * afterwards whether anything changed.
   */
  private ActionListener editTaxListener = new ActionListener() {
    public final void actionPerformed(ActionEvent ae) {
      int row = taxTable.getSelectedRow();
      // -1 means no row is selected, as when the double click handler fires without a selection.
      if (row == -1) {
        return;
      }
      FieldValues tax = (FieldValues)taxEventList.get(row);
      FieldValues originalValues = new FieldValues();
      tax.copyTo(originalValues);
      TaxEditDialog med = new TaxEditDialog(ConfigurationDialog2.this, tax, false, taxRegistry);
      med.open();
      if (!med.hasBeenCanceled()) {
        // A change counts either when a field differs from the saved copy or when the editor
        // reports its own modification. Setting the row again makes the event list fire an update
        // so the table redraws the changed cells.
        if (!originalValues.sameAs(tax) || med.isModified()) {
          taxesChanged = true;
          med.saveCategories();
          taxEventList.set(row, med.tax);
        }
      }
    }
  };

  /**
   * Bound both to the delete button and, through its accelerator key, to the tax table.
   */
  private AbstractMenuAction deleteTaxAction = new AbstractMenuAction("DeleteAction") {
    @Override
    public void actionPerformed(ActionEvent ae) {
      deleteSelectedTaxes();
    }

    public void deleteSelectedTaxes() {
      int[] rows = taxTable.getSelectedRows();
      // Walks the selected rows from last to first so removing one does not shift those still to
      // remove: rows 1 and 3 remove 3 then 1, whereas ascending order would remove 1 and then the
      // row that moved up into index 3.
      for (int i=rows.length-1; i>=0; i--) {
        int row = rows[i];
        FieldValues tax = (FieldValues)taxEventList.get(row);
        taxRegistry.taxes.remove(tax);
        taxesChanged = true;
        taxEventList.remove(row);
      }
    }
  };

  public JPanel retailerPanel;
  public JTextField companyField;
  public JTextField streetField;
  public JTextField postalCodeField;
  public JTextField cityField;
  public JTextField stateField;
  public JTextField countryField;
  public JTextField phoneField;
  public JTextField faxField;
  public JTextField emailField;

  public JRadioButton neverUpdateRadio;
  public JRadioButton weeklyUpdateRadio;
  public JRadioButton monthlyUpdateRadio;

  public JButton okButton;
  public JButton cancelButton;

  /**
   * Static so the next dialog opens on the tab last shown; -1 means nothing is remembered yet.
   */
  public static int selectedTabIndex = -1;

  public ConfigurationDialog2(Frame frame, ParkettstudioClient c) {
    super(frame, ApplicationConfig.getLocalizedString("ConfigurationDialog.title"), true);
    // Closing the window is routed to closeDialog(false), so it behaves exactly like Cancel.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public final void windowClosing(WindowEvent e) {
        closeDialog(false);
      }
    });
    this.client = c;
    // Boolean.valueOf gives false for a missing property or any value other than true, ignoring
    // case, so the licensed tabs stay hidden by default.
    this.plLicenseEnabled = Boolean.valueOf(ApplicationConfig.getProperty("License.enable_pl")).booleanValue();
    this.percentFormat = NumberFormat.getPercentInstance();
    // A default percent format shows no fraction digits, so a rate of 0.0725 would print as 7%;
    // with two digits it prints as 7.25%.
    if (this.percentFormat.getMaximumFractionDigits() < 2) {
      this.percentFormat.setMaximumFractionDigits(2);
    }
  }

  /**
   * Negative indexes, such as -1 from an empty tab pane, are ignored so they never overwrite a
   * remembered tab.
   */
  public final void rememberTabIndex(int tabIndex) {
    if (tabIndex >= 0) {
      selectedTabIndex = tabIndex;
    }
  }

  /**
   * Builds the components, restores the remembered tab and shows the dialog. When the dialog is
   * modal, setVisible returns only after closeDialog hides it, so the tab index and confirmed read
   * afterwards are final.
   */
  public final boolean showDialog() {
    createComponents();
    if (selectedTabIndex != -1) {
      tabbedPane.setSelectedIndex(selectedTabIndex);
    }
    // begin and end bracket the whole time the dialog is shown, so changes made while it is open
    // are grouped together.
    final UndoableActionGroup undoableActionGroup = new UndoableActionGroup("");
    undoableActionGroup.begin();
    pack();
    setSize(500, 520);
    ImageLoader.centerOnParent(this);
    setVisible(true);
    undoableActionGroup.end();
    // Remembers the tab that was showing when the dialog closed, whether it was accepted or
    // cancelled.
    selectedTabIndex = tabbedPane.getSelectedIndex();
    return confirmed;
  }

  /**
   * The order of these calls fixes the tab indexes that selectedTabIndex refers to; with the
   * license flag off only the update tab is added, at index 0.
   */
  public final JComponent createContent() {
    tabbedPane = new JTabbedPane();
    getContentPane().add(tabbedPane, BorderLayout.CENTER);
    buildGeneralTab();
    buildConstructionTab();
    buildOfferTab();
    buildPriceTab();
    buildRetailerTab();
    buildUpdateTab();
    return tabbedPane;
  }

  public final void buildGeneralTab() {
    JPanel generalPanel = new JPanel();
    if (plLicenseEnabled) {
      tabbedPane.addTab(getString("ConfigurationDialog.GeneralTab"), generalPanel);
    }
    FormLayout layout = new FormLayout("pref, 3dlu, left:pref:grow, 3dlu, pref", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, generalPanel);
    builder.setDefaultDialogBorder();

    unitComboBox = new JComboBox();
    // The combo box offers every symbol of the unit system and starts on the formatter's current
    // default unit.
    String[] unitNames = MetricUnits.getUnitSystem().symbols;
    for (int i=0; i<unitNames.length; i++) {
      unitComboBox.addItem((Object)unitNames[i]);
    }
    unitComboBox.setSelectedItem(MetricUnits.getFormatter().defaultUnit);
    builder.append(ParkettstudioClient.getLocalizedString("ConfigurationDialog.DefaultUnit"), unitComboBox);
    builder.nextLine();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Grid"));
    // Both grid spinners share the same minimum of 1 mm and difference value of 0.5 m; their start
    // values are the client's internal spacing converted by the formatter into a UnitValue.
    verticalSpaceSpinner = new UnitValueField(5);
    UnitValue minUNitValue = new UnitValue(MetricUnits.getUnitSystem(), new BigDecimal("1"), "mm");
    verticalSpaceSpinner.setMinValue(minUNitValue);
    UnitValue diffUNitValue = new UnitValue(MetricUnits.getUnitSystem(), new BigDecimal("0.5"), "m");
    verticalSpaceSpinner.setDiffValue(diffUNitValue);
    verticalSpaceSpinner.addActionListener(this);
    // spaceX feeds the vertical spinner and spaceY the horizontal one; closeDialog writes them
    // back in the same pairing.
    MetricUnits.getFormatter().fillValue(new BigDecimal(client.gridSettings.spaceX), verticalSpaceValue);
    verticalSpaceSpinner.setValue(verticalSpaceValue);
    builder.append(ParkettstudioClient.getLocalizedString("ConfigurationDialog.VerticalSpace"), verticalSpaceSpinner);
    builder.nextLine();

    horizontalSpaceSpinner = new UnitValueField(5);
    horizontalSpaceSpinner.setMinValue(minUNitValue);
    horizontalSpaceSpinner.setDiffValue(diffUNitValue);
    horizontalSpaceSpinner.addActionListener(this);
    MetricUnits.getFormatter().fillValue(new BigDecimal(client.gridSettings.spaceY), horizontalSpaceValue);
    horizontalSpaceSpinner.setValue(horizontalSpaceValue);
    builder.append(ParkettstudioClient.getLocalizedString("ConfigurationDialog.HorizontalSpace"), horizontalSpaceSpinner);
    builder.nextLine();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Wall"));
    dimensioningLinesCheckBox = new JCheckBox(ParkettstudioClient.getLocalizedString("ConfigurationDialog.CreateDimensioningLines"));
    dimensioningLinesCheckBox.setSelected(AddWallCmd.createDimensioningLines);
    builder.append(dimensioningLinesCheckBox, 3);
    builder.nextLine();
    segmentCountSpinner = new DecimalField(2);
    segmentCountSpinner.setDecimalPlaces(0);
    // The field shows one less than segmentCount and is limited to 2..50, so stored counts range
    // from 3 to 51; a segmentCount of 9 shows as 8.
    segmentCountSpinner.setValue((double)(AddRoundWallGroupCmd.segmentCount - 1));
    segmentCountSpinner.setMinimum(2.0);
    segmentCountSpinner.setMaximum(50.0);
    builder.append(ParkettstudioClient.getLocalizedString("ConfigurationDialog.NumberOfSegments"), segmentCountSpinner);
    builder.nextLine();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.quality2D"));
    antialiasingCheckBox = new JCheckBox(ParkettstudioClient.getLocalizedString("ConfigurationDialog.UseAntialiasing"));
    antialiasingCheckBox.setSelected(client.drawingOptions.isUseAntialiasing());
    antialiasingCheckBox.addActionListener(this);
    builder.append(antialiasingCheckBox, 3);
    builder.nextLine();
    noAntialiasingWhileAdjustingCheckBox = new JCheckBox(ParkettstudioClient.getLocalizedString("ConfigurationDialog.NoAntialiasingWhileAdjusting"));
    noAntialiasingWhileAdjustingCheckBox.setSelected(client.drawingOptions.IsNoAntialiasingWhileAdjusting());
    // The dependent option starts disabled when antialiasing is off; actionPerformed keeps it in
    // step when the antialiasing box is toggled.
    noAntialiasingWhileAdjustingCheckBox.setEnabled(antialiasingCheckBox.isSelected());
    builder.append(noAntialiasingWhileAdjustingCheckBox, 3);
    builder.nextLine();
  }

  /**
   * The properties panel edits a fresh ConfigurationObject, which closeDialog saves through
   * saveToConfig on accept.
   */
  public final void buildConstructionTab() {
    propertiesPanel = new PropertiesPanel();
    propertiesPanel.setBorder(BorderFactory.createEmptyBorder());
    if (plLicenseEnabled) {
      tabbedPane.addTab(getString("ConfigurationDialog.ConstructionTab"), propertiesPanel);
    }
    configurationObject = new ConfigurationObject();
    propertiesPanel.setTarget(configurationObject);
  }

  public final void buildOfferTab() {
    JPanel offerPanel = new JPanel();
    if (plLicenseEnabled) {
      tabbedPane.addTab(getString("ConfigurationDialog.OfferTab"), offerPanel);
    }
    FormLayout layout = new FormLayout("pref, 3dlu, left:pref:grow, 3dlu, pref", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, offerPanel);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.printMode"));
    ButtonGroup printGroup = new ButtonGroup();
    letterHeadRadio = new JRadioButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.printMode.withLetterHead"));
    printGroup.add(letterHeadRadio);
    builder.append(letterHeadRadio, 3);
    builder.nextLine();
    withoutLetterHeadRadio = new JRadioButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.printMode.withoutLetterHead"));
    printGroup.add(withoutLetterHeadRadio);
    builder.append(withoutLetterHeadRadio, 3);
    builder.nextLine();
    // Only the exact string true selects the letterhead option; a missing or other value selects
    // the plain one, and closeDialog writes back true or false.
    if ("true".equals(ApplicationConfig.getProperty("Report.printLetterHead"))) {
      letterHeadRadio.setSelected(true);
    } else {
      withoutLetterHeadRadio.setSelected(true);
    }
    logoField = new JTextField(ApplicationConfig.getProperty("Retailer.logo"), 20);
    builder.append(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.logo"));
    // The logo field goes into the builder's current cell, then the builder skips two columns so
    // the browse button lands in the last column of the row.
    builder.add(logoField, cc.xy(builder.getColumn(), builder.getRow(), "fill, center"));
    builder.nextColumn(2);
    browseLogoButton = new JButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.logo.browse"));
    browseLogoButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent ae) {
        String strPic = logoField.getText();
        File currentDir = new File("");
        String logoPath = null;
        if (strPic != null) {
          logoPath = strPic.toString();
        }
        String location = null;
        if (logoPath != null && !logoPath.equals("")) {
          location = new File(logoPath).isAbsolute() ? logoPath : currentDir.getAbsolutePath() + File.separator + logoPath;
        } else {
          location = currentDir.getAbsolutePath();
        }
        // The chooser starts at the current logo path, resolved against the working directory when
        // relative. With no logo path, it starts at the working directory itself.
        final JFileChooser fileChooser = new JFileChooser(location);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        final FileExtensionFilter imageFileFilter = imageFileFilter();
        fileChooser.addChoosableFileFilter(imageFileFilter);
        fileChooser.setAccessory(new ImagePreview(fileChooser));
        final int status = fileChooser.showOpenDialog(ConfigurationDialog2.this);
        if (status == JFileChooser.APPROVE_OPTION) {
          // The chosen file is stored relative to the working directory when relativePath can
          // express it, and as an absolute path when it returns null.
          String relLocation = Utilities.relativePath(currentDir, fileChooser.getSelectedFile());
          if (relLocation == null) {
            relLocation = fileChooser.getSelectedFile().getAbsolutePath();
          }
          logoField.setText(relLocation);
        }
      }
    });
    builder.append(browseLogoButton);

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.PictureQuality"));
    // Only 75 and 150 select a radio button; any other value leaves both unselected, and
    // closeDialog then leaves Report.dpi as it was.
    String strDpi = ApplicationConfig.getProperty("Report.dpi");
    ButtonGroup qualityGroup = new ButtonGroup();
    previewQualityRadio = new JRadioButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.PictureQuality.preview"));
    previewQualityRadio.setSelected("75".equals(strDpi));
    qualityGroup.add(previewQualityRadio);
    builder.append(previewQualityRadio, 3);
    builder.nextLine();
    standardQualityRadio = new JRadioButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.PictureQuality.standard"));
    standardQualityRadio.setSelected("150".equals(strDpi));
    qualityGroup.add(standardQualityRadio);
    builder.append(standardQualityRadio, 3);
    builder.nextLine();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.textTemplates"));

    templateMap = new HashMap();
    templateListModel = new TextTemplateListModel(templateMap);
    // Templates arrive in TreeMap key order and addTemplate inserts in sorted position, so the
    // list starts alphabetical and templateMap holds every loaded pair.
    TreeMap map = loadTextTemplates();
    for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
      String label = (String)iterator.next();
      templateListModel.addTemplate(label, (String)map.get(label));
    }
    templateList = new JList(templateListModel);
    templateList.setVisibleRowCount(1);
    // Any selection change enables edit and delete, including one that clears the selection, which
    // is why their handlers check for index -1.
    templateList.addListSelectionListener(new ListSelectionListener() {
      public final void valueChanged(ListSelectionEvent lse) {
        editTemplateButton.setEnabled(true);
        deleteTemplateButton.setEnabled(true);
      }
    });

    // Four new rows let the scroll pane span columns 1 to 3 over four rows, with the add, edit and
    // delete buttons stacked in column 5 beside it; the last row grows to take spare height.
    builder.appendRow("pref");
    builder.appendRow("pref");
    builder.appendRow("pref");
    builder.appendRow("pref:grow");
    JScrollPane scrollPane = new JScrollPane(templateList);
    builder.nextLine();
    builder.add(scrollPane, cc.xywh(1, builder.getRow(), 3, 4));

    addTemplateButton = new JButton(ParkettstudioClient.getLocalizedString("ADD"));
    addTemplateButton.addActionListener(this);
    builder.setColumn(5);
    builder.add(addTemplateButton);

    editTemplateButton = new JButton(ParkettstudioClient.getLocalizedString("EDIT"));
    editTemplateButton.setEnabled(false);
    editTemplateButton.addActionListener(this);
    builder.nextRow();
    builder.add(editTemplateButton);

    deleteTemplateButton = new JButton(ParkettstudioClient.getLocalizedString("DELETE"));
    deleteTemplateButton.setEnabled(false);
    deleteTemplateButton.addActionListener(this);
    builder.nextRow();
    builder.add(deleteTemplateButton);
  }

  /**
   * The price tab lays out currency, the tax table with its buttons, material price modes and the
   * service surcharge.
   */
  public final void buildPriceTab() {
    JPanel pricePanel = new JPanel();
    if (plLicenseEnabled) {
      tabbedPane.addTab(getString("ConfigurationDialog.PriceSettingsTab"), pricePanel);
    }
    // A fresh registry is handed to client.priceSettings before its taxes are copied into the
    // table list; edits change only this registry, which replaces the client's one on accept when
    // taxesChanged is set.
    taxRegistry = new TaxRegistry();
    client.priceSettings.addTaxRegistry(taxRegistry);
    taxesChanged = false;

    FormLayout layout = new FormLayout("pref, 3dlu, left:pref:grow, 3dlu, pref", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, pricePanel);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    currencyField = new JTextField(ApplicationConfig.instance.getCurrency(), 5);
    currencyField.setEditable(false);
    builder.append(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Currency"), currencyField);
    builder.nextLine();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.taxes"));
    taxEventList = new BasicEventList();
    taxEventList.addAll(taxRegistry.taxes);
    // Five columns: country, region, name, rate and default; a cell with no data returns null and
    // shows empty.
    taxTableModel = new EventTableModel(taxEventList, new TableFormat() {
        public final int getColumnCount() { return 5; }
        public final String getColumnName(int column) {
          String str = "";
          switch (column) {
            case 0: {
              str = ParkettstudioClient.getLocalizedString("ConfigurationDialog.tax.country");
              break;
            }
            case 1: {
              str = ParkettstudioClient.getLocalizedString("ConfigurationDialog.tax.region");
              break;
            }
            case 2: {
              str = ParkettstudioClient.getLocalizedString("ConfigurationDialog.tax.name");
              break;
            }
            case 3: {
              str = ParkettstudioClient.getLocalizedString("ConfigurationDialog.tax.rate");
              break;
            }
            case 4: {
              str = ParkettstudioClient.getLocalizedString("ConfigurationDialog.tax.default");
              break;
            }
          }
          return str;
        }
        public final Object columnValue(FieldValues tax, int column) {
          Object value = null;
          switch (column) {
            case 0: {
              if (tax.label != null) {
                // A Locale with only a country code gives that country's name in the default
                // locale, for example DE gives Germany under an English locale; an empty display
                // name falls back to the raw label.
                Locale l = new Locale("", tax.label);
                String s = l.getDisplayCountry();
                if (s.length() == 0) {
                  s = tax.label;
                }
                value = s;
              }
              break;
            }
            case 1: {
              value = tax.format;
              break;
            }
            case 2: {
              value = tax.value;
              break;
            }
            case 3: {
              BigDecimal amt = null;
              if (tax.amount != null) {
                // The amount is divided at four decimal places with half-up rounding before
                // formatting, since the percent format multiplies its input by 100 for display.
                amt = tax.amount.divide(FieldValues.EMPTY_HUNDRED, 4, RoundingMode.HALF_UP);
                value = percentFormat.format(amt);
              }
              break;
            }
            case 4: {
              // Enabled taxes show the localized yes; all others leave the cell empty.
              if (tax.enabled) {
                value = ParkettstudioClient.getLocalizedString("YES");
              }
              break;
            }
          }
          return value;
        }
        public final Object getColumnValue(Object tc, int column) {
          FieldValues tax = (FieldValues)tc;
          return columnValue(tax, column);
        }
    });
    taxTable = new JTable(taxTableModel);
    // Edit and delete are enabled only while at least one row is selected.
    taxTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public final void valueChanged(ListSelectionEvent lse) {
        boolean flag = taxTable.getSelectedRowCount() > 0;
        editTaxButton.setEnabled(flag);
        deleteTaxButton.setEnabled(flag);
      }
    });
    // A double click reuses the edit listener with a synthetic event, which edits the first
    // selected row.
    taxTable.addMouseListener(new MouseAdapter(){
      @Override
      public final void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) {
          editTaxListener.actionPerformed(new ActionEvent(taxTable, 0, null));
        }
      }
    });
    // Maps the action's accelerator key to the name delete in the table's input map, and that name
    // to deleteTaxAction, so the key removes all selected rows while the table has focus.
    taxTable.getInputMap().put((KeyStroke)deleteTaxAction.getValue(AbstractAction.ACCELERATOR_KEY), "delete");
    taxTable.getActionMap().put("delete", deleteTaxAction);

    builder.appendRow("pref");
    builder.appendRow("pref");
    builder.appendRow("pref");
    builder.appendRow("pref:grow");
    JScrollPane scrollPane = new JScrollPane(taxTable);
    builder.nextLine();
    builder.add(scrollPane, cc.xywh(1, builder.getRow(), 3, 4));

    addTaxButton = new JButton(ParkettstudioClient.getLocalizedString("ADD"));
    addTaxButton.addActionListener(addTaxListener);
    builder.setColumn(5);
    builder.add(addTaxButton);

    editTaxButton = new JButton(ParkettstudioClient.getLocalizedString("EDIT"));
    editTaxButton.setEnabled(false);
    editTaxButton.addActionListener(editTaxListener);
    builder.nextRow();
    builder.add(editTaxButton);

    deleteTaxButton = new JButton(ParkettstudioClient.getLocalizedString("DELETE"));
    deleteTaxButton.setEnabled(false);
    deleteTaxButton.addActionListener(deleteTaxAction);
    builder.nextRow();
    builder.add(deleteTaxButton);

    // Moves the builder past the table block so the material price section starts below it.
    builder.nextLine(2);
    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.materialPrices"));
    ButtonGroup pricesGroup = new ButtonGroup();
    // Modes 0, 1 and 2 select private, commercial and sale-of-goods prices; any other stored value
    // leaves all three unselected, and closeDialog then stores 0.
    int materialPriceMode = getMaterialPriceMode();
    privatePricesRadio = new JRadioButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.materialPrices.private"));
    privatePricesRadio.setSelected(materialPriceMode == 0);
    pricesGroup.add(privatePricesRadio);
    builder.append(privatePricesRadio, 3);
    builder.nextLine();
    commercialPricesRadio = new JRadioButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.materialPrices.commercial"));
    commercialPricesRadio.setSelected(materialPriceMode == 1);
    pricesGroup.add(commercialPricesRadio);
    builder.append(commercialPricesRadio, 3);
    builder.nextLine();
    saleOfGoodsPricesRadio = new JRadioButton(ParkettstudioClient.getLocalizedString("ConfigurationDialog.materialPrices.saleOfGoods"));
    saleOfGoodsPricesRadio.setSelected(materialPriceMode == 2);
    pricesGroup.add(saleOfGoodsPricesRadio);
    builder.append(saleOfGoodsPricesRadio, 3);
    builder.nextLine();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.services"));
    // Starts from the stored surcharge, which is zero when no surcharge is stored.
    serviceSurchargeSpinner = new DecimalField(5);
    serviceSurchargeSpinner.setValue(getServiceSurcharge());
    builder.append(ParkettstudioClient.getLocalizedString("ConfigurationDialog.serviceSurcharge"), serviceSurchargeSpinner);
  }

  public final void buildRetailerTab() {
    // One right-aligned label per row with a field spanning three columns, except the postal row,
    // which puts postal code, city label and city field in those three columns.
    retailerPanel = new JPanel(new GridBagLayout());
    retailerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    if (plLicenseEnabled) {
      tabbedPane.addTab(getString("ConfigurationDialog.RetailerTab"), retailerPanel);
    }

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    JLabel plCompanyLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.company"));
    plCompanyLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plCompanyLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    constraints.gridwidth = 3;
    companyField = new JTextField(ApplicationConfig.getProperty("Retailer.company"), 100);
    retailerPanel.add(companyField, constraints);
    // The one constraints object is reused for every add, so each row resets gridx, weightx and
    // gridwidth before its label.
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    JLabel plStreetLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.street"));
    plStreetLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plStreetLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    constraints.gridwidth = 3;
    streetField = new JTextField(ApplicationConfig.getProperty("Retailer.street"), 100);
    retailerPanel.add(streetField, constraints);
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    JLabel plPostalLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.postalcode"));
    plPostalLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plPostalLabel, constraints);
    constraints.gridx += 1;
    // Postal code gets weight 0.2 against the city field's 1.0, so the city takes most of the
    // spare width; gridwidth stays 1 from the label, so the four cells fill the four columns.
    constraints.weightx = 0.2d;
    postalCodeField = new JTextField(ApplicationConfig.getProperty("Retailer.postalcode"), 20);
    retailerPanel.add(postalCodeField, constraints);
    constraints.gridx += 1;
    constraints.weightx = 0.0d;
    JLabel plCityLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.city"));
    plCityLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plCityLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    cityField = new JTextField(ApplicationConfig.getProperty("Retailer.city"), 80);
    retailerPanel.add(cityField, constraints);
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    JLabel plStateLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.state"));
    plStateLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plStateLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    constraints.gridwidth = 3;
    stateField = new JTextField(ApplicationConfig.getProperty("Retailer.state"), 100);
    retailerPanel.add(stateField, constraints);
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    JLabel plCountryLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.country"));
    plCountryLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plCountryLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    constraints.gridwidth = 3;
    countryField = new JTextField(ApplicationConfig.getProperty("Retailer.country"), 100);
    retailerPanel.add(countryField, constraints);
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    JLabel plPhoneLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.phone"));
    plPhoneLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plPhoneLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    constraints.gridwidth = 3;
    phoneField = new JTextField(ApplicationConfig.getProperty("Retailer.phone"), 100);
    retailerPanel.add(phoneField, constraints);
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    JLabel plFaxLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.fax"));
    plFaxLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plFaxLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    constraints.gridwidth = 3;
    faxField = new JTextField(ApplicationConfig.getProperty("Retailer.fax"), 100);
    retailerPanel.add(faxField, constraints);
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.weightx = 0;
    constraints.gridwidth = 1;
    JLabel plEmailLabel = new JLabel(ParkettstudioClient.getLocalizedString("ConfigurationDialog.Retailer.email"));
    plEmailLabel.setHorizontalAlignment(JLabel.RIGHT);
    retailerPanel.add(plEmailLabel, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0d;
    constraints.gridwidth = 3;
    emailField = new JTextField(ApplicationConfig.getProperty("Retailer.email"), 100);
    retailerPanel.add(emailField, constraints);

  }

  /**
   * Added regardless of the license flag, so this tab is always present.
   */
  public final void buildUpdateTab() {
    JPanel updatePanel = new JPanel();
    tabbedPane.addTab(getString("ConfigurationDialog.UpdateTab"), updatePanel);

    FormLayout layout = new FormLayout("pref, 3dlu, left:pref:grow, 3dlu, pref", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, updatePanel);
    builder.setDefaultDialogBorder();

    builder.appendSeparator(ParkettstudioClient.getLocalizedString("ConfigurationDialog.update"));
    ButtonGroup updateGroup = new ButtonGroup();
    neverUpdateRadio = new JRadioButton(getString("ConfigurationDialog.update.never"));
    updateGroup.add(neverUpdateRadio);
    builder.append(neverUpdateRadio, 3);
    builder.nextLine();
    weeklyUpdateRadio = new JRadioButton(getString("ConfigurationDialog.update.week"));
    updateGroup.add(weeklyUpdateRadio);
    builder.append(weeklyUpdateRadio, 3);
    builder.nextLine();
    monthlyUpdateRadio = new JRadioButton(getString("ConfigurationDialog.update.month"));
    updateGroup.add(monthlyUpdateRadio);
    builder.append(monthlyUpdateRadio, 3);
    builder.nextLine();

    String checkEvery = ApplicationConfig.getProperty(UpdateAction.checkEveryKey);
    // 7 selects weekly and 30 monthly; anything else, including a missing value or the -1 that
    // closeDialog writes for never, selects never.
    if ("7".equals(checkEvery)) {
      weeklyUpdateRadio.setSelected(true);
    } else if ("30".equals(checkEvery)) {
      monthlyUpdateRadio.setSelected(true);
    } else {
      neverUpdateRadio.setSelected(true);
    }
  }

  /**
   * Adds a 10 pixel margin on all sides of the content.
   */
  public final void configureContent(JComponent contentPane) {
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
  }

  public final JComponent createFooter() {
    JComponent buttonPanel;
    JPanel p = new JPanel(new BorderLayout());
    p.add(buttonPanel = createButtonPanel(), BorderLayout.EAST);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    return p;
  }

  /**
   * Two equal-width cells side by side; both buttons report to actionPerformed, which tells them
   * apart by source.
   */
  public final JComponent createButtonPanel() {
    final JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    okButton = new JButton(getString("OK"));
    okButton.addActionListener(this);
    buttonPanel.add(okButton);
    cancelButton = new JButton(getString("CANCEL"));
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);
    // OK is the root pane's default button, so pressing Enter accepts the dialog.
    getRootPane().setDefaultButton(okButton);
    return buttonPanel;
  }

  /**
   * On accept, copies every tab's values into the client, static command fields and
   * ApplicationConfig; on both paths it records accept in confirmed, then hides and disposes the
   * dialog.
   */
  public final void closeDialog(boolean accept) {
    if (accept) {
      // The spinner values are converted back to internal units, stored in the client, saved
      // through settingsStore and also written as config strings.
      client.gridSettings.spaceX = MetricUnits.getFormatter().toInternal(verticalSpaceSpinner.getValue()).doubleValue();
      client.gridSettings.spaceY = MetricUnits.getFormatter().toInternal(horizontalSpaceSpinner.getValue()).doubleValue();
      client.settingsStore.save();
      ApplicationConfig.setProperty("ParkettstudioClient.gridSpaceX", Double.toString(client.gridSettings.spaceX));
      ApplicationConfig.setProperty("ParkettstudioClient.gridSpaceY", Double.toString(client.gridSettings.spaceY));

      MetricUnits.getFormatter().setDefaultUnit((String)unitComboBox.getSelectedItem());
      ApplicationConfig.setProperty("ParkettstudioClient.defaultUnit", (String)unitComboBox.getSelectedItem());
      // new values start in the chosen unit
      MetricUnits.getUnitSystem().load();

      AddWallCmd.createDimensioningLines = dimensioningLinesCheckBox.isSelected();
      client.dimensioningLinesEnabled = dimensioningLinesCheckBox.isSelected();
      ApplicationConfig.setProperty("ParkettstudioClient.WallCommand.createDimensioningLines", ""+dimensioningLinesCheckBox.isSelected());
      // Adds back the one subtracted for display: a shown value of 8 stores segmentCount 9 and
      // numberOfPoints 9.
      AddRoundWallGroupCmd.segmentCount = 1 + (int)segmentCountSpinner.value;
      ApplicationConfig.setProperty("ParkettstudioClient.WallCommand.numberOfPoints", ""+AddRoundWallGroupCmd.segmentCount);

      client.drawingOptions.refreshSelectedObject();

      ApplicationConfig.instance.setCurrency(currencyField.getText());

      ApplicationConfig.setProperty("ParkettstudioClient.visualQuality2D.useAntialiasing", ""+antialiasingCheckBox.isSelected());
      ApplicationConfig.setProperty("ParkettstudioClient.visualQuality2D.noAntialiasingWhileAdjusting", ""+noAntialiasingWhileAdjustingCheckBox.isSelected());
      client.drawingOptions.setAntialiasingOptions(antialiasingCheckBox.isSelected(), noAntialiasingWhileAdjustingCheckBox.isSelected());

      configurationObject.saveToConfig();

      // With neither quality radio selected, Report.dpi keeps its previous value.
      if (previewQualityRadio.isSelected()) {
        ApplicationConfig.setProperty("Report.dpi", "75");
      } else if (standardQualityRadio.isSelected()) {
        ApplicationConfig.setProperty("Report.dpi", "150");
      }

      // Existing template entries are cleared first so a deleted template does not remain; the map
      // is then written as TextTemplate0, TextTemplate1 and so on, each value joined as
      // name#SEP#text. HashMap order is arbitrary here, but loadTextTemplates sorts by name when
      // reading.
      clearTextTemplates();
      int i = 0;
      for (Iterator iterator = templateMap.keySet().iterator(); iterator.hasNext();) {
        String key = (String)iterator.next();
        String value = (String)templateMap.get(key);
        key += "#SEP#" + value;
        ApplicationConfig.setProperty("TextTemplates.TextTemplate" + i, key);
        i++;
      }

      ApplicationConfig.setProperty("Report.printLetterHead", String.valueOf(letterHeadRadio.isSelected()));
      // The client's registry is replaced and prices recomputed only when a tax was added, edited
      // or deleted.
      if (taxesChanged) {
        client.setTaxRegistry(taxRegistry);
        client.refreshPrices();
      }

      // Stores 0 for private, 1 for commercial and 2 for sale-of-goods, the same codes
      // getMaterialPriceMode reads.
      int materialMode = 0;
      if (commercialPricesRadio.isSelected()) {
        materialMode = 1;
      } else if (saleOfGoodsPricesRadio.isSelected()) {
        materialMode = 2;
      }
      setMaterialPriceMode(materialMode);
      // new BigDecimal of the double keeps its exact binary value and setScale(3, HALF_UP) rounds
      // it, so 0.1 is stored as 0.100.
      setServiceSurcharge(new BigDecimal(serviceSurchargeSpinner.value).setScale(3, BigDecimal.ROUND_HALF_UP));

      // Retailer fields are written only when their text differs from the stored value.
      setPropertyIfChanged("Retailer.company", companyField.getText());
      setPropertyIfChanged("Retailer.street", streetField.getText());
      setPropertyIfChanged("Retailer.postalcode", postalCodeField.getText());
      setPropertyIfChanged("Retailer.city", cityField.getText());
      setPropertyIfChanged("Retailer.state", stateField.getText());
      setPropertyIfChanged("Retailer.country", countryField.getText());
      setPropertyIfChanged("Retailer.phone", phoneField.getText());
      setPropertyIfChanged("Retailer.fax", faxField.getText());
      setPropertyIfChanged("Retailer.email", emailField.getText());
      setPropertyIfChanged("Retailer.logo", logoField.getText());

      String checkEveryDays;
      if (weeklyUpdateRadio.isSelected()) {
        checkEveryDays = "7";
      } else if (monthlyUpdateRadio.isSelected()) {
        checkEveryDays = "30";
      } else {
        // -1 stands for never checking; buildUpdateTab maps it back to the never option.
        checkEveryDays = "-1";
      }
      ApplicationConfig.setProperty(UpdateAction.checkEveryKey, checkEveryDays);
    }
    // Recorded on both paths so showDialog returns false after Cancel or closing the window.
    confirmed = accept;
    setVisible(false);
    dispose();
  }

  /**
   * A missing property gives 0; a non-numeric value makes Integer.parseInt throw
   * NumberFormatException.
   */
  public static final int getMaterialPriceMode() {
    int materialPriceMode = 0;
    String value = ApplicationConfig.getProperty("Prices.material");
    if (value != null) {
      materialPriceMode = Integer.parseInt(value);
    }
    return materialPriceMode;
  }

  private void setMaterialPriceMode(int priceMode) {
    ApplicationConfig.setProperty("Prices.material", Integer.toString(priceMode));
  }

  /**
   * A missing property gives zero; a value that is not a decimal number makes the BigDecimal
   * constructor throw NumberFormatException.
   */
  public static final BigDecimal getServiceSurcharge() {
    BigDecimal serviceSurcharge = BigDecimal.ZERO;
    String value = ApplicationConfig.getProperty("Prices.serviceSurcharge");
    if (value != null) {
      serviceSurcharge = new BigDecimal(value);
    }
    return serviceSurcharge;
  }

  private void setServiceSurcharge(BigDecimal surcharge) {
    ApplicationConfig.setProperty("Prices.serviceSurcharge", surcharge.toString());
  }

  /**
   * null and a missing key both count as the empty string, so an empty field for an unset key
   * writes nothing, while clearing a key that had text writes the empty string.
   */
  public final void setPropertyIfChanged(String key, String value) {
    if (value == null) {
      value = "";
    }
    String oldValue = ApplicationConfig.getProperty(key);
    if (oldValue == null) {
      oldValue = "";
    }
    if (!value.equals(oldValue)) {
      ApplicationConfig.setProperty(key, value);
    }
  }

  /**
   * Dispatches on the event source: OK and Cancel close the dialog, the antialiasing box toggles
   * its dependent option, and the three template buttons add, edit or delete.
   */
  public final void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == okButton) {
      closeDialog(true);
    } else if (ae.getSource() == cancelButton) {
      closeDialog(false);
    } else if (ae.getSource() == antialiasingCheckBox) {
      noAntialiasingWhileAdjustingCheckBox.setEnabled(antialiasingCheckBox.isSelected());
    } else if (ae.getSource() == addTemplateButton) {
      // A null result leaves the list unchanged; a name already in templateMap is rejected with an
      // error message, and a new one is inserted in sorted position, selected, and enables edit
      // and delete.
      TextModuleDialog textModuleDialog = new TextModuleDialog(this);
      String[] strs = textModuleDialog.result;
      if (strs != null) {
        if (!templateMap.containsKey(strs[0])) {
          templateListModel.addTemplate(strs[0], strs[1]);
          templateList.setSelectedValue(strs[0], true);
          deleteTemplateButton.setEnabled(true);
          editTemplateButton.setEnabled(true);
        } else {
          JOptionPane.showMessageDialog(this, ApplicationConfig.getLocalizedString("ConfigurationDialog.textTemplateAlreadyExists"), ApplicationConfig.getLocalizedString("MESSAGE"), JOptionPane.ERROR_MESSAGE);
        }
      }
    } else if (ae.getSource() == editTemplateButton) {
      // Renaming onto another existing name is rejected, while keeping the same name is allowed;
      // the template is replaced by removal then addTemplate, so a renamed entry moves to its
      // sorted position.
      int selectedIndex = templateList.getSelectedIndex();
      if (selectedIndex == -1) {
        return;
      }
      String selectedTemplateName = (String)templateList.getSelectedValue();
      TextModuleDialog textModuleDialog = new TextModuleDialog(this, selectedTemplateName, (String)templateMap.get(selectedTemplateName));
      String[] strs = textModuleDialog.result;
      if (strs != null) {
        boolean isExistName = false;
        if (!selectedTemplateName.equals(strs[0]) && templateMap.containsKey(strs[0])) {
          isExistName = true;
          JOptionPane.showMessageDialog(this, ApplicationConfig.getLocalizedString("ConfigurationDialog.textTemplateAlreadyExists"), ApplicationConfig.getLocalizedString("MESSAGE"), JOptionPane.ERROR_MESSAGE);
        }
        if (!isExistName) {
          templateListModel.removeTemplate(selectedIndex, selectedTemplateName);
          templateListModel.addTemplate(strs[0], strs[1]);
          templateList.setSelectedValue(strs[0], true);
        }
      }
    } else if (ae.getSource() == deleteTemplateButton) {
      // After removal the same index stays selected, or the previous one when the last item went:
      // deleting index 2 of three leaves size 2 and selects index 1. An emptied list disables edit
      // and delete instead.
      int selectedIndex = templateList.getSelectedIndex();
      if (selectedIndex == -1) {
        return;
      }
      String selectedTemplateName = (String)templateList.getSelectedValue();
      templateListModel.removeTemplate(selectedIndex, selectedTemplateName);
      int newSize = templateListModel.getSize();
      if (newSize == 0) {
        deleteTemplateButton.setEnabled(false);
        editTemplateButton.setEnabled(false);
      } else {
        if (selectedIndex == templateListModel.getSize()) {
          selectedIndex--;
        }
        templateList.setSelectedIndex(selectedIndex);
      }
    }
  }

  /**
   * Returns name-to-text pairs from the children of the TextTemplates element, sorted by name;
   * when two entries share a name, the later child's text wins.
   */
  public static final TreeMap loadTextTemplates() {
    TreeMap map = new TreeMap();
    Element element = ApplicationConfig.instance.getDocumentElement("TextTemplates");
    Element textTemplatesElement = element.getElementByPath("TextTemplates");
    if (textTemplatesElement != null) {
      Vector textTemplates = textTemplatesElement.getChildren();
      for (Enumeration enumeration = textTemplates.elements(); enumeration.hasMoreElements(); ) {
        Element textTemplateElement = (Element)enumeration.nextElement();
        Text textTemplateText = (Text)textTemplateElement.getTextNode(3);
        // each entry is stored as "name#SEP#text"
        String strLine = textTemplateText.text;
        // Splitting at the first separator means everything after it, even a later #SEP#, belongs
        // to the text.
        int sepIndex = strLine.indexOf("#SEP#");
        map.put(strLine.substring(0, sepIndex), strLine.substring(sepIndex + "#SEP#".length()));
      }
    }
    return map;
  }

  /**
   * Removes every child of the TextTemplates element; loadTextTemplates reads the same element.
   */
  public static final void clearTextTemplates() {
    Element element = ApplicationConfig.instance.getDocumentElement("TextTemplates");
    Element textTemplatesElement = element.getElementByPath("TextTemplates");
    if (textTemplatesElement != null) {
      int size = textTemplatesElement.getChildren().size();
      for (int i = 0; i < size; i++) {
        // The count is taken up front and child 0 is removed each time, since every removal moves
        // the next child to the front.
        textTemplatesElement.removeChild(textTemplatesElement.getChild(0));
      }
    }
  }

  /**
   * Used by the logo chooser; jpg, jpeg, png and gif are the four extensions the filter lets
   * through.
   */
  public static final FileExtensionFilter imageFileFilter() {
    String extensions[] = {
      "jpg", "jpeg", "png", "gif"
    };
    return new FileExtensionFilter(extensions);
  }
}
