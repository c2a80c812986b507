/*
 * Writes Datanorm text to an output stream: a V header record, then P price records or A and B
 * item records for table rows, then an E footer with a record count. Each public entry point
 * clears messages, calls writeHeader, which resets recordCount, runs the record writers for one
 * table or for every table of DefaultAssortmentApp.instance, and ends with writeFooter. Field
 * values come from the table's datanormProperties, indexed like fieldLengths, and pass through
 * formatText, formatUnit or formatPrice and truncate before writeLine maps each character and
 * counts the line. Problems, IOExceptions included, are collected in messages instead of being
 * thrown.
 */
package com.belretra.assortment.datanorm;

import com.belretra.assortment.AssortmentConstants;
import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.model.TableRow;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Diese Klasse erzeugt Datanorm-Dateien (Version 050) mit Artikelstamm- und
 * Preissätzen aus den Sortimentstabellen. Probleme beim Schreiben werden
 * als Meldungen gesammelt.
 *
 */
public class DatanormExportWriter implements DatanormConstants, AssortmentConstants {
	/**
	 * Abbildung von Sonderzeichen auf den Datanorm-Zeichensatz
	 * (Zeichen, geschriebener Code)
	 */
    public static final int[][] characterMap = {
            {' ', ' '},		// Space
            {'!', '!'},		// exclamation mark

            {'"', '"'},		// quotation mark
            {'#', '#'},		// number sign
            {'$', '$'},		// dollar sign
            {'%', '%'},		// percent sign

            {'&', '&'},		// ampersand
            {'\'', '\''},	// apostrophe
            {'(', '('},		// paranthesis, opening
            {')', ')'},		// paranthesis, closing
            {'*', '*'},		// asterisk (star)
            {'+', '+'},		// plus sign
            {',', ','},		// comma
            {'-', '-'},		// hyphen (minus)
            {'.', '.'},		// period (full stop)
            {'/', '/'},		// slash (common division symbol)

            {':', ':'},		// colon (division symbol)
            {';', ';'},		// semicolon

            {'<', '<'},		// less than
            {'=', '='},		// equal sign
            {'>', '>'},		// greater than
            {'?', '?'},		// question mark
            {'@', '@'},		// at sign

            {'^', '^'},		// accent (circumflex)
            {'_', '_'},		// underscore

            {'?', '`'},		// question mark -> accent (gravis)

            {'\u00FC', 129},	// ü LATIN SMALL LETTER U WITH DIAERESIS
            {'\u00E4', 132},	// ä LATIN SMALL LETTER A WITH DIAERESIS
            {'\u00C4', 142},	// Ä LATIN CAPITAL LETTER A WITH DIAERESIS
            {'\u00F6', 148},	// ö LATIN SMALL LETTER O WITH DIAERESIS
            {'\u00D6', 153},	// Ö LATIN CAPITAL LETTER O WITH DIAERESIS
            {'\u00DC', 154},	// Ü LATIN CAPITAL LETTER U WITH DIAERESIS
            {'\u00DF', 225},	// ß LATIN SMALL LETTER SHARP S
            {'\u00B0', 248},	// ° DEGREE SIGN

            {'\u00B2', 253},	// ² SUPERSCRIPT TWO
            {'\u00B3', 254},	// ³ SUPERSCRIPT THREE
    };

    /**
     * Maximale Feldlängen der Datanorm-Sätze, nach Feldindex
     */
    public static final int[] fieldLengths = {
            1, 1, 15, 40, 40, 4, 1, 6, 10, 4,
            3, 10, 15, 13, 15, 13, 35, 35, 18, 15,
            5, 15, 1, 15, 2, 1, 13, 17, 1,
    };

    /**
     * Lines written through writeLine since the last writeHeader; the header counts, so after a
     * header and three records it is 4 and writeFooter writes "E;5;", counting its own line too.
     */
    public int recordCount;
    /**
     * Strings of the form "table, row N: text" built by logMessage; cleared at the start of each
     * public write method but not by writeHeader.
     */
    public Vector messages = new Vector();

