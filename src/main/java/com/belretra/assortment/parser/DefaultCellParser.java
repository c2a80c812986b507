/*
 * Converts cell values. Null yields the fallback, and other values pass through unchanged unless a
 * Number fallback was given, in which case the value's text is fed to that number class's String
 * constructor.
 */
package com.belretra.assortment.parser;

import java.lang.reflect.Constructor;

public class DefaultCellParser implements TableCellParser {

	private Constructor valueConstructor;
	private Object fallbackValue;

	public DefaultCellParser() {

	}

	public DefaultCellParser(Number defaultValue) throws NoSuchMethodException {

		this.valueConstructor = defaultValue.getClass().getConstructor(
				new Class[] { String.class });
		this.fallbackValue = defaultValue;
	}

	public DefaultCellParser(String defaultValue) {

		this.valueConstructor = null;
		this.fallbackValue = defaultValue;
	}

	public final Object convert(final Object value) throws Exception {

		if (value == null) {
			return this.fallbackValue;
		} else {
			if (this.valueConstructor == null) {
				return value;
			} else {
				// With an Integer fallback, "12" gives 12, while "abc" makes the constructor
				// throw, which isValid reports as false.
				return this.valueConstructor
						.newInstance(new String[] { value.toString() });
			}
		}
	}

	public final boolean isValid(Object value) {

		try {
			convert(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
