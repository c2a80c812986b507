package com.belretra.assortment.model;

/**
 * This interface specify how to handle primary keys (unique columns) within bunch of
 * catalog rows.
 */
public interface IPrimaryKey
{
	/**
	 * Add all primary key columns within xml configuration
	 */
	void addColumn(String prop);



	/**
	 * Here we should look for rows with given values in particulare coluns
	 */
	boolean matches(String[] keys, TableRow row);



	/**
	 * Update single row. Update row so that all columns defined in primary key are set peroperly.
	 */
	void fillRow(String[] keys, TableRow row) throws Exception;



	/**
	 * extract key values from rows that could then be passed to matches() function
	 */
	String[] extractKeys(TableRow row) throws NullPointerException;

}
