/*
 * Declares an empty public class with no fields or methods.
 */
package com.belretra.jdbc;

public class ImportedData$1
{
}
