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
	public Transform primitive;
	public ReminderLists style;

	public StyledPrimitive(Transform generator, ReminderLists style)
	{
		this.primitive = generator;
		this.style = style;
	}
}
