/*
 * Builds a Swing panel for the CSV export settings and moves them between its fields and
 * ApplicationConfig under the four CsvExport keys. createPanel creates three one-character text
 * fields and the header check box and then fills them from the configuration, so validateInput and
 * saveProperties can only be used after createPanel. saveProperties writes the field contents
 * back. The static applyProperties and collectProperties copy the same four keys between a
 * Hashtable and ApplicationConfig without touching the panel.
 */
package com.belretra.assortment.csv;

import com.belretra.assortment.Utilities;
import com.belretra.util.ApplicationConfig;

import esign.LimitedTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dieses Panel bearbeitet die Eigenschaften des CSV-Formats: Spaltentrenner,
 * Dezimaltrenner, Textbegrenzer und Kopfzeile.
 *
 */
public class CsvPropertiesControl implements CsvConstants {
	
	/**
	 * Eingabefeld für den Spaltentrenner
	 */
    private LimitedTextField columnSeparatorField;
    /**
	 * Eingabefeld für den Dezimaltrenner
	 */
    private LimitedTextField decimalSeparatorField;
    /**
	 * Eingabefeld für den Textbegrenzer
	 */
    private LimitedTextField textLimiterField;
    /**
	 * Auswahl, ob mit oder ohne Kopfzeile exportiert wird
	 */
    private JCheckBox headerCheckBox;

    /**
     * Labels sit in grid column 1 with their fields in column 2, one setting per row; the check
     * box below them starts at column 0 and spans three columns.
     */
    public final JPanel createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 10, 10);
        c.gridwidth = 1;

        JLabel label;

        label = new JLabel(Utilities.localize("CsvPropertiesControl.columnSeparator.label"));
        c.gridx = 1;
        c.gridy = 0;
        panel.add(label, c);
        // Each separator and limiter field accepts at most one character.
        columnSeparatorField = new LimitedTextField(1);
        columnSeparatorField.setMaxLength(1);
        c.gridx++;
        panel.add(columnSeparatorField, c);


        label = new JLabel(Utilities.localize("CsvPropertiesControl.decimalSeparator.label"));
        c.gridx = 1;
        c.gridy++;
        panel.add(label, c);
        decimalSeparatorField = new LimitedTextField(1);
        decimalSeparatorField.setMaxLength(1);
        c.gridx++;
        panel.add(decimalSeparatorField, c);


        label = new JLabel(Utilities.localize("CsvPropertiesControl.textLimiter.label"));
        c.gridx = 1;
        c.gridy++;
        panel.add(label, c);
        textLimiterField = new LimitedTextField(1);
        textLimiterField.setMaxLength(1);
        c.gridx++;
        panel.add(textLimiterField, c);


        headerCheckBox = new JCheckBox(Utilities.localize("CsvPropertiesControl.withHeaders.label"));
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 3;
        panel.add(headerCheckBox, c);


        // Values are loaded only after every field exists, because loadValues writes into each of
        // them.
        loadValues();
        return panel;
    }

    private void loadValues() {
        // The stored column separator is shown as it is, without a default.
        columnSeparatorField.setText(ApplicationConfig.getProperty("CsvExport.ColumnSeparator"));

        // Without a configured decimal separator the one from Utilities.symbols is shown, the same
        // fallback CsvExportWriter uses when exporting.
        char defaultDecimalSeparator = Utilities.symbols.getDecimalSeparator();
        String cfg = ApplicationConfig.getProperty("CsvExport.DecimalSeparator");
        decimalSeparatorField.setText((cfg != null && cfg.length() > 0) ? cfg : String.valueOf(defaultDecimalSeparator));

        textLimiterField.setText(ApplicationConfig.getProperty("CsvExport.TextLimiter"));

        // Boolean.valueOf yields false for a missing value or any text other than "true", so the
        // box then starts unchecked.
        boolean withHeader = Boolean.valueOf(ApplicationConfig.getProperty("CsvExport.Header")).booleanValue();
        headerCheckBox.setSelected(withHeader);
    }

    /**
     * Returns the localized error for the first empty required field, checking the column
     * separator before the decimal separator, or null when both are filled; an empty text limiter
     * is accepted.
     */
    public final String validateInput() {
        if (columnSeparatorField.getText().length() == 0)
            return Utilities.localize("CsvPropertiesControl.columnSeparator.error");
        if (decimalSeparatorField.getText().length() == 0)
            return Utilities.localize("CsvPropertiesControl.decimalSeparator.error");
        return null;
    }

    /**
     * Stores all four values, the header as "true" or "false"; the result is true in every case.
     */
    public final boolean saveProperties() {
        ApplicationConfig.setProperty("CsvExport.ColumnSeparator", columnSeparatorField.getText());
        ApplicationConfig.setProperty("CsvExport.DecimalSeparator", decimalSeparatorField.getText());
        ApplicationConfig.setProperty("CsvExport.TextLimiter", textLimiterField.getText());
        ApplicationConfig.setProperty("CsvExport.Header", Boolean.toString(headerCheckBox.isSelected()));

        return true;
    }

    /**
     * Copies only the keys present in the table and leaves other settings unchanged; each value is
     * cast to String, so it must be a string.
     */
    public static final void applyProperties(Hashtable p) {
        if (p.containsKey("CsvExport.ColumnSeparator"))
            ApplicationConfig.setProperty("CsvExport.ColumnSeparator", (String)p.get("CsvExport.ColumnSeparator"));
        if (p.containsKey("CsvExport.DecimalSeparator"))
            ApplicationConfig.setProperty("CsvExport.DecimalSeparator", (String)p.get("CsvExport.DecimalSeparator"));
        if (p.containsKey("CsvExport.TextLimiter"))
            ApplicationConfig.setProperty("CsvExport.TextLimiter", (String)p.get("CsvExport.TextLimiter"));
        if (p.containsKey("CsvExport.Header"))
            ApplicationConfig.setProperty("CsvExport.Header", (String)p.get("CsvExport.Header"));
    }

    /**
     * Adds only keys that have a configured value, so passing the filled table to applyProperties
     * restores exactly those settings.
     */
    public static final void collectProperties(Hashtable p) {
        if (ApplicationConfig.getProperty("CsvExport.ColumnSeparator") != null)
            p.put("CsvExport.ColumnSeparator", ApplicationConfig.getProperty("CsvExport.ColumnSeparator"));
        if (ApplicationConfig.getProperty("CsvExport.DecimalSeparator") != null)
            p.put("CsvExport.DecimalSeparator", ApplicationConfig.getProperty("CsvExport.DecimalSeparator"));
        if (ApplicationConfig.getProperty("CsvExport.TextLimiter") != null)
            p.put("CsvExport.TextLimiter", ApplicationConfig.getProperty("CsvExport.TextLimiter"));
        if (ApplicationConfig.getProperty("CsvExport.Header") != null)
            p.put("CsvExport.Header", ApplicationConfig.getProperty("CsvExport.Header"));
    }
}
