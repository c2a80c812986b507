/*
 * Modal dialog that creates, edits or duplicates a tax. It loads a FieldValues into form fields
 * and checks the key and name on every edit. On OK it writes the fields back, and saveCategories
 * separately adds or removes the tax in the material and service categories of the registry.
 * createContent must run before fillContent, which fills and first checks the fields.
 */
package esign;

import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.DecimalNumberField;
import com.belretra.util.KeyValuePair;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class TaxEditDialog extends TitleAreaDialog implements DocumentListener {
 /**
  * 1 means a new tax, 2 editing an existing one, and 3 a duplicate.
  */
 private int				  mode;
 public FieldValues			  tax;
 private TaxRegistry		my;
 private JTextField			  keyField;
 private JTextField			  nameField;
 private JTextField			  descriptionField;
 private DecimalNumberField	rateField;
 private JComboBox			  countryBox;
 private JTextField			  regionField;
 private JCheckBox			  defaultCheck;
 private EntryState		 materialCategory;
 private JCheckBox			  materialCheck;
 private boolean			materialWasSelected;
 private EntryState		 serviceCategory;
 private JCheckBox			  serviceCheck;
 private boolean			serviceWasSelected;
 public StringState			 keyValidation  = new StringState();
 public StringState			 nameValidation = new StringState();
 /**
  * Both states are passed together so that applyStatuses can show whichever one fails.
  */
 public StringState[]			  validations	= new StringState[] { keyValidation, nameValidation };

 public TaxEditDialog(JDialog dialog, FieldValues tax, boolean duplicate, TaxRegistry my) {
  super(dialog, true);
  this.tax = tax;
  this.my = my;
  // A null tax always means a new tax, even when the duplicate flag is set.
  mode = (tax == null ? 1 : (duplicate ? 3 : 2));
 }

 @Override
 public final Dimension getInitialSize() {
  Dimension size = getSize();
  // The size is only raised, never lowered: a 500x700 request becomes 550x700.
  if (size.width < 550) {
   size.width = 550;
  }
  if (size.height < 600) {
   size.height = 600;
  }
  return size;
 }

 @Override
 public final void setup() {
  // Only editing gets the change title; new and duplicated taxes share the add title.
  setTitle(mode == 2 ? getString("EditTaxDialog.changeTax.title") : getString("EditTaxDialog.addTax.title"));

  String title = getString("EditTaxDialog.header.text");
  String description = getString("EditTaxDialog.header.description");
  ImageIcon icon = getIcon(getString("EditTaxDialog.header.icon"));

  setHeader(title, description, icon, 80);
 }

 @Override
 public final JComponent createContent() {
  JPanel panel = new JPanel();
  FormLayout layout = new FormLayout("pref, 3dlu, fill:pref:grow", "");
  DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);

  this.keyField = new JTextField();
  // Key and name changes re-run validation at once; the other fields are not checked.
  this.keyField.getDocument().addDocumentListener(this);
  builder.append(getString("EditTaxDialog.key"), this.keyField);

  this.nameField = new JTextField();
  this.nameField.getDocument().addDocumentListener(this);
  builder.append(getString("EditTaxDialog.name"), this.nameField);

  this.descriptionField = new JTextField();
  builder.append(getString("EditTaxDialog.description"), this.descriptionField);

  // Starts at zero, and loadTax only overwrites it when the tax has an amount.
  this.rateField = new DecimalNumberField(new BigDecimal("0"), 2, false, true, false);
  this.rateField.setHorizontalAlignment(SwingConstants.LEADING);
  builder.append(getString("EditTaxDialog.rate"), this.rateField);
  builder.appendSeparator();
  builder.nextLine();

  String[] countryCodes = Locale.getISOCountries();
  List countries = new ArrayList(countryCodes.length);
  for (int i = 0; i < countryCodes.length; i++) {
   // Display names come from the default locale; a code with no display name is listed under the
   // code itself.
   Locale local = new Locale("", countryCodes[i]);
   String name = local.getDisplayCountry();
   if (name.length() == 0) {
    name = local.getCountry();
   }
   countries.add(new KeyValuePair(local.getCountry(), name));
  }
  Collator collator = Collator.getInstance();
  // Sorts by display name with the default locale's Collator, so accents and case are ordered by
  // language rules, not by char codes.
  Collections.sort(countries, new Comparator() {
   public final int compareCountryNames(KeyValuePair kv1, KeyValuePair kv2) {
    return collator.compare((String) kv1.value, (String) kv2.value);
   }

   public final int compare(Object one, Object two) {
    return compareCountryNames((KeyValuePair) one, (KeyValuePair) two);
   }
  });
  this.countryBox = new JComboBox((KeyValuePair[]) countries.toArray(new KeyValuePair[countries.size()]));
  builder.append(getString("EditTaxDialog.country"), this.countryBox);

  this.regionField = new JTextField();
  builder.append(getString("EditTaxDialog.region"), this.regionField);

  this.defaultCheck = new JCheckBox(getString("EditTaxDialog.default"));
  builder.append(this.defaultCheck, 3);

  builder.appendSeparator(getString("EditTaxDialog.categories"));

  builder.nextLine();

  // Both check boxes are always created, even when their category is missing and they are not
  // shown. That lets isModified and saveCategories read them without a null check.
  this.materialCheck = new JCheckBox();
  this.materialCategory = this.my.findCategory("material");
  if (this.materialCategory != null) {
   String label = this.materialCategory.html;
   // The HTML label is preferred, and the plain label is used when it is null or empty.
   if (label == null || label.length() == 0) {
    label = this.materialCategory.label;
   }
   this.materialCheck.setText(label);
   builder.append(this.materialCheck, 3);
  }
  this.serviceCheck = new JCheckBox();
  this.serviceCategory = this.my.findCategory("service");
  if (this.serviceCategory != null) {
   String label = this.serviceCategory.html;
   if (label == null || label.length() == 0) {
    label = this.serviceCategory.label;
   }
   this.serviceCheck.setText(label);
   builder.append(this.serviceCheck, 3);
  }

  return panel;
 }

 private void validateInput() {
  // Keys are only checked when a new key is typed; an edited tax keeps its key, and its field is
  // disabled.
  if (this.mode != 2) {
   String key = this.keyField.getText();
   if (key == null || key.equals("")) {
    this.keyValidation.setFixed(getString("EditTaxDialog.error.no_key"));
   } else if (this.my.findTax(key) != null) {
    this.keyValidation.setFixed(getString("EditTaxDialog.error.duplicate_key"));
   } else {
    this.keyValidation.reset();
   }
  }
  String name = this.nameField.getText();
  if (name == null || name.equals("")) {
   this.nameValidation.setFixed(getString("EditTaxDialog.error.no_name"));
  } else {
   this.nameValidation.reset();
  }
  applyStatuses(this.validations);
 }

 @Override
 public final void fillContent() {
  loadTax(this.tax);
  if (this.mode == 1) {
   String country = Locale.getDefault().getCountry();
   String prefix = country + "_";
   String key;
   // Finds the lowest free number: with country "DE" and DE_1 taken, key is "DE_1", then "DE_2",
   // and the loop stops when DE_2 is unknown. The i++ inside the call makes each test use the next
   // number.
   for (int i = 1; this.my.findTax(key = prefix + i++) != null; ) {
   }
   this.keyField.setText(key);
   // New taxes start with the country of the default locale.
   selectCountry(country);
  } else if (this.mode == 2) {
   this.keyField.setEnabled(false);
  }
  // Runs once even when no field text changed, so the save state matches the loaded values.
  validateInput();
  if (this.mode != 2) {
   // Clears only the shown message, so a new or duplicated tax does not open with an error already
   // visible; the validation states stay as computed.
   setErrorMessage(null);
  }
 }

 @Override
 public final void performOK() {
  // A key is written into a new or duplicated tax. An edited tax is updated in place and keeps
  // its name.
  if (this.tax == null) {
   this.tax = new FieldValues();
  }
  if (this.mode != 2) {
   // The key is read only here, because it is the text field a tax is looked up by.
   this.tax.name = this.keyField.getText();
  }
  saveTax(this.tax);
  super.performOK();
 }

 /**
  * Maps tax fields to form fields: name to key, value to name, unit to description, amount to
  * rate, label to country code, format to region, and enabled to the default check box. A null tax
  * leaves the form as created.
  */
 public final void loadTax(FieldValues tax) {
  if (tax != null) {
   this.keyField.setText(tax.name);
   this.nameField.setText(tax.value);
   this.descriptionField.setText(tax.unit);
   if (tax.amount != null) {
    this.rateField.setText(tax.amount.toString());
   }
   selectCountry(tax.label);
   this.regionField.setText(tax.format);
   this.defaultCheck.setSelected(tax.enabled);

   String[] categories;
   // Categories are found by tax key and matched against each category's plain label; the loaded
   // state is kept for isModified.
   if ((categories = this.my.findCategories(tax.name)) != null && categories.length > 0) {
    for (int i = 0; i < categories.length; i++) {
     if (this.materialCategory != null && this.materialCategory.label.equals(categories[i])) {
      this.materialCheck.setSelected(true);
      this.materialWasSelected = true;
     } else if (this.serviceCategory != null && this.serviceCategory.label.equals(categories[i])) {
      this.serviceCheck.setSelected(true);
      this.serviceWasSelected = true;
     }
    }
   }
  }
 }

 /**
  * Selects the first entry with this country code. A null or unknown code leaves the current
  * selection unchanged.
  */
 public final void selectCountry(String code) {
  if (code != null) {
   for (int i = 0; i < this.countryBox.getItemCount(); i++) {
    if (code.equals(((KeyValuePair) this.countryBox.getItemAt(i)).key)) {
     this.countryBox.setSelectedIndex(i);

     return;
    }
   }
  }
 }

 /**
  * Writes every field except the key back into the tax, turning empty text into null.
  */
 public final void saveTax(FieldValues tax) {
  tax.value = emptyToNull(this.nameField.getText());
  tax.unit = emptyToNull(this.descriptionField.getText());
  BigDecimal amount = null;
  String rateText;
  if ((rateText = this.rateField.getText()) != null && rateText.length() > 0) {
   try {
    // Text that cannot be parsed leaves the amount null, which stores no rate without showing an
    // error.
    amount = Utilities.parseDecimal(rateText);
   } catch (Exception exception) {
   }
  }
  tax.amount = amount;
  // With no country selected the label is stored as null.
  tax.label = ((KeyValuePair) this.countryBox.getSelectedItem() != null ? (String) ((KeyValuePair) this.countryBox.getSelectedItem()).key : null);
  tax.format = emptyToNull(this.regionField.getText());
  tax.enabled = this.defaultCheck.isSelected();
 }

 /**
  * Only the category check boxes are compared with their loaded state; changes in the text fields
  * do not count here.
  */
 public final boolean isModified() {
  if (this.materialWasSelected != this.materialCheck.isSelected() || this.serviceWasSelected != this.serviceCheck.isSelected()) {
   return true;
  }
  return false;
 }

 /**
  * Uses tax.name, so it needs the tax to be saved first: for a new tax, performOK creates the
  * object and sets its key. Each category gets the tax added or removed to match its check box,
  * even when that box was not changed.
  */
 public final void saveCategories() {
  if (this.materialCategory != null) {
   if (this.materialCheck.isSelected()) {
    this.my.addTaxToCategory(this.materialCategory.label, this.tax.name);
   } else {
    this.my.removeTaxFromCategory(this.materialCategory.label, this.tax.name);
   }
  }
  if (this.serviceCategory != null) {
   if (this.serviceCheck.isSelected()) {
    this.my.addTaxToCategory(this.serviceCategory.label, this.tax.name);
   } else {
    this.my.removeTaxFromCategory(this.serviceCategory.label, this.tax.name);
   }
  }
 }

 private String emptyToNull(String value) {
  if (value != null && value.length() == 0) {
   return null;
  }
  return value;
 }

 /**
  * Attribute changes leave the text as it was, so only insert and remove re-run validation.
  */
 public final void changedUpdate(DocumentEvent e) {
 }

 public final void insertUpdate(DocumentEvent e) {
  validateInput();
 }

 public final void removeUpdate(DocumentEvent e) {
  validateInput();
 }
}