    /**
     * Exportiert die Preissätze aller Tabellen.
     *
     * @param changedOnly ob nur Änderungen exportiert werden sollen
     * @param out Ziel-Datei
     */
    public final void writePriceChanges(boolean changedOnly, OutputStream out) {
        // Clearing before writeHeader keeps only the problems of this export, header messages
        // included.
        messages.clear();
        writeHeader(out, "P", Utilities.localize("DatanormExportWriter.PriceChanges"));

        // The price records of all tables go into one file between a single header and footer, so
        // recordCount spans every table.
        AbstractAssortmentTable[] tables = DefaultAssortmentApp.instance.getTables();
        for (int i = 0; i < tables.length; i++)
            writePriceRecords(tables[i], changedOnly, out);

        writeFooter(out);
    }

    /**
     * Exportiert die Preissätze einer Tabelle.
     *
     * @param changedOnly ob nur Änderungen exportiert werden sollen
     * @param out Ziel-Datei
     */
    public final void writePriceChangesForTable(AbstractAssortmentTable table, boolean changedOnly, OutputStream out) {
        messages.clear();
        writeHeader(out, "P", Utilities.localize("DatanormExportWriter.PriceChanges"));

        writePriceRecords(table, changedOnly, out);

        writeFooter(out);
    }

    /**
     * Same sequence as writePriceChanges, but with datatype "A" and item records for every table.
     */
    public final void writeNewItems(boolean changedOnly, OutputStream out) {
        messages.clear();
        writeHeader(out, "A", Utilities.localize("DatanormExportWriter.NewItems"));

        AbstractAssortmentTable[] tables = DefaultAssortmentApp.instance.getTables();
        for (int i = 0; i < tables.length; i++)
            writeNewItemRecords(tables[i], changedOnly, out);

        writeFooter(out);
    }

    /**
     * Exportiert den Artikelstamm einer Tabelle.
     * Werden nur Änderungen exportiert, so werden nur Artikel mit geänderten
     * Datanorm-Feldern geschrieben; für nicht verfügbare Artikel wird dann
     * ein Satz vom Typ B mit Kennzeichen "L" geschrieben.
     *
     * @param changedOnly ob nur geänderte Artikel exportiert werden sollen
     * @param out Ziel-Datei
     */
    public final void writeNewItemsForTable(AbstractAssortmentTable table, boolean changedOnly, OutputStream out) {
        messages.clear();
        writeHeader(out, "A", Utilities.localize("DatanormExportWriter.NewItems"));
        writeNewItemRecords(table, changedOnly, out);
        writeFooter(out);
    }

    /**
     * Schreibt den Kopfsatz der Datanorm-Datei und setzt den Satzzähler zurück.
     */
    public void writeHeader(OutputStream out, String datatype, String description) {
        // Problems in the header are reported as row 0 of a pseudo table named by the localized
        // header text.
        LogParameter logParameter = new LogParameter();
        logParameter.tableName = Utilities.localize("DatanormExportWriter.header");
        logParameter.row = 0;

        // Resetting before the header is written makes the header line the first counted record.
        recordCount = 0;

        DefaultAssortmentApp app = DefaultAssortmentApp.instance;
        Calendar today = new GregorianCalendar();
        // without an ILN the first 13 characters of the manufacturer name are used
        String iln = ApplicationConfig.getProperty("Manufacturer.iln");
        if (iln == null || iln.length() == 0) {
            iln = ApplicationConfig.getProperty("Manufacturer.name1");
            // Names of 13 characters or fewer are used whole; a null name stays null and truncate
            // turns it into an empty field.
            if (iln != null && iln.length() > 13) iln = iln.substring(0, 13);
        }

        // Every field ends with ';', and the date is year, month and day padded to 4, 2 and 2
        // digits, so month 3 and day 5 become "03" and "05". The description is truncated with a
        // null logParameter, so an overlong description is cut without a message; the empty field
        // after it is written as ";;".
        String line = "V;" + "050" + ";" + datatype + ";"
                + padLeft(today.get(Calendar.YEAR), 4, "0")
                + padLeft(today.get(Calendar.MONTH) + 1, 2, "0")	// Calendar.MONTH is zero-based!
                + padLeft(today.get(Calendar.DAY_OF_MONTH), 2, "0")
                + ";"
                + truncate(app.assortment.currency, 3, logParameter) + ";"
                + truncate(description, 40, null) + ";"
                + ";"
                + truncate(iln, 13, logParameter) + ";"
                + truncate(ApplicationConfig.getProperty("Manufacturer.name1"), 30, logParameter) + ";"
                + truncate(ApplicationConfig.getProperty("Manufacturer.name2"), 30, logParameter) + ";"
                + truncate(ApplicationConfig.getProperty("Manufacturer.name3"), 30, logParameter) + ";"
                + truncate(ApplicationConfig.getProperty("Manufacturer.street"), 30, logParameter) + ";"
                + truncate(ApplicationConfig.getProperty("Manufacturer.country"), 3, logParameter) + ";"
                + truncate(ApplicationConfig.getProperty("Manufacturer.postalCode"), 9, logParameter) + ";"
                + truncate(ApplicationConfig.getProperty("Manufacturer.city"), 30, logParameter) + ";";

        // A line with unmapped characters is still written with '?' in their place; only a message
        // is added.
        try {
            if (!writeLine(line, out))
                logInvalidCharacter(logParameter);
        } catch (IOException e) {
            Log.error(e);
            logMessage(e.getLocalizedMessage(), logParameter);
        }
    }

