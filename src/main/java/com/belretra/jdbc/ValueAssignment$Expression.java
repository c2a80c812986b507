package com.belretra.jdbc;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class ValueAssignment$Expression extends ValueAssignment$Text
{
	public ArrayList columnNames = new ArrayList();
	public ValueAssignment$Expression(String exp, int startPoint)
	{
		super(exp);

		Matcher m = ValueAssignment.placeholderPattern.matcher(exp);
		StringBuffer sb = new StringBuffer();

		while (m.find())
		{
			String columnExpression = m.group();
			String columnName = columnExpression.substring(1, columnExpression.length() - 1);
			columnNames.add(columnName);
			// Each {name} is replaced by its encoded identifier, e.g. "{unit price}" becomes
			// "unit_price". quoteReplacement keeps any '$' in the name literal.
			m.appendReplacement(sb, Matcher.quoteReplacement(ValueAssignment.encodeIdentifier(columnName)));
		}

		m.appendTail(sb);
		String cleanedExp = sb.toString();
	}
}
