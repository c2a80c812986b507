package com.belretra.jdbc;

import com.thoughtworks.xstream.converters.Converter;

/**
 * Base of the XStream converters of queries: {@link QueryConverter$General} writes any query as
 * its SQL text, {@link QueryConverter$Simple} a simple query as its select and from parts.
 */
public abstract class QueryConverter implements Converter
{
}