    public final void writeFooter(OutputStream out) {
        try {
            // recordCount + 1 includes this footer line, which writeLine has not counted yet.
            writeLine("E;" + (recordCount + 1) + ";", out);
        } catch (IOException e) {
            LogParameter logParameter = new LogParameter();
            logParameter.tableName = Utilities.localize("DatanormExportWriter.footer");
            logParameter.row = recordCount + 1;
            logMessage(e.getLocalizedMessage(), logParameter);
        }
    }

    /**
     * Rows are written in model order. Without changedOnly every available, non-blank row becomes
     * an A record; with it, only rows with at least one changed Datanorm field are written, plus
     * unavailable rows as B records.
     */
    public final void writeNewItemRecords(AbstractAssortmentTable table, boolean changedOnly, OutputStream out) {
        LogParameter logParameter = new LogParameter();
        logParameter.tableName = table.getName();

        DatanormPropertyModel[] datanormProperties = table.datanormProperties;
        AssortmentTableModel tableModel = table.getAssortmentModel();

        int r, c;
        int rowCount = tableModel.getRowCount();

        for (r = 0; r < rowCount; r++) {
            logParameter.row = r;
            TableRow row = tableModel.getRow(r);
            // Rows equal to the model's blank row carry no item and are never exported.
            if (row.isSameAs(tableModel.blankRow)) continue;

            String line;
            // unavailable items are only written when exporting changes
            if (row.isNotAvailable()) {
                if (changedOnly) {
                    // A B record with marker L carries only the article field at index 2 and one
                    // empty field.
                    line = "B;" + "L" + ";";
                    line += formatText(datanormProperties[2], row, fieldLengths[2], logParameter) + ";";
                    line += ";";
                } else {
                    continue;
                }
            } else {
                boolean isMarked = false;
                // In changedOnly mode a row whose changed flag is false gets the second field "A",
                // every other row "N"; this flag does not decide whether the row is written.
                line = (changedOnly && !row.changed) ? "A;A;" : "A;N;";

                // Fields 2 to 28 follow the record type and marker, so an A line always has 29
                // fields.
                for (c = 2; c < 29; c++) {
                    String value = null;

                    // Field 5 is resolved as a unit, field 8 as a price and all others as text,
                    // each limited by the fieldLengths entry at the same index.
                    switch (c) {
                        case 5:
                            value = formatUnit(datanormProperties[c], row, fieldLengths[c], logParameter);
                            break;
                        case 8:
                            value = formatPrice(datanormProperties[c], row, fieldLengths[c], logParameter);
                            break;
                        default:
                            value = formatText(datanormProperties[c], row, fieldLengths[c], logParameter);
                            break;
                    }

                    // A field counts as changed when its source column is changed in this row; an
                    // empty changed value is written as a single space so it differs from an empty
                    // field.
                    if (changedOnly && isMarked(datanormProperties[c], row)) {
                        isMarked = true;
                        if (value.length() == 0) value = " ";
                    }

                    line += value + ";";
                }

                // Without changedOnly every available row is written; with it, rows without any
                // changed field are skipped here.
                if (!changedOnly || isMarked) {
                } else {
                    continue;
                }
            }

            try {
                if (!writeLine(line, out))
                    logInvalidCharacter(logParameter);
            } catch (IOException e) {
                logMessage(e.getLocalizedMessage(), logParameter);
            }
        }
    }

