package com.belretra.jdbc;

/**
 * Container for link between field in SQL-Select and data sent in document
 */
public class ValueTransformation {
	public String sourceColumn;
	public String pattern;

	/**
	 * An empty pattern is normalised to null so that toString and the converter treat it as
	 * absent.
	 */
	public final void setPattern( final String pattern ) {
		this.pattern = pattern; 
		if( this.pattern != null && this.pattern.equals("") ) {
			this.pattern = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// For example, sourceColumn "NAME" with pattern "abc" gives "NAME->abc".
		return ( pattern != null ? sourceColumn+"->"+pattern : sourceColumn);
	}
}
