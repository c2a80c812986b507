package com.belretra.jdbc;

/**
 * Represents a simple query that selects a set of columns
 * from the tables given in the from field.
 */

public class SimpleQuery extends GeneralQuery
{
	//The string "select" clause
	public String select;
	//the string "from" clause
	public String from;

	public SimpleQuery()
	{
		this(null, null);
	}

	public SimpleQuery(String select, String from)
	{
        // Passes null for sql, which the setters below then replace via buildSql.
        super(null);

		setSelect(select);
		setFrom(from);
	}

	public final boolean equals(Object o)
	{
		if (o == this)
			return true;

		if (!(o instanceof SimpleQuery))
			return false;

		SimpleQuery sq = (SimpleQuery) o;

		// select and from must not be null here, or this throws.
		if (select.equals(sq.select) && from.equals(sq.from))
			return true;

		return false;
	}

	public final int hashCode()
	{
		return java.util.Objects.hash(select, from);
	}

	/**
	 * Sets the SELECT part of the SQL statement.
	 * @param value The value to set
	 */
	public final void setSelect(String value)
	{
		select = value;

		buildSql();
	}

	/**
	 * Sets the FROM part of the SQL statement.
	 * @param value The value to set
	 */
	public final void setFrom(String value)
	{
		from = value;

		buildSql();
	}

	public final void buildSql()
	{
		// Recomputed on every setter call. A null part shows up as the text "null", e.g. select
		// "a" with no from gives "SELECT a FROM null".
		sql = "SELECT " + select + " FROM " + from;
	}
}
