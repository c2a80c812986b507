package com.belretra.assortment.parser;

/**
 * Thrown when a parser refuses a cell's input.
 */
public class TableCellParserException extends Exception {

	public TableCellParserException(String message) {
		super(message);
	}
}
