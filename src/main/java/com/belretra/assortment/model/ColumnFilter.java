package com.belretra.assortment.model;

import java.util.Date;

/**
 * comparison conditions for one table column
 */
public class ColumnFilter
{
	/**
	 * The position in this array is the operator code stored in Condition and switched on in
	 * matches(): 0 is Equal and 5 is LessEqual. Reordering the array changes what stored codes
	 * mean.
	 */
	public static final String[] operators =
	{
		"Equal", "NotEqual",
		"Greater", "GreaterEqual",
		"Less", "LessEqual"
	};

	/**
	 * Empty with the no-arg constructor until setCondition or addCondition runs.
	 */
	private Condition[] conditions = new Condition[0];


	public ColumnFilter()
	{
	}

	public ColumnFilter(String operator, Object value)
	{
		setCondition(operator, value);
	}


	// return true if value fails one of column filter conditions
	// Note that this method does not check for filter enabled/disabled toggle
	public final boolean matches(Object value)
	{
		// The sense is inverted: true means the value fails a condition and is filtered out.
		// Conditions are ANDed and checked in insertion order.
		for (int i=0; i<conditions.length; i++)
		{
			int comp = compareValues(value, conditions[i].value);

			// return true as soon as the operator's condition is not met
			switch (conditions[i].operator)
			{
				case 0: // equal
					if (comp != 0)
						return true;break;

				case 1: // not equal
					if (comp == 0)
						return true;break;

				case 2: // greater
					if (comp <= 0)
						return true;break;

				case 3: // greater or equal
					if (comp < 0)
						return true;break;

				case 4: // less
					if (comp >= 0)
						return true;break;

				case 5: // less or equal
					if (comp > 0)
						return true;break;
			}
		}

		// all conditions passed - return false
		return false;
	}


	// compare two objects (table cell values)
	// a zero number or an empty string is treated as greater than any other value
	// for dates, the smaller date means "less than"
	private int compareValues(Object v1, Object v2)
	{
		// does table model use KeyValueModels instead simple values?
		if (v1 instanceof KeyValueModel)
			v1 = ((KeyValueModel)v1).getValue();
		if (v2 instanceof KeyValueModel)
			v2 = ((KeyValueModel)v2).getValue();

		// check type of the second value
		Class nc = (v2 == null) ? String.class : v2.getClass();
		// Only direct subclasses of Number count as numeric here. v1 is parsed from its text, so
		// it may be a String or any number. Zero means empty and sorts last: v1=5, v2=0 gives -1.
		if (nc.getSuperclass() == Number.class)
		{
			// number 0 means empty field
			double nv1 = Double.parseDouble(v1.toString());
			double nv2 = ((Number)v2).doubleValue();

			if (nv1 != 0 && nv2 == 0)
				return -1;
			else if (nv1 == 0 && nv2 != 0)
				return 1;
			else if (nv1 < nv2)
				return -1;
			else if (nv1 > nv2)
				return 1;
			else
				return 0;
		}
		else if (nc == Date.class)
		{
			// The Date branch expects v1 to be a Date as well.
			Date nd1 = (Date)v1;
			Date nd2 = (Date)v2;
			long t1 = nd1.getTime();
			long t2 = nd2.getTime();
			if (t1 < t2)
				return -1;
			else if (t1 > t2)
				return 1;
			else
				return 0;
		}
		else if (nc == String.class)
		{
			// null is handled as empty string
			String sv1 = (v1 == null)? "" : v1.toString();
			String sv2 = (v2 == null)? "" : (String)v2;

			// compare strings with usual function
			int r = sv1.compareTo(sv2);

			// A non-empty value against an empty one gives -1. An empty v1 against a non-empty v2
			// gives 1, so the empty value sorts last.
			if (!sv1.equals("") && sv2.equals(""))
				return -1;
			else if (sv1.equals("") && !sv2.equals(""))
				return 1;

			if (r < 0)
				return -1;
			else if (r > 0)
				return 1;
			else
				return 0;
		}
		else if (nc == Boolean.class)
		{
			// false sorts before true.
			boolean nb1 = ((Boolean)v1).booleanValue();
			boolean nb2 = ((Boolean)v2).booleanValue();

			// compare
			if (nb1 == nb2)
				return 0;
			else // false is less than true
				return nb1? 1 : -1;
		}
		else
		{
			// can not compare this type
			return 0;
		}
	}


	// add one comparison operator for the column
	// all conditions of the column are checked one after another
	public final void addCondition(String operator, Object value)
	{
		// Operator names are matched exactly and case-sensitively. An unknown name throws before
		// conditions is touched.
		for (int i=0; i<operators.length; i++)
		{
			if (operators[i].equals(operator))
			{
				// extend array of conditions and put new condition there
				Condition[] newzzz = new Condition[conditions.length + 1];
				// The array grows by one element per call, keeping earlier conditions in front.
				System.arraycopy(conditions, 0, newzzz, 0, conditions.length);
				conditions = newzzz;

				conditions[conditions.length - 1] = new Condition();
				conditions[conditions.length - 1].operator = i;
				conditions[conditions.length - 1].value = value;

				return;
			}
		}

		// this is nor expected
		throw new IllegalArgumentException("Unknown comparison operator: " + operator);
	}


	// set single condition as entire array of conditions
	public final void setCondition(String operator, Object value)
	{
		// Replaces every existing condition with this single one.
		for (int i=0; i<operators.length; i++)
		{
			if (operators[i].equals(operator))
			{
				// create one-element array of conditions
				conditions = new Condition[1];
				conditions[0] = new Condition();
				conditions[0].operator = i;
				conditions[0].value = value;

				return;
			}
		}

		// this is nor expected
		throw new IllegalArgumentException("Unknown comparison operator: " + operator);
	}


	// return number of conditions for that column
	public final int getConditionCount()
	{
		return conditions.length;
	}


	// return condition operator at given position
	public final int getOperator(int index)
	{
		return conditions[index].operator;
	}


	// return condition value at given position
	public final Object getValue(int index)
	{
		return conditions[index].value;
	}


	/**
	inner class holding one operator/value pair
	*/
	private class Condition
	{
		/**
		 * The value -1 matches no case in matches(), so an unset condition always passes.
		 */
		public int operator = -1;
		public Object value = null;
	}
}
