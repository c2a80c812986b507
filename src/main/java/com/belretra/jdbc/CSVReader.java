package com.belretra.jdbc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads a CSV file record by record. The first line names the columns unless headers are
 * suppressed (the columns are then COLUMN1, COLUMN2, ...). A field may be enclosed in quotes (a quote that opens it), and
 * then hold the separator, line breaks and doubled quotes. Every record must have as many fields
 * as there are columns.
 */
public class CSVReader
{
	//the names of the columns
	public String[] columnNames;

	//the fields of the current record
	public String[] fields;

	private BufferedReader input;
	private char separator;
	private char quote;
	private boolean trimResults;
	private int lineNumber = 0;
	private String fileName;
	//the first record, read ahead to count the columns when headers are suppressed
	private String[] pending;

	/**
	 * Opens the file and reads its column names.
	 */
	public CSVReader(String fileName, char separator, char quote, boolean suppressHeaders, boolean trimResults) throws IOException, SQLException
	{
		this.fileName = fileName;
		this.separator = separator;
		this.quote = quote;
		this.trimResults = trimResults;
		input = new BufferedReader(new FileReader(fileName));
		String[] first = readRecord();
		if (first == null)
			first = new String[0];

		if (suppressHeaders)
		{
			pending = first;
			columnNames = new String[first.length];
			for (int i = 0; i < first.length; i++)
				columnNames[i] = "COLUMN" + (i + 1);
		}
		else
			columnNames = first;
	}

	/**
	 * Moves to the next record.
	 * @return false at the end of the file
	 * @throws SQLException if the record has not as many fields as there are columns
	 */
	public boolean nextRecord() throws IOException, SQLException
	{
		if (pending != null)
		{
			fields = pending;
			pending = null;
		}
		else
			fields = readRecord();

		if (fields == null)
			return false;

		if (fields.length != columnNames.length)
			throw new SQLException("Line " + lineNumber + " of " + fileName + " has " + fields.length
				+ " fields, " + columnNames.length + " expected");

		return true;
	}

	/**
	 * @return the field of the current record at the given index (from 0)
	 */
	public String getField(int index)
	{
		return fields[index];
	}

	public void close()
	{
		try
		{
			input.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Reads the fields of the next record that is not an empty line, or null at the end.
	 */
	private String[] readRecord() throws IOException
	{
		String line;
		do
		{
			line = input.readLine();
			lineNumber++;
		}
		while (line != null && line.length() == 0);

		if (line == null)
			return null;

		ArrayList result = new ArrayList();
		StringBuffer field = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; ; i++)
		{
			if (i == line.length())
			{
				// a quoted field goes on in the next line
				String next = quoted ? input.readLine() : null;
				if (next == null)
					break;
				lineNumber++;
				field.append('\n');
				line = next;
				i = -1;
				continue;
			}

			char c = line.charAt(i);
			if (quoted)
			{
				if (c != quote)
					field.append(c);
				else if (i + 1 < line.length() && line.charAt(i + 1) == quote)
					field.append(line.charAt(++i));
				else
					quoted = false;
			}
			else if (c == quote && field.length() == 0)
				// only a quote at the start of a field encloses it; later ones are text
				quoted = true;
			else if (c == separator)
			{
				result.add(trimResults ? field.toString().trim() : field.toString());
				field.setLength(0);
			}
			else
				field.append(c);
		}
		result.add(trimResults ? field.toString().trim() : field.toString());

		return (String[]) result.toArray(new String[result.size()]);
	}
}
