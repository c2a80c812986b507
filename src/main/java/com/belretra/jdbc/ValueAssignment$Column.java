package com.belretra.jdbc;

/**
 * A part of a value formula that stands for the value of a source column ("{name}"); its text is
 * the column's name.
 */
public class ValueAssignment$Column extends ValueAssignment$Text
{
	public ValueAssignment$Column(String columnName)
	{
		super(columnName);
	}

	public final String toString()
	{
		return "{" + text + "}";
	}
}
