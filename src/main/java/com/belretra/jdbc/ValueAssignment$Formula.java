package com.belretra.jdbc;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class ValueAssignment$Formula
{
	public ArrayList parts = new ArrayList();
	public ValueAssignment$Formula(String formula)
	{
		parse(formula);
	}

	/**
	 * Splits the text into parts in source order. Each "=[...]" becomes an Expression of its inner
	 * text, and the text between matches is split into Text and Column parts.
	 */
	public final void parse(String formula)
	{
		int pos = 0;
		Matcher m = ValueAssignment.formulaPattern.matcher(formula);
		while (m.find())
		{
			int start = m.start();
			// An empty gap between matches adds no part.
			if (start > pos)
				parseColumns(formula.substring(pos, start));

			pos = m.end();

			String fragment = m.group();

			// Drops "=[" and "]", so "=[{a}*2]" gives "{a}*2".
			String strippedFragment = fragment.substring(2, fragment.length() - 1);
			addPart(new ValueAssignment$Expression(strippedFragment, start + 2));
		}

		if (pos < formula.length())
		{
			parseColumns(formula.substring(pos));
		}
	}

	public final void parseColumns(String segment)
	{
		int pos = 0;
		Matcher m = ValueAssignment.placeholderPattern.matcher(segment);
		while (m.find())
		{
			int start = m.start();
			if (start > pos)
			{
				// Literal text before each placeholder becomes a Text part, and each {name}
				// becomes a Column part.
				addPart(new ValueAssignment$Text(segment.substring(pos, start)));
			}

			pos = m.end();

			String columnExpression = m.group();
			String columnName = columnExpression.substring(1, columnExpression.length() - 1);
			addPart(new ValueAssignment$Column(columnName));
		}

		//get the last segment
		if (pos < segment.length())
		{
			addPart(new ValueAssignment$Text(segment.substring(pos)));
		}
	}

	public final void addPart(ValueAssignment$Text part)
	{
		parts.add(part);
	}

	public final String toString()
	{
		return parts.toString();
	}
}
