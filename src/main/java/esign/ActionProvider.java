package esign;

/**
 * A viewer that offers handles (commands at points of its parts).
 */
public interface ActionProvider
{
	/**
	 * Returns the handle at the point, or null.
	 */
	public Command2 getCommandAt(IntPoint point);
}
