package esign;

/**
* A StringState represents the internal state of an associated label:
* the text and the kind of source it came from.
*/
public final class StringState extends Status 
{
	public StringState()
	{
		this(0,null);
	}
	
	public StringState(int detailLevel, String detailCommand) 
	{
		source = detailCommand;
		severity = detailLevel;
	}

	/**
	 * Severity 4 marks fixed text; setTemporary uses 2 and reset uses 0.
	 */
	public final boolean isFixed(){
		if(severity==4)
			return true;
		return false;
	}
	public final void setFixed(String displayText) 
	{
		// Null text is rejected.
		assertNotNull(displayText);
		source = displayText;
		severity = 4;
	}
	
	public final void setTemporary(String l) 
	{
		assertNotNull(l);
		source = l;
		severity = 2;
	}

	public final void reset() 
	{
		source = null;
		severity=0;
	}
}
