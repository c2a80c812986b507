/*
 * Holds the name of one table column, set once at construction.
 */
package com.belretra.assortment.model;

public class ColumnDependence
{
	public String columnName;
	public ColumnDependence(String column, String props)
	{
		columnName = column;
	}
}
