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
		// The anonymous holder is handed to formatNumber, truncate and the log helpers, so they
		// all share one header, count and trailer for this call.
		final var context = new Object() {
			public String header = "";
			public int count = 0;
			public String trailer = "";
		};

		context.header = Utilities.localize("DatanormExportWriter.header");
		context.count = 0;
		// The record counter restarts with every header.
		recordCount = 0;

		DefaultAssortmentApp application = DefaultAssortmentApp.instance;
		Calendar calendar = new GregorianCalendar();
		// The date is written as YYYYMMDD. Calendar.MONTH is zero-based, so a value of 2 is
		// written as "03".
		String line = "V;050;" + lsnr + ";" + padLeft(calendar.get(Calendar.YEAR), 4, "0") + padLeft(calendar.get(Calendar.MONTH) + 1, 2, "0") + padLeft(calendar.get(Calendar.DAY_OF_MONTH), 2, "0") + ";" + formatNumber(application.assortment.currency, 3, context) + ";" + truncate(customerName, 40, null) + ";" + ";" + truncate("", 13, context) + ";";
		try {
			// A false result means the line held a character that could not be written. It is
			// logged, not thrown.
			if (!writeLine(line, os)) {
				logInvalidCharacter(context);
			}
		} catch (IOException e) {
			Log.severe(e);
			logMessage(e.getLocalizedMessage(), context);
		}
	}
}