    /**
     * Writes one P record per available, non-blank row: the article field 2, fields 6 and 7 as
     * text and field 8 as a price, each followed by ';'.
     */
    public final void writePriceRecords(AbstractAssortmentTable table, boolean changedOnly, OutputStream out) {
        LogParameter logParameter = new LogParameter();
        logParameter.tableName = table.getName();

        DatanormPropertyModel[] datanormProperties = table.datanormProperties;
        AssortmentTableModel tableModel = table.getAssortmentModel();

        int r;
        int rowCount = tableModel.getRowCount();

        for (r = 0; r < rowCount; r++) {
            logParameter.row = r;
            TableRow row = tableModel.getRow(r);
            if (row.isSameAs(tableModel.blankRow) || row.isNotAvailable()) continue;

            if (changedOnly && (row.changed || isMarked(datanormProperties[2], row)))
                continue;

            String line;
            line = "P;";
            line += formatText(datanormProperties[2], row, fieldLengths[2], logParameter) + ";";
            line += formatText(datanormProperties[6], row, fieldLengths[6], logParameter) + ";";
            line += formatText(datanormProperties[7], row, fieldLengths[7], logParameter) + ";";
            line += formatPrice(datanormProperties[8], row, fieldLengths[8], logParameter) + ";";

            try {
                if (!writeLine(line, out))
                    logInvalidCharacter(logParameter);
            } catch (IOException e) {
                logMessage(e.getLocalizedMessage(), logParameter);
            }
        }
    }

    /**
     * False when the property has no column or the column name is not found in the row's model;
     * otherwise whether that cell is changed in the row.
     */
    public final boolean isMarked(DatanormPropertyModel property, TableRow row) {
        boolean isMarked = false;
        if (property.column != null && property.column.length() > 0) {
            int col;
            if ((col = row.model.getColumnIndex(property.column)) != -1)
                isMarked = row.isChanged(col);
        }
        return isMarked;
    }

    /**
     * Writes the string byte by byte followed by CR LF and counts the line; returns false if any
     * character had to be replaced.
     */
    public final boolean writeLine(String string, OutputStream out) throws IOException {
        boolean validCharacters = true;

        int c;
        for (int index = 0; index < string.length(); index++) {
            c = string.charAt(index);

            // write letters and digits unchanged
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
            } else {
                out.write((byte)c);
                continue;
            }

            // find character in datanorm characters set
            boolean found = false;
            // The lookup is linear and stops at the first entry whose first column equals the
            // character; the second column is the value written, and out.write(int) writes its low
            // eight bits.
            for (int i = 0; i < characterMap.length; i++)
                if (c == characterMap[i][0]) {
                    out.write(characterMap[i][1]);
                    found = true;
                    break;
                }

            // not found -> write '?'
            if (!found) {
                // The line is still written; callers turn the false result into a message.
                validCharacters = false;
                out.write((byte)'?');
            }
        }

        // terminate line
        out.write((byte)'\r');
        out.write((byte)'\n');

