package com.belretra.assortment.parser;

/**
 * Turns raw cell input into a column's value type. isValid reports whether the input is accepted.
 */
public interface TableCellParser {

	public abstract Object convert(final Object value) throws Exception;

	public abstract boolean isValid(final Object value);

	/**
	 * Parses text typed or pasted by a user; the same as {@link #convert(Object)}.
	 */
	public default Object parse(final Object value) throws Exception {
		return convert(value);
	}
}
