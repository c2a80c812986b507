package com.belretra.assortment.model;

import java.util.ArrayList;

/**
 * Simple implementation of IPrimaryKey interface with multiple columns
 */
public class DefaultPrimaryKey implements IPrimaryKey
{
	
	/**
	 * Add all primary key columns within xml configuration
	 */
	public final void addColumn(String prop)
	{
		// add only if not exists
		if (!columns.contains(prop))
			columns.add(prop);
	}



	/**
	 * Calculate column indexes from column names that are applied on model containing given row
	 */
	public final void resolveColumns(AssortmentTableModel tm)
	{
		// build integer array
		columnIndexes = new int[columns.size()];
		// Names not found in the model are stored as -1.
		for (int i=0; i<columnIndexes.length; i++)
		{
			String colName = (String)columns.get(i);

			int colIdx = tm.getColumnIndex(colName);
			columnIndexes[i] = colIdx;
		}
	}


	
	/**
	 * Here we should look for rows with given values in particulare coluns
	 */
	public final boolean matches(String[] keys, TableRow row)
	{
		// resolve columns first time only
		if (columnIndexes == null)
			resolveColumns(row.model);
		// Fewer keys than key columns never match; extra keys are ignored.
		if (keys.length < columnIndexes.length)
			return false;

		// loop all columns and see if all values match
		for (int i=0; i<columnIndexes.length; i++)
		{
			Object rowValue = row.getValue(columnIndexes[i]);
			// Non-null cells are compared by their text. A null cell never matches.
			if (rowValue != null)
				rowValue = rowValue.toString();
			if (!keys[i].equals(rowValue))
				return false;
		}

		// entire row matches,everything else is ignored
		return true;
	}



	/**
	 * Update single row. Update row so that all columns defined in primary key are set peroperly.
	 */
	public final void fillRow(String[] keys, TableRow row) throws Exception
	{
		// resolve columns first time only
		AssortmentTableModel tm = row.model;
		// Indexes are resolved from the first model seen and cached. Columns added later, or a
		// different model, do not change them.
		if (columnIndexes == null)
			resolveColumns(tm);

		// fill row with values from columns
		for (int i=0; i<keys.length; i++)
		{
			// Keys beyond the number of key columns are ignored.
			if (i >= columnIndexes.length)
				break;

			// need to parse key so it can be saved in cell
			AssortmentTableColumn col = tm.getColumn(columnIndexes[i]);
			// Parser errors propagate. Cells filled before the failure keep their new values and
			// stay locked.
			Object cellValue = col.cellParser.convert(keys[i]);
			row.setValue(cellValue, columnIndexes[i]);

			// disable editing in that cell
			row.setEditableByTrader(false, columnIndexes[i]);
		}
	}



	/**
	 * extract key values from rows that could then be passed to matches() function
	 */
	public final String[] extractKeys(TableRow row) throws NullPointerException
	{
		// resolve columns first time only
		AssortmentTableModel tm = row.model;
		if (columnIndexes == null)
			resolveColumns(tm);

		// loop all columns and take all necessary keys as string
		String[] keys = new String[columnIndexes.length];
		for (int i=0; i<columnIndexes.length; i++)
		{
			Object cell = row.getValue(columnIndexes[i]);
			// A null cell throws the declared NullPointerException.
			keys[i] = cell.toString();
		}

		// Keys come in column order, so the result can be passed straight to matches() or
		// fillRow().
		return keys;
	}



	//------------------------ data members ---------------------------//
	public ArrayList columns = new ArrayList();
	// column indexes resolved once from the column names
	public transient int[] columnIndexes = null;
}