        // Counted even when characters were replaced, so the footer count matches the lines
        // actually written.
        recordCount++;
        return validCharacters;
    }

    /**
     * The cell must hold a BigDecimal; it is rounded half up to two decimals and written without
     * the dot, so 12.5 becomes 12.50, major "12" and minor "50", giving "1250". More than eight
     * digits before the dot are reported but still written in full. Without a column the fixed
     * text is used, otherwise "0".
     */
    public final String formatPrice(DatanormPropertyModel property, TableRow row, int precision, LogParameter logParameter) {
        String value;

        if (property.column != null && property.column.length() > 0) {
            int col = row.model.getColumnIndex(property.column);
            // Setting the column before any message lets messages name it; it stays set for later
            // messages until another column-based field overwrites it.
            logParameter.column = row.model.getColumnName(col);

            BigDecimal decimal = (BigDecimal)row.getValue(col);
            if (decimal.scale() != 2)
                decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            value = decimal.toString();
            int dot = value.lastIndexOf(".");
            String major = value.substring(0, dot);
            String minor = value.substring(dot + 1);
            if (major.length() > 8)
                logMessage(Utilities.localize("DatanormExportWriter.priceTooLarge"), logParameter);

            while (minor.length() < 2) minor += "0";
            value = major + minor;
        } else if (property.text != null) {
            value = truncate(property.text, precision, logParameter);
        } else {
            value = "0";
        }

        return value;
    }

    /**
     * The key of the cell's KeyValueModel is mapped through the localized entry
     * Abrechnungseinheit.<key>.datanorm; the localized result is not truncated.
     */
    public final String formatUnit(DatanormPropertyModel property, TableRow row, int precision, LogParameter logParameter) {
        String value;

        if (property.column != null && property.column.length() > 0) {
            int col = row.model.getColumnIndex(property.column);
            logParameter.column = row.model.getColumnName(col);

            KeyValueModel decimal = (KeyValueModel)row.getValue(col);
            String unit = decimal.key;
            try {
                value = Utilities.localize("Abrechnungseinheit." + unit + ".datanorm");
            } catch (RuntimeException e) {
                logMessage(Utilities.localize("DatanormExportWriter.unknownUnit"), logParameter);
                value = unit == null ? "" : truncate(unit, precision, logParameter);
            }
        } else if (property.text != null) {
            value = truncate(property.text, precision, logParameter);
        } else {
            value = "";
        }

        return value;
    }

    /**
     * Uses the cell value's toString when a column is set, else the property's fixed text, else an
     * empty string, each truncated to precision.
     */
    public final String formatText(DatanormPropertyModel property, TableRow row, int precision, LogParameter logParameter) {
        String value;

        if (property.column != null && property.column.length() > 0) {
            int col = row.model.getColumnIndex(property.column);
            logParameter.column = row.model.getColumnName(col);
            value = truncate(row.getValue(col).toString(), precision, logParameter);
        } else if (property.text != null) {
            value = truncate(property.text, precision, logParameter);
        } else {
            value = "";
        }

        return value;
    }

    /**
     * Null yields an empty field; longer text is cut to len characters, so 20 characters at len 15
     * keep the first 15, with a tooLong message unless logParameter is null.
     */
    public final String truncate(String s, int len, LogParameter logParameter) {
        if (s == null) return "";
        if (s.length() > len) {
            if (logParameter != null)
                logMessage(Utilities.localize("DatanormExportWriter.tooLong"), logParameter);
            s = s.substring(0, len);
        }
        return s;
    }

    /**
     * Prepends padding until the length is reached, so padLeft(7, 2, "0") gives "07"; values
     * already long enough come back unchanged.
     */
    public final String padLeft(int source, int len, String padding) {
        String value = String.valueOf(source);

        while (value.length() < len)
            value = padding + value;

        return value;
    }

    public final void logMessage(String pattern, LogParameter logParameter) {
        // The localized pattern may use {0} for the column name.
        String message = MessageFormat.format(pattern, logParameter.column);
        messages.addElement(logParameter.tableName + ", " + Utilities.localize("DatanormExportWriter.row") + " " + logParameter.row + ": " + message);
    }

    public final void logInvalidCharacter(LogParameter logParameter) {
        logMessage(Utilities.localize("DatanormExportWriter.replaceInvalidDatanormCharacter"), logParameter);
    }

    /**
     * Kontext einer Meldung: Tabelle, Zeile und Spalte
     */
    static class LogParameter {
        /**
         * The record writers overwrite these fields as they go, so one instance describes the
         * current table, row and last used column.
         */
        public int row = 0;
        public String tableName = "";
        public String column = "";
    }
}
