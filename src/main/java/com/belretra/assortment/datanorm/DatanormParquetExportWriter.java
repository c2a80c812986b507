/*
 * Builds and writes the header record of a Datanorm export as one semicolon-separated line made of
 * a fixed prefix, the lsnr argument, the current date, the assortment currency and the customer
 * name; write failures are logged, not thrown.
 */
package com.belretra.assortment.datanorm;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Utilities;
import com.belretra.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatanormParquetExportWriter extends DatanormExportWriter {
	@Override
	public final void writeHeader(OutputStream os, String lsnr, String customerName) {
		// One log context, the header's, is handed to truncate and the log helpers.
		LogParameter context = new LogParameter();

		context.tableName = Utilities.localize("DatanormExportWriter.header");
		context.row = 0;
		// Resets the record count so counting restarts with each header.
		recordCount = 0;

		DefaultAssortmentApp application = DefaultAssortmentApp.instance;
		Calendar calendar = new GregorianCalendar();
		// Calendar.MONTH is zero-based, hence the +1; year, month and day are zero-padded to 4, 2
		// and 2 digits and joined into one eight-digit date field.
		String line = "V;050;" + lsnr + ";" + padLeft(calendar.get(Calendar.YEAR), 4, "0") + padLeft(calendar.get(Calendar.MONTH) + 1, 2, "0") + padLeft(calendar.get(Calendar.DAY_OF_MONTH), 2, "0") + ";" + truncate(application.assortment.currency, 3, context) + ";" + truncate(customerName, 40, null) + ";" + ";" + truncate("", 13, context) + ";";
		try {
			if (!writeLine(line, os)) {
				logInvalidCharacter(context);
			}
		} catch (IOException e) {
			Log.severe(e);
			logMessage(e.getLocalizedMessage(), context);
		}
	}
}
