/*
 * An interface with no members; implementing it adds no fields or methods.
 */
package com.belretra.assortment.csv;

public interface CsvConstants {
}
