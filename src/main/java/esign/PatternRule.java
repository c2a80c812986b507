/*
 * Decides whether a piece of input text and a NumericValue satisfy a rule. The rule is an optional
 * key pattern with a match mode, an optional article number and a map of required attribute
 * values. setPattern and putAttribute configure the rule. matches then checks the three conditions
 * in turn and succeeds only if all of them pass.
 */
package esign;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PatternRule
{
	public final void putAttribute( String name, String value )
	{
		attributes.put( name, value );
	}
	
	
	public final void setPattern( String pattern, int mode )
	{
		this.patternKey = pattern;
		this.matchMode  = mode;
	}
	
	
	/**
	 * A null patternKey or a null articleNumber skips its check, and an empty attribute map
	 * passes. So a fresh rule matches everything.
	 */
	public final boolean matches( String inputText, NumericValue targetItem )
	{
		// Match key
		if (patternKey != null && !matchesKey( inputText )) {
			return false;
		}
		
		// Match article number
		if (articleNumber != null && !articleNumber.equals( targetItem.getKey().name )) {
			return false;
		}
		
		// Match attributes
		if (!matchesAttributes( targetItem )) {
			return false;
		}

		return true;
	}
	
	
	private boolean matchesKey( String key )
	{
		// 0 means equals, 1 startsWith, 2 endsWith and 3 contains. Because matchMode defaults to
		// 0, a pattern set without a mode must match exactly.
		switch (matchMode) {
			case 1:
				return key.startsWith( patternKey );
			case 2:
				return key.endsWith( patternKey );
			case 0:
				return key.equals( patternKey );
			case 3:
				return key.contains( patternKey );
		}
		// Any other mode value never matches.
		return false;
	}

	
	private boolean matchesAttributes( NumericValue item )
	{
		Iterator i = attributes.entrySet().iterator();
		Map.Entry entry;
		
		while (i.hasNext()) {
			entry = (Map.Entry) i.next();
			// A property the item lacks does not equal a stored String, so that attribute fails
			// the match.
			if (!((String) entry.getValue()).equals( item.getProperty( (String) entry.getKey() ))) {
				return false;
			}
		}
		return true;
	}


	@Override
	public final String toString()
	{
		// Produces an indented tree-style dump, one line per field and one line per attribute.
		StringBuffer result = new StringBuffer( "|  |- " );
		Map.Entry entry;
		
		result.append( this.getClass().getSimpleName() );
		result.append( "\n|     > patternKey: " );
		result.append( this.patternKey );
		result.append( "\n|     > articleNumber: " );
		result.append( this.articleNumber );
		
		Iterator i = attributes.entrySet().iterator();
		while (i.hasNext()) {
			entry = (Map.Entry) i.next();
			result.append( "\n|     > " );
			result.append( (String) entry.getKey() );
			result.append( ": " );
			result.append( (String) entry.getValue() );				
		}
		return result.toString();
	}


	/*
	 * FIELDS
	 */
	private String patternKey;
	private int    matchMode;
	private HashMap attributes = new HashMap();

	public String articleNumber;

}
