package com.belretra.assortment.csv;

import com.belretra.assortment.Texture;
import com.belretra.assortment.Utilities;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableColumn;
import com.belretra.assortment.model.AssortmentTableModel;
import com.belretra.assortment.model.KeyValueModel;
import com.belretra.assortment.model.TableRow;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Diese Klasse erzeuge den CSV Export für Sortimentstabelle.
 * Es kann der ganze Artikelstamm und Preise oder nur die Preise exportiert werden. 
 *
 */
public class CsvExportWriter implements CsvConstants {
    private String columnSeparator;
    private char decimalSeparator;
    private String textLimiter;
    private boolean withHeader;

    public CsvExportWriter() {
        columnSeparator = ApplicationConfig.getProperty("CsvExport.ColumnSeparator");
        // Without a configured separator, the columns are written with nothing between them.
        if (columnSeparator == null) columnSeparator = "";

        decimalSeparator = Utilities.symbols.getDecimalSeparator();
        // Only the first character of the configured value is used. Without one, the locale's
        // separator applies.
        String cfg = ApplicationConfig.getProperty("CsvExport.DecimalSeparator");
        if (cfg != null && cfg.length() > 0)
            decimalSeparator = cfg.charAt(0);

        textLimiter = ApplicationConfig.getProperty("CsvExport.TextLimiter");
        if (textLimiter == null) textLimiter = "";

        // The header is written only when the property reads "true", ignoring case. A missing
        // property means no header.
        withHeader = Boolean.valueOf(ApplicationConfig.getProperty("CsvExport.Header")).booleanValue();
    }

    /**
     * Exportiert den Inhalt der Tabelle in die angegebene Ausgabe. Es kann
     * eingestellt werden, ob alle Zeilen oder nur geänderte Zeilen (allRows) sowie ob
     * nur die Preisspalten exportiert werden (allColumns). Die Ausgabe wird am Ende geschlossen.
     * @param sourceTable Tabelle, deren Inhalt exportiert werden soll
     * @param allRows ob alle Zeilen exportiert werden oder nur geänderte
     * @param allColumns ob alle Spalten exportiert werden sollen oder nur die Preisspalten
     * @param out Zieldatei
     * @throws IOException wenn die Datei nicht geschrieben werden kann
     */
	public final void writeTable(AbstractAssortmentTable sourceTable, boolean allRows, 
			boolean allColumns, OutputStream out) throws IOException {
		AssortmentTableModel tableModel = sourceTable.getAssortmentModel();

		String line = "";
		if (withHeader) {
			boolean firstColumn = true;
			for (int c = 0; c < tableModel.getColumnCount(); c++) {
				AssortmentTableColumn column = tableModel.getColumn(c);
				if (allColumns || column.isPropertyTrue("priceData")) {
					line += (firstColumn ? "" : columnSeparator);
					firstColumn = false;
					line += column.name;
				}
			}
			// Lines end with CR LF and use the platform default encoding.
			out.write((line + "\r\n").getBytes());
		}

		for (int r = 0; r < tableModel.getRowCount(); r++) {
			TableRow row = tableModel.getRow(r);
			// Blank and unavailable rows are never exported, even with allRows.
			if (row.isSameAs(tableModel.blankRow) || row.isNotAvailable()) continue;
			// Starts from the row flag and is also set by any exported column marked changed.
			// Columns left out of the export are not checked.
			boolean rowChanged = row.changed;

			line = "";
			boolean firstColumn = true;
			for (int c = 0; c < tableModel.getColumnCount(); c++) {
				if (!allColumns && !tableModel.getColumn(c).isPropertyTrue("priceData"))
					continue;

				String value = "";
				Object valueObject = tableModel.getValueAt(r, c);
				if (valueObject instanceof KeyValueModel)
					valueObject = ((KeyValueModel)valueObject).getValue();

				if (valueObject instanceof Texture) {
					value = ((Texture)valueObject).key;
				} else if (valueObject instanceof Number) {
					value = valueObject.toString();
					// For example, 12.5 becomes "12,5" when the separator is a comma.
					value = value.replace('.', decimalSeparator);
				} else if (valueObject instanceof String) {
					value = textLimiter + valueObject + textLimiter;
				} else if (valueObject == null) {
					// Null and unknown values are logged and written as an empty field.
					Log.severe("Value is null (row=" + r + ", col=" + c + ")");
				} else {
					Log.severe("Unknwon value class " + valueObject.getClass() + " " + valueObject);
				}

				line += firstColumn ? "" : columnSeparator;
				firstColumn = false;
				line += value;

				if (row.isChanged(c))
					rowChanged = true;
			}

			if (rowChanged || allRows)
				out.write((line + "\r\n").getBytes());
		}
		
		// The stream is closed here, so the caller must not write to it afterwards.
		out.close();
	}
}
