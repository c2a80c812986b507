package com.belretra.jdbc;

/**
 * A part of a value formula that is taken as it stands.
 */
public class ValueAssignment$Text
{
	//the text of the part
	public String text;

	public ValueAssignment$Text(String text)
	{
		this.text = text;
	}

	public String toString()
	{
		return text;
	}
}
