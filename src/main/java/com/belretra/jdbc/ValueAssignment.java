package com.belretra.jdbc;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Utilities;

import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents associating a single 'target' value with an expression made up of "variables" and constants.
 */

public class ValueAssignment
{
	//Describes what kind of ValueAssignment it is.  Is set to 0, 1 or 4
	public int kind;

	//The field we're relating this data to (our column name)
	public String column;

	//A name associated with this mapping
	public String label;

	//The text value of this field (as a mix of variable references, operators, and constants)
	public String value;

	//These determine if we should do this ValueAssignment or not.
	public ArrayList conditions = new ArrayList();

	private Matcher matcher;
	/**
	 * Lazy match, so "{a}+{b}" yields "{a}" and "{b}", not one span from the first brace to the
	 * last.
	 */
	public static final Pattern placeholderPattern = Pattern.compile("(\\{.+?\\})");
	/**
	 * Matches "=[" through the first "]" that follows. The body may be empty.
	 */
	public static final Pattern formulaPattern = Pattern.compile("(=\\[.*?\\])");
	private String[] columnNames;
	public DecimalFormatSymbols symbols;
	public int decimals = 0;

	static
	{
		//the localized description formats are built here but not kept
		new MessageFormat(ApplicationConfig.getLocalizedString("ValueAssignment.description.from_column_and_no_condition"));
		new MessageFormat(ApplicationConfig.getLocalizedString("ValueAssignment.description.from_column_and_with_condition"));
		new MessageFormat(ApplicationConfig.getLocalizedString("ValueAssignment.description.from_value_and_no_condition"));
		new MessageFormat(ApplicationConfig.getLocalizedString("ValueAssignment.description.from_value_and_with_condition"));
		new MessageFormat(ApplicationConfig.getLocalizedString("ValueAssignment.description.from_complex_value_and_no_condition"));
		new MessageFormat(ApplicationConfig.getLocalizedString("ValueAssignment.description.from_complex_value_and_with_condition"));
		String[] conjunctions = {ApplicationConfig.getLocalizedString("ValueAssignment.description.or"),
				ApplicationConfig.getLocalizedString("ValueAssignment.description.and")};
	}

	public ValueAssignment()
	{
		setKind(0);
	}

	/**
	 * Sets whether or not we're appending or replacing data on the column.
	 * @param kind Should be 0, 1 or 4; other values are ignored
	 */
	public final void setKind(int kind)
	{
        // Any other value is ignored, so kind keeps its previous value.
        if (kind == 0 || kind == 1 || kind == 4)
            this.kind = kind;
	}

	public final void setValue(String value)
	{
		this.value = value;

		//split the placeholders apart from the value text.

		if (this.value == null)
		{
			// A null value also clears the parsed placeholders, so stale column names never
			// outlive the text.
			this.matcher = null;
			this.columnNames = null;
			return;
		}

		ArrayList columnNamesList = new ArrayList();
		this.matcher = placeholderPattern.matcher(this.value);

		while (this.matcher.find())
		{
			String group = this.matcher.group();
			// Strips the braces, so "{Price}" gives the column name "Price".
			String name = group.substring(1, group.length() - 1);
			columnNamesList.add(name);
		}

		this.columnNames = new String[columnNamesList.size()];
		columnNamesList.toArray(this.columnNames);
		// Parses the text as a formula. The result is not kept.
		new Formula(this.value);
	}

	public final void addCondition(AssignmentCondition ac)
	{
		conditions.add(ac);
	}

	public final boolean equals(Object o)
	{
		if (o == this)
			return true;

		if (!(o instanceof ValueAssignment))
			return false;

		ValueAssignment a = (ValueAssignment) o;

		// Null fields compare equal to each other through equalsSafe. Conditions must match in
		// order.
		if (kind == a.kind &&
			Utilities.equalsSafe(column, a.column) &&
			Utilities.equalsSafe(label, a.label) &&
			Utilities.equalsSafe(value, a.value) &&
			decimals == a.decimals &&
			Utilities.equalsSafe(symbols, a.symbols) &&
			conditions.equals(a.conditions))
		{
			return true;
		}

		return false;
	}

	public int hashCode()
	{
		int h = kind;
		h = 31 * h + (column == null ? 0 : column.hashCode());
		h = 31 * h + (label == null ? 0 : label.hashCode());
		h = 31 * h + (value == null ? 0 : value.hashCode());
		h = 31 * h + decimals;
		return h;
	}

	private static String encodeChars(String text)
	{
		StringBuffer sb = new StringBuffer(text.length());

		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
	        // Kept unchanged: ASCII letters, digits, '$', '_' and the listed Unicode ranges.
	        if (
	        	//Legal Java Identifier characters.
	            (ch >= '0' && ch <= '9') ||
	            ch == '$' ||
	            (ch >= 'A' && ch <= 'Z') ||
	            ch == '_' ||
	            (ch >= 'a' && ch <= 'z') ||

	            //Non Latin Unicode Identifier blocks

	            (ch >= 0x00C0 && ch <= 0x00D6) ||
	            (ch >= 0x00D8 && ch <= 0x00F6) ||
	            (ch >= 0x00F8 && ch <= 0x00FF) ||
	            (ch >= 0x0100 && ch <= 0x1FFF) ||
	            (ch >= 0x3040 && ch <= 0x318F) ||
	            (ch >= 0x3300 && ch <= 0x337F) ||
	            (ch >= 0x3400 && ch <= 0x3D2D) ||
	            (ch >= 0x4E00 && ch <= 0x9FFF) ||
	            (ch >= 0xF900 && ch <= 0xFAFF))
	        {
	        	sb.append(ch);
	        }
	        else if (ch == ' ')
	        {
				// Spaces become underscores, so "unit price" encodes as "unit_price".
				sb.append('_');
			}
			else
			{
				// Any other char becomes 'u' plus its decimal code, e.g. '-' (45) gives "u45".
				sb.append("u").append((long) ch);
			}
		}

		return sb.toString();
	}

	public static final String encodeIdentifier(String text)
	{
		return encodeChars(text);
	}

	/**
	 * A part of a value formula that is taken as it stands.
	 */
	public static class Text
	{
		//the text of the part
		public String text;

		public Text(String text)
		{
			this.text = text;
		}

		public String toString()
		{
			return text;
		}
	}

	/**
	 * A part of a value formula that stands for the value of a source column ("{name}"); its text is
	 * the column's name.
	 */
	public static class Column extends Text
	{
		public Column(String columnName)
		{
			super(columnName);
		}

		public final String toString()
		{
			return "{" + text + "}";
		}
	}

	public static class Expression extends Text
	{
		public ArrayList columnNames = new ArrayList();
		public Expression(String exp, int startPoint)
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

	public static class Formula
	{
		public ArrayList parts = new ArrayList();
		public Formula(String formula)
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
				addPart(new Expression(strippedFragment, start + 2));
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
					addPart(new Text(segment.substring(pos, start)));
				}

				pos = m.end();

				String columnExpression = m.group();
				String columnName = columnExpression.substring(1, columnExpression.length() - 1);
				addPart(new Column(columnName));
			}

			//get the last segment
			if (pos < segment.length())
			{
				addPart(new Text(segment.substring(pos)));
			}
		}

		public final void addPart(Text part)
		{
			parts.add(part);
		}

		public final String toString()
		{
			return parts.toString();
		}
	}
}
