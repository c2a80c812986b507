package com.belretra.jdbc;

/**
 * A query given as its whole SQL text.
 */
public class GeneralQuery implements IQuery
{
	//the SQL statement
	public String sql;

	public GeneralQuery()
	{
		this(null);
	}

	public GeneralQuery(String sql)
	{
		this.sql = sql;
	}
}
