/*
 * Holds one target column name with the list of value assignments added for it, and compares and
 * hashes instances by both.
 */
package com.belretra.jdbc;

import java.util.ArrayList;

/**
 * Represents a mapping between a single source column from our target table.
 */

public class ColumnMapping
{
	public String targetColumn;	//our column
	public ArrayList assignments = new ArrayList();

	public ColumnMapping()
	{
		this.targetColumn = "";
	}

	public final void addAssignment(ValueAssignment a)
	{
		assignments.add(a);
	}

	public final boolean equals(Object o)
	{
		if (o == this)
			return true;

		if (!(o instanceof ColumnMapping))
			return false;

		ColumnMapping cm = (ColumnMapping) o;

		// Lists compare element by element in order, so the same assignments in another order make
		// two mappings unequal.
		if (targetColumn.equals(cm.targetColumn) &&	assignments.equals(cm.assignments))
			return true;

		return false;
	}

	public final int hashCode()
	{
		return java.util.Objects.hash(targetColumn, assignments);
	}
}
