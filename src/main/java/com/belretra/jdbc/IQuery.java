package com.belretra.jdbc;

/**
 * A query an importer reads its source rows with.
 */
public interface IQuery
{
}
