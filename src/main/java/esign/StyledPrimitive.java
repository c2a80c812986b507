package esign;

/**
 * Pairs a pattern context with the reminder lists belonging to it.
 * 
 */
public final class StyledPrimitive
{

	/**
	 * Both references are kept as given.
	 */
	public PatternContext primitive;
	public ReminderLists style;

	public StyledPrimitive(PatternContext generator, ReminderLists style)
	{
		this.primitive = generator;
		this.style = style;
	}
}
